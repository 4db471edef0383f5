/*
 * Runs music playback in a service built around one MediaPlayer, driven by a bound activity,
 * notification buttons, media keys, headset and Bluetooth events, and audio focus changes.
 * playSong resets the player and prepares it asynchronously. The prepared listener then takes
 * audio focus, starts playback and launches a thread that reports the position every second and
 * enforces A-B repeat. On completion the song loops, advances through the folder, favorites or
 * full library via playNext, or stops. Callbacks share the playing file, stop flag, repeat points
 * and favorites flag, and report status to the activity as Messages whose what field is a
 * MessageType ordinal.
 */
package com.selladex.musicfolderplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.session.MediaButtonReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class AudioService extends Service {
    //region Variable & Types
    private static AudioService instance = null;

    /**
     * Returned from every onBind; clients cast it to LocalBinder and call getService to reach this
     * instance.
     */
    private final IBinder mBinder;

    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioManager;
    private ComponentName mRemoteControlReceiver;
    private RemoteControlClient mRemoteControlClient;
    private MediaSessionCompat mMediaSessionCompat;
    /**
     * Gates the lock-screen updates made in editMetaData and setState.
     */
    private boolean mIsUseLockScreen = true;

    /**
     * Path of the current file; handleStop clears it to empty, and playNext and playPrevious use
     * its parent folder to build their list.
     */
    private String mFilePlaying = "";
    /**
     * True when the current song came from the favorites list; under FOLDER repeat it makes next
     * and previous walk the saved favorites instead of the folder.
     */
    private boolean mIsInFavorites = false;
    /**
     * True until onPrepared starts playback and again after handleStop; goPlay uses it to choose
     * between restarting the saved file and stopping, and the seek thread exits at once while it
     * is true.
     */
    private boolean mIsMediaStopped;
    /**
     * Reporter thread; a new one is created at each start or resume and interrupted on pause,
     * stop, new song and destroy.
     */
    private Thread mSeekingThread;

    private RepeatType mRepeatType;
    private boolean mShuffleFlag;

    private AudioResolver mAudioResolver;

    /**
     * Messenger supplied by the activity through setMessengerSend; every status Message goes to
     * it.
     */
    private Messenger mMessengerSend;

    /**
     * A-B repeat points in milliseconds, where 0 means unset; onPrepared resets both for each new
     * song.
     */
    private int mRepeatA;
    private int mRepeatB;

    private final String TAG = this.getClass().getName();

    /**
     * Each notification PendingIntent gets its own request code; 2000 is for the tap that reopens
     * MainActivity.
     */
    private final int REQUEST_CODE_PREVIOUS = 2001;
    private final int REQUEST_CODE_PAUSE = 2002;
    private final int REQUEST_CODE_NEXT = 2003;
    private final int REQUEST_CODE_CLOSE = 2004;
    private final int REQUEST_CODE_BACK_TO_ACTIVITY = 2000;

    /**
     * The same action strings fill the receiver's filter in onCreate and the button intents in
     * showNotification, so they must stay identical.
     */
    private final String NOTIFICATION_ACTION_PREVIOUS = this.getClass().getName() + ".NOTIFICATION_ACTION_PREVIOUS";
    private final String NOTIFICATION_ACTION_PAUSE = this.getClass().getName() + ".NOTIFICATION_ACTION_PAUSE";
    private final String NOTIFICATION_ACTION_NEXT = this.getClass().getName() + ".NOTIFICATION_ACTION_NEXT";
    private final String NOTIFICATION_ACTION_CLOSE = this.getClass().getName() + ".NOTIFICATION_ACTION_CLOSE";

    private final MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Reaches the service through the static instance set in the constructor.
            AudioService service = AudioService.getInstance();

            String intentAction = mediaButtonEvent.getAction();
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            Log.d(TAG, "Pushed media button " + event.getKeyCode());

            // Only key-down events act, so one press and release trigger one command, not two.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return super.onMediaButtonEvent(mediaButtonEvent);

            // With a song loaded, goPlay() calls handleStop, so HEADSETHOOK, PLAY, PLAY_PAUSE and
            // PAUSE stop playback; when already stopped they replay the saved file from settings.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    service.goPlay();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    service.goPlay();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    service.playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    service.playPrevious();
                    break;
            }

            return super.onMediaButtonEvent(mediaButtonEvent);
        }
    };

    /**
     * Set by the phone listener when a call rings or is answered; the focus-gain handler reads it
     * to decide whether to resume, then clears it.
     */
    private boolean mRingingPrevious = false;
    /**
     * Only records that a call happened; IDLE leaves the flag as it is, so the later focus gain
     * can still see it.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mRingingPrevious = true;
                    Log.d(TAG, "CALL_STATE_OFFHOOK ");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    mRingingPrevious = true;
                    Log.d(TAG, "CALL_STATE_RINGING ");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "CALL_STATE_IDLE ");
                    break;
            }
        }
    };

    /**
     * Shared source of the shuffle picks in getNextFile and getPreviousFile.
     */
    private final Random mGenerator = new Random();

    private BroadcastReceiver mHeadsetPlugReceiver;

    //endregion상수 & 변수 선언

    /*******************************************************************
     * Receivers
     *******************************************************************/
    //region Receivers
    /**
     * 알림영역 버튼 클릭시.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Maps each notification button action to the handlers the media keys use; CLOSE also
        // removes notification 3001 and asks the activity to close through SET_CLOSE.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getAction());
            if (intent.getAction().equals(NOTIFICATION_ACTION_PREVIOUS)) {
                playPrevious();
            } else if (intent.getAction().equals(NOTIFICATION_ACTION_PAUSE)) {
                goPlay();
            } else if (intent.getAction().equals(NOTIFICATION_ACTION_NEXT)) {
                playNext();
            } else if (intent.getAction().equals(NOTIFICATION_ACTION_CLOSE)) {
                NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nManager.cancel(3001);  //Cancel Notification
                //Stop App
                Message msg = Message.obtain(null, MessageType.SET_CLOSE.ordinal(), 0, 0);
                sendMessage(msg);
            }

        }
    };

    /**
     * Pauses on wired unplug or A2DP disconnect and resumes on plug or A2DP connect, each only if
     * its setting, default true, allows it.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky headset broadcast delivered at registration is the current state, not a
            // plug or unplug.
            if (isInitialStickyBroadcast())
                return;
            // state ends as 0 for unplug or disconnect and 1 for plug or connect, and any other
            // value is ignored; for ACTION_HEADSET_PLUG the wired extra is used as is, and a
            // missing extra gives -1.
            int state = 0;
            Log.d(TAG, "ACTION_CONNECTION_STATE_CHANGED " + Objects.requireNonNull(intent.getAction()));
            String action = intent.getAction();
            if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                // DISCONNECTED and CONNECTED are remapped. Any other A2DP state (connecting,
                // disconnecting) becomes -1 and reaches the default branch.
                state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED);
                if (state == BluetoothA2dp.STATE_DISCONNECTED)
                    state = 0;
                else if (state == BluetoothA2dp.STATE_CONNECTED)
                    state = 1;
                else
                    state = -1;
            }
            // Example: an A2DP STATE_CONNECTED intent becomes 1 and calls goPlay(true), which
            // replays the saved file if nothing is loaded.
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                state = intent.getIntExtra("state", -1);
            }
            switch (state) {
                case 0:
                    Log.d(TAG, "Headset is unplugged");
                    // Pauses only when actually playing, so a stopped or paused player is left
                    // alone.
                    if (NolFunctions.Setting.load(AudioService.this.getBaseContext(), R.string.settings_pause_on_headset_off_key, Boolean.class, true) &&
                            (mMediaPlayer.isPlaying())) {
                        handlePauseResume(true);
                    }
                    break;
                case 1:
                    Log.d(TAG, "Headset is plugged");
                    if (NolFunctions.Setting.load(AudioService.this.getBaseContext(), R.string.settings_resume_on_headset_key, Boolean.class, true) &&
                            (!mMediaPlayer.isPlaying())) {
                        // goPlay(true) resumes a paused song instead of stopping it, as goPlay()
                        // would.
                        goPlay(true);
                    }
                    break;
                default:
                    Log.d(TAG, "I have no idea what the headset state is");
            }
        }
    }
    //endregion


    /*******************************************************************
     * Enumerations
     *******************************************************************/
    public enum RepeatType {
        /**
         * Ordinal order matters: changeRepeatType maps an int straight onto these positions, 0 for
         * ALL through 3 for NONE.
         */
        ALL,
        FOLDER,
        ONE,
        NONE
    }

    public enum MessageType {
        /**
         * Each Message's what field is the ordinal of one of these, so the receiving side must
         * decode with the same order.
         */
        SET_SEEK,
        SET_STOP,
        SET_PLAY,
        SET_PAUSE,
        SET_NEXT,
        SET_PREVIOUS,
        SET_CLOSE
    }

    /*******************************************************************
     * Constructor
     *******************************************************************/
    public AudioService() {
        // Stores this in the static field, so getInstance works even before onCreate runs.
        mBinder = new LocalBinder();
        instance = this;
    }

    /**
     * AudioService 인스턴스를 반환한다.
     *
     * @return AudioService 인스턴스.
     */
    public static AudioService getInstance() {
        // Returns the most recently constructed service, or null if none has been created yet.
        return instance;
    }

    //region Methods of Service

    /*******************************************************************
     * Methods of Service
     *******************************************************************/
    public class LocalBinder extends Binder {
        /**
         * Lets a bound client reach the service's public methods directly.
         */
        AudioService getService() {
            return AudioService.this;
        }
    }


    /**
     * Sets the defaults (FOLDER repeat, no shuffle, stopped), builds the player and its effects,
     * then registers the receivers, the media session and the call-state listener; onDestroy
     * undoes each registration.
     */
    @Override
    public void onCreate() {
        mRepeatType = RepeatType.FOLDER;
        mShuffleFlag = false;

        mFilePlaying = "";
        mIsMediaStopped = true;

        mAudioResolver = new AudioResolver(this);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        resetRepeatAB();

        // Listeners are attached before any playSong call, so prepare, completion and error events
        // are always handled.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(onPreparedListener);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnErrorListener(onErrorListener);
        // The effects attach to this player, so setFx must follow its creation.
        setFx();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFICATION_ACTION_PREVIOUS);
        intentFilter.addAction(NOTIFICATION_ACTION_PAUSE);
        intentFilter.addAction(NOTIFICATION_ACTION_NEXT);
        intentFilter.addAction(NOTIFICATION_ACTION_CLOSE);
        // Not exported; the button intents set this package, so the app's own notification can
        // still reach it.
        ApiCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter headsetIntentFilter = new IntentFilter();
        headsetIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetIntentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // Exported so that system headset and Bluetooth broadcasts can be delivered.
        ApiCompat.registerReceiver(this, mHeadsetPlugReceiver, headsetIntentFilter, ContextCompat.RECEIVER_EXPORTED);

        // Media-button PendingIntent handed to the session; newer platform levels require the
        // mutability flag on PendingIntents.
        PendingIntent mediaButtonIntent = PendingIntent.getBroadcast(
                this,
                0,
                new Intent(Intent.ACTION_MEDIA_BUTTON),
                PendingIntent.FLAG_IMMUTABLE
        );

        mMediaSessionCompat = new MediaSessionCompat(
                this,
                TAG,
                null,
                mediaButtonIntent
        );

        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        // An active session routes media keys to mMediaSessionCallback.
        mMediaSessionCompat.setActive(true);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state updates feed mRingingPrevious for the resume-after-call rule.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Forwards media-button intents to the session, which then calls onMediaButtonEvent; other
        // intents pass through without effect.
        MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        // Effects are cleared before the player they attach to is released.
        EqualizerActivity.Functions.clearAudioFx();

        // The seek thread is interrupted and waited for before release(), so its loop no longer
        // polls the player.
        if (mSeekingThread != null) {
            mSeekingThread.interrupt();
            try {
                mSeekingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mMediaPlayer.isPlaying())
            mMediaPlayer.stop();
        // Notification 3001 cancelled below is the one posted by showNotification.
        mMediaPlayer.release();
        unregisterReceiver(mBroadcastReceiver);
        NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nManager.cancel(3001);  //Cancel Notification

        this.unregisterReceiver(mHeadsetPlugReceiver);
        // Gives up audio focus, so the focus listener gets no further callbacks.
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        mMediaSessionCompat.release();

        TelephonyManager mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        if(mgr != null) {
            // LISTEN_NONE detaches the call-state listener registered in onCreate.
            mgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        super.onDestroy();
    }
    //endregion

    //region Interactions with INCALL

    private void showNotification() {

        // With nothing playing, the info is built from the empty path and left unfilled.
        AudioFileInfo afi = new AudioFileInfo(mFilePlaying);

        if (!mFilePlaying.isEmpty()) {
            mAudioResolver.fillAudioFileInfo(afi);
        }

        NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O; the channel has its sound cleared, so repeated
        // notification updates stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = ApiCompat.createNotificationChannel("my_channel_id_01",
                    "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            nManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_id_01")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_icon)
                .setContentTitle(afi.Title)
                .setContentText(afi.Artist)
                .setOngoing(true);


        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);
        // The pause or play icon follows the live player state; title and artist text are set in
        // the custom view only while playing.
        if (mMediaPlayer.isPlaying()) {
            remoteViews.setImageViewResource(R.id.imageButtonNotifyPause, R.drawable.ic_pause);
            remoteViews.setTextViewText(R.id.textViewNotificationTitle, afi.Title);
            remoteViews.setTextViewText(R.id.textViewNotificationArtist, afi.Artist);
        } else {
            remoteViews.setImageViewResource(R.id.imageButtonNotifyPause, R.drawable.ic_play);
        }
        // Each button intent is limited to this package, matching the not-exported receiver, and
        // has its own action and request code.
        Intent buttonIntent = new Intent(NOTIFICATION_ACTION_PREVIOUS);
        buttonIntent.setPackage(getPackageName());
        PendingIntent pendingButtonIntent = PendingIntent.getBroadcast(this, REQUEST_CODE_PREVIOUS, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imageButtonNotifyPrevious, pendingButtonIntent);
        buttonIntent = new Intent(NOTIFICATION_ACTION_PAUSE);
        buttonIntent.setPackage(getPackageName());
        pendingButtonIntent = PendingIntent.getBroadcast(this, REQUEST_CODE_PAUSE, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imageButtonNotifyPause, pendingButtonIntent);
        buttonIntent = new Intent(NOTIFICATION_ACTION_NEXT);
        buttonIntent.setPackage(getPackageName());
        pendingButtonIntent = PendingIntent.getBroadcast(this, REQUEST_CODE_NEXT, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imageButtonNofifyNext, pendingButtonIntent);
        buttonIntent = new Intent(NOTIFICATION_ACTION_CLOSE);
        buttonIntent.setPackage(getPackageName());
        pendingButtonIntent = PendingIntent.getBroadcast(this, REQUEST_CODE_CLOSE, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.imageButtonNofifyQuit, pendingButtonIntent);
        builder.setCustomContentView(remoteViews);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setPackage(this.getPackageName());
        // CLEAR_TOP and SINGLE_TOP bring back an existing MainActivity instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(this, REQUEST_CODE_BACK_TO_ACTIVITY, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pIntent);

        Notification notification = builder.build();
        // The same id on every call replaces the previous notification instead of adding another.
        nManager.notify(3001, notification);
    }

    /**
     * 액티비티에 메시지 전송.
     *
     * @param msg 메시지.
     */
    private void sendMessage(Message msg) {
        // No Messenger is set until an activity binds (a media button or notification action can
        // start the service first); the message is then dropped.
        if (mMessengerSend == null)
            return;
        try {
            mMessengerSend.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 음향효과 설정
     */
    private void setFx() {
        // Attaches each effect to the player, then applies its saved setting; the defaults are
        // equalizer off with the flat preset and bass boost and virtualizer off at strength 0, and
        // saved Integer strengths are narrowed to short.
        EqualizerActivity.Functions.setEqualizer(mMediaPlayer);
        EqualizerActivity.Functions.applyEqualizerSetting(
                EqualizerActivity.Functions.getBandLevels(
                        this.getBaseContext(),
                        NolFunctions.Setting.load(this.getBaseContext(), R.string.setting_use_equalizer, Boolean.class, false),
                        NolFunctions.Setting.load(this.getBaseContext(), R.string.setting_preset_name, String.class, PresetBand.getFlatName())
                )
        );
        EqualizerActivity.Functions.setBassBoost(mMediaPlayer);
        EqualizerActivity.Functions.applyBassBoostSetting(
                NolFunctions.Setting.load(this.getBaseContext(), R.string.setting_use_bass_boost, Boolean.class, false),
                NolFunctions.Setting.load(this.getBaseContext(), R.string.setting_bass_boost_strength, Integer.class, 0).shortValue()
        );
        EqualizerActivity.Functions.setVirtualizer(mMediaPlayer);
        EqualizerActivity.Functions.applyVirtualizerSetting(
                NolFunctions.Setting.load(this.getBaseContext(), R.string.setting_use_virtualizer, Boolean.class, false),
                NolFunctions.Setting.load(this.getBaseContext(), R.string.setting_virtualizer_strength, Integer.class, 0).shortValue()
        );
    }

    /**
     * 현재 반복 유형을 돌려준다.
     *
     * @return 현재 반복 유형.
     */
    public RepeatType getRepeatType() {
        return mRepeatType;
    }

    /**
     * 현재 셔플 플래그를 돌려준다.
     *
     * @return 현재 셔플 유형.
     */
    public boolean getShuffleFlag() {
        return mShuffleFlag;
    }

    /**
     * 전달받은 반복 유형값에 상응하는 반복 유형을 돌려준다.
     *
     * @param index 반복 유형값.
     * @return 지정된 값에 상응하는 반복 유형.
     */
    public RepeatType changeRepeatType(int index) {
        // Only maps the number and leaves mRepeatType unchanged. Example: 2 gives ONE, while 7 or
        // -1 throws an index exception and gives FOLDER.
        RepeatType updatedRepeatType;
        try {
            updatedRepeatType = RepeatType.values()[index];
        } catch (IndexOutOfBoundsException ioob) {
            updatedRepeatType = RepeatType.FOLDER;
        }
        return updatedRepeatType;
    }

    /**
     * 미디어를 재생한다.
     */
    public void goPlay() {
        goPlay(false);
    }

    /**
     * 미디어를 재생한다.
     *
     * @param isOnlyPlay 재생만 시킨다.
     */
    public void goPlay(boolean isOnlyPlay) {
        // Three cases: when stopped, restart the saved file at the saved position if that file
        // still exists, else do nothing; when loaded and isOnlyPlay, toggle pause and resume;
        // otherwise stop.
        if (mIsMediaStopped) {
            String fileToPlay = NolFunctions.Setting.load(this.getBaseContext(), R.string.file_to_play, String.class, "");
            if (new File(fileToPlay).exists())
                playSong(
                        fileToPlay,
                        NolFunctions.Setting.load(this.getBaseContext(), R.string.file_last_position, Integer.class, 0),
                        NolFunctions.Setting.load(this.getBaseContext(), R.string.file_is_in_favorites, Boolean.class, false)
                );
        } else if (isOnlyPlay) {
            // true pauses a playing song, and false resumes a paused one.
            handlePauseResume(mMediaPlayer.isPlaying());
        } else {
            handleStop(false);
        }
    }

    /**
     * 전달받은 파일을 처음부터 재생한다. 즐겨찾기 항목이 아닌 것으로 재생한다.
     *
     * @param file 재생할 파일.
     */
    public void playSong(String file) {
        playSong(file, 0);
    }

    /**
     * 전달받은 파일을 처음부터 재생한다. 즐겨찾기 항목을 제어한다.
     *
     * @param file        재생할 파일.
     * @param isInFavorites 즐겨찾기 항목이면 true.
     */
    public void playSong(String file, boolean isInFavorites) {
        playSong(file, 0, isInFavorites);
    }

    /**
     * 전달받은 파일을 지정된 위치부터 재생한다. 즐겨찾기 항목이 아닌 것으로 재생한다.
     *
     * @param file         재생할 파일.
     * @param startPosition 재생할 곡의 위치.
     */
    public void playSong(String file, int startPosition) {
        playSong(file, startPosition, false);
    }

    /**
     * 전달받은 파일을 지정된 위치부터 재생한다. 즐겨찾기 항목을 제어한다.
     *
     * @param file         재생할 파일.
     * @param startPosition 재생할 곡의 위치.
     * @param isInFavorites  즐겨찾기 항목이면 true.
     */
    public void playSong(String file, int startPosition, boolean isInFavorites) {
        // Kept for onPrepared, which seeks here once the asynchronous prepare ends.
        mSeekPosition = startPosition;

        Uri fileUri = Uri.fromFile(new File(file));

        // The old reporter is interrupted before the reset; onPrepared starts a new one.
        if (mSeekingThread != null) {
            mSeekingThread.interrupt();
        }

        // reset returns the player to idle, so setDataSource is legal whatever state it was in.
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(getBaseContext(), fileUri); // 재생할 파일 설정
            mMediaPlayer.prepareAsync();              // 재생을 위해 MediaPlayer 를 준비시킴
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), getResources().getString(R.string.mp_err_not_playable), Toast.LENGTH_SHORT).show();
        }
        mIsInFavorites = isInFavorites;

        mFilePlaying = file;
    }

    /**
     * 재생중인 음악을 지정된 위치로 이동한다.
     *
     * @param position 음악위치.
     */
    public void seekSong(int position) {
        // Position in milliseconds, passed straight to the player.
        mMediaPlayer.seekTo(position);
    }

    /**
     * 반복 유형을 지정한다.
     *
     * @param repeatType 반복 유형.
     */
    public void setRepeatType(RepeatType repeatType) {
        mRepeatType = repeatType;
    }

    /**
     * 셔플 플래그를 지정한다.
     *
     * @param isShuffle 셔플이면 true 아니면 false.
     */
    public void setShuffleFlag(boolean isShuffle) {
        mShuffleFlag = isShuffle;
    }

    // Service Functions

    /**
     * 잠금화면에 표시될 음원 정보를 조작함
     */
    private void editMetaData() {
        // Fills artist and title through AudioResolver and writes them to the RemoteControlClient.
        if (mIsUseLockScreen) {
            AudioFileInfo afi = new AudioFileInfo(mFilePlaying);
            mAudioResolver.fillAudioFileInfo(afi);
            RemoteControlClient.MetadataEditor ed = mRemoteControlClient.editMetadata(true);
            ed.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, afi.Artist);
            ed.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, afi.Title);
            ed.apply();
        }
    }

    /**
     * 플레이어 상태 설정한다.
     *
     * @param state 플레이어 상태(PLAYING, PAUSED, STOPPED, ...)
     */
    private void setState(int state) {
        if (mIsUseLockScreen) {
            mRemoteControlClient.setPlaybackState(state);
        }
    }

    /**
     * Play/Pause 상태에 따른 작업을 처리한다.
     *
     * @param isPlaying Play 중이면 true 아니면 false.
     */
    private void handlePauseResume(boolean isPlaying) {
        // An interrupted reporter thread ends, so each resume makes a new one. The Message's arg1
        // is 0 after pausing and 1 after resuming.
        if (isPlaying) {
            mMediaPlayer.pause();
            mSeekingThread.interrupt();
        } else {
            mMediaPlayer.start();
            mSeekingThread = new Thread(runnableSeeking);
            mSeekingThread.start();
        }

        showNotification();

        // Sends status: PAUSED
        Message msg = Message.obtain(null, MessageType.SET_PAUSE.ordinal(), (isPlaying) ? 0 : 1, 0);
        sendMessage(msg);
    }

    /**
     * 플레이어를 중지한다.
     */
    private void handleStop(boolean isMediaCompletion) {
        // Stops playback, marks the service stopped, drops audio focus, refreshes the notification
        // and sends SET_STOP.
        if (mMediaPlayer == null)
            return;

        if (mMediaPlayer.isPlaying())
            mMediaPlayer.stop();

        mSeekingThread.interrupt();

        // Marks stopped, so the next goPlay reloads the saved file and a new seek thread returns
        // at once.
        mIsMediaStopped = true;
        // With the path cleared, the notification shows no song info.
        mFilePlaying = "";

        // Focus is given up only on stop; a pause keeps it.
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        showNotification();

        // arg1 is 1 when the stop comes from the end of a song under NONE repeat, else 0.
        Message msg = Message.obtain(null, MessageType.SET_STOP.ordinal(), (isMediaCompletion) ? 1 : 0, 0);
        sendMessage(msg);
    }

    /**
     * Picks the song after currentFile in songs, either in order with wrap-around or at random; an
     * empty list returns an empty string, which playNext passes on to playSong.
     */
    private String getNextFile(String currentFile, ArrayList<String> songs, boolean shuffleFlag, Random rand) {
        if (songs.size() < 1)
            return "";

        //현 노래의 위치를 찾는다.
        int currIndex = 0;
        // Case-insensitive match; if the current file is not in the list, currIndex stays 0.
        for (int i = 0; i < songs.size(); i++) {
            if (currentFile.equalsIgnoreCase(songs.get(i))) {
                currIndex = i;
                break;
            }
        }

        //다음 노래 위치를 구한다.
        int newSongIndex = 0;

        // Shuffle redraws until the pick differs from the current index; with one song the loop is
        // skipped and index 0 is used.
        if (shuffleFlag) {
            if (songs.size() > 1) {
                do {
                    newSongIndex = rand.nextInt(songs.size());
                }
                while (newSongIndex == currIndex);
            }
        } else {
            // Wraps to the start. Example: with 3 songs and the current one at 2, the next is 0.
            newSongIndex = currIndex + 1;
            if (newSongIndex >= songs.size())
                newSongIndex = 0;
        }

        return songs.get(newSongIndex);
    }

    /**
     * Like getNextFile but steps backward, and restarts the current song when playback is far
     * enough in.
     */
    private String getPreviousFile(String currentFile, ArrayList<String> songs, boolean shuffleFlag, Random rand) {
        if (songs.size() < 1)
            return "";

        // More than 5 seconds in, previous restarts the same song instead. Example: at 7000 ms the
        // current file is returned, and playSong starts it from 0.
        if (mMediaPlayer.getCurrentPosition() > 5000)
            return currentFile;

        //현 노래의 위치를 찾는다.
        int currIndex = 0;
        for (int i = 0; i < songs.size(); i++) {
            if (currentFile.equalsIgnoreCase(songs.get(i))) {
                currIndex = i;
                break;
            }
        }

        //이전 노래 위치를 구한다.
        int newSongIndex = 0;

        if (shuffleFlag) {
            if (songs.size() > 1) {
                do {
                    newSongIndex = rand.nextInt(songs.size());
                }
                while (newSongIndex == currIndex);
            }
        } else {
            // Wraps to the end. Example: with 4 songs and the current one at 0, the previous is 3.
            newSongIndex = currIndex - 1;
            if (newSongIndex < 0)
                newSongIndex = songs.size() - 1;
        }

        return songs.get(newSongIndex);
    }

    /**
     * 다음곡으로 이동한다.
     */
    public void playNext() {
        // FOLDER walks the favorites list if the song came from favorites, else the current file's
        // folder; every other repeat type uses all files and leaves favorites mode.
        ArrayList<String> songs;
        switch (mRepeatType) {
            case FOLDER:
                if (mIsInFavorites) {
                    String favoritesString = NolFunctions.Setting.load(this.getBaseContext(), R.string.favorites_array_string, String.class, "");
                    songs = NolFunctions.NolString.convertToArray(favoritesString, NolFunctions.FAVORITES_DELIMITER);
                } else {
                    // getParent is null for a bare file name, so an empty folder is passed
                    // instead.
                    String folder = new File(mFilePlaying).getParent();
                    if (folder == null)
                        folder = "";
                    songs = mAudioResolver.getResolvedFiles(AudioResolver.ResolveType.FILES_IN_FOLDER, folder);
                }
                break;
            default:
                songs = mAudioResolver.getResolvedFiles(AudioResolver.ResolveType.ALL_FILES, "");
                mIsInFavorites = false;
        }

        // Passing the favorites flag on keeps the next song in the same list.
        String newFile = getNextFile(mFilePlaying, songs, mShuffleFlag, mGenerator);
        playSong(newFile, mIsInFavorites);
    }

    /**
     * 이전곡으로 이동한다.
     */
    public void playPrevious() {
        // Builds the list the same way as playNext, then asks getPreviousFile for the song to
        // play.
        ArrayList<String> songs;
        switch (mRepeatType) {
            case FOLDER:
                if (mIsInFavorites) {
                    String favoritesString = NolFunctions.Setting.load(this.getBaseContext(), R.string.favorites_array_string, String.class, "");
                    songs = NolFunctions.NolString.convertToArray(favoritesString, NolFunctions.FAVORITES_DELIMITER);
                } else {
                    String folder = new File(mFilePlaying).getParent();
                    if (folder == null)
                        folder = "";
                    songs = mAudioResolver.getResolvedFiles(AudioResolver.ResolveType.FILES_IN_FOLDER, folder);
                }
                break;
            default:
                songs = mAudioResolver.getResolvedFiles(AudioResolver.ResolveType.ALL_FILES, "");
                mIsInFavorites = false;
        }

        String newFile = getPreviousFile(mFilePlaying, songs, mShuffleFlag, mGenerator);
        playSong(newFile, mIsInFavorites);
    }
    //endregion 액티비티의 요청을 처리한다. (Function에서 각 요청의 세부 처리)

    //region Resolvers & Foundation

    /**
     * 파일이 정상적으로 준비되었는지 체크한다.
     * Listener
     */
    private OnErrorListener onErrorListener = new OnErrorListener() {
        // A playback error therefore runs onCompletionListener's repeat handling, just like a
        // finished song.
        @Override
        public boolean onError(MediaPlayer plr, int what, int extra) {
            Log.d(TAG, "what:" + what + ", extra:" + extra);
            return false;    /*False이면 Complete 리스너를 호출한다.*/
        }
    };

    /**
     * Start offset in ms, set by playSong and applied by onPrepared.
     */
    private int mSeekPosition = 0;

    /**
     * 음원 출력하기 위한 리스너(Prepared Listener)
     */
    private OnPreparedListener onPreparedListener = new OnPreparedListener() {

        // Nothing starts unless focus is granted; if it is refused, the player stays prepared and
        // mIsMediaStopped keeps its old value.
        @Override
        public void onPrepared(MediaPlayer mp) {
            int status = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // Saving the file and favorites flag lets goPlay restart this song after a stop.
                NolFunctions.Setting.save(getBaseContext(), R.string.file_to_play, String.class, mFilePlaying);
                NolFunctions.Setting.save(getBaseContext(), R.string.file_is_in_favorites, Boolean.class, mIsInFavorites);

                mp.seekTo(mSeekPosition);
                mp.start();
                // A-B points belong to one song, so each new start clears both.
                mRepeatA = 0;
                mRepeatB = 0;
                mIsMediaStopped = false;
                showNotification();

                Message msg = Message.obtain(null, MessageType.SET_PLAY.ordinal(), 0, 0);
                sendMessage(msg);

                // Started last, after mIsMediaStopped is false, since the thread returns at once
                // while it is true.
                mSeekingThread = new Thread(runnableSeeking);
                mSeekingThread.start();
            }
        }
    };

    /**
     * Remembers whether a transient focus loss paused real playback, so a focus gain resumes only
     * what it paused.
     */
    private boolean mIsPlayingPrevious = false;

    /**
     * AudioFocusChanged에 반응하기 위한 리스너
     * Listener
     */
    private OnAudioFocusChangeListener mOnAudioFocusChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "focusChange:" + focusChange);
            // A transient loss pauses only if the player is playing, and records that in
            // mIsPlayingPrevious.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                mIsPlayingPrevious = false;
                // Pause playback
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mIsPlayingPrevious = true;
                        handlePauseResume(true);
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                boolean defaultValue = getResources().getBoolean(R.bool.settings_resume_after_call_defaultValue);
                boolean resumeAfterCall = NolFunctions.Setting.load(AudioService.this.getBaseContext(), R.string.settings_resume_after_call_key, Boolean.class, defaultValue);

                // Resuming needs playback paused by a transient loss, and either no call since
                // then or the resume-after-call setting on. Example: a ringing call sets
                // mRingingPrevious, so with the setting off the music stays paused after the call.
                if (mIsPlayingPrevious && ((!mRingingPrevious || resumeAfterCall)) && (mMediaPlayer != null)) {
                    if (!mMediaPlayer.isPlaying()) {
                        handlePauseResume(false);
                    }
                }
                // Both flags are cleared on every gain, so they don't carry over to the next
                // interruption.
                mRingingPrevious = false;
                mIsPlayingPrevious = false;
                // Resume playback or Raise it back to normal
                mMediaPlayer.setVolume(1, 1);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Lost focus for an unbounded amount of time: stop playback
                handleStop(false);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                mMediaPlayer.setVolume(0.1f, 0.1f);
            }
        }
    };

    /**
     * 미디어 재생이 끝났는지 여부(Completion Listener)
     * Listener
     */
    private OnCompletionListener onCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A set A point wins over the repeat type, and the song restarts at A.
            if (mRepeatA != 0) {
                mMediaPlayer.seekTo(mRepeatA);
                mMediaPlayer.start();
            } else {
                switch (mRepeatType) {
                    // ONE and NONE both rewind; ONE keeps playing, while NONE stops and reports
                    // completion with arg1 set to 1.
                    case ONE:
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.start();
                        break;
                    case FOLDER:
                    case ALL:
                        // FOLDER and ALL both advance; playNext chooses the list from the repeat
                        // type.
                        playNext();
                        break;
                    case NONE:
                        mMediaPlayer.seekTo(0);
                        handleStop(true);
                        break;
                }

            }
        }
    };


    /**
     * 미디어 재생 시간을 추적하기 위해 주기적으로 미디어 재생정보를 브로드캐스트하는 데 쓰임(Seeking Runnable)
     */
    private Runnable runnableSeeking = new Runnable() {

        // Exits at once if stopped; otherwise, once a second, it enforces the B point and sends
        // SET_SEEK with the position in arg1 and the duration in arg2.
        @Override
        public void run() {
            // Seeking starts
            if (mIsMediaStopped) // 재생이 중지된 상황, return.
                return;

            while (!Thread.currentThread().isInterrupted()) {
                try {
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    int duration = mMediaPlayer.getDuration();

                    // Example: with A=30000 and B=45000, at 45500 the player jumps to 30000 and
                    // that value is reported; B at 0 disables the jump.
                    if ((mRepeatB != 0) && (currentPosition > mRepeatB)) {
                        mMediaPlayer.seekTo(mRepeatA);
                        mMediaPlayer.start();
                        currentPosition = mRepeatA;
                    }
                    // Send data to the Activity
                    Message msg = Message.obtain(null, MessageType.SET_SEEK.ordinal(), currentPosition, duration);
                    sendMessage(msg);
                    Thread.sleep(1000); //step
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so the flag is set again for
                    // the while test to end the loop.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };
    //endregion Event handler & Listener

    //region Getter & Setter

    /**
     * 현재 재생하고 있는 파일의 이름을 반환한다.
     *
     * @return 현재 재생하고 있는 파일의 이름.
     */
    public String getFilePlaying() {
        return mFilePlaying;
    }

    /**
     * 즐겨찾기 재생 여부를 반환한다.
     *
     * @return 즐겨찾기 재생 여부.
     */
    public boolean isInFavorites() {
        return mIsInFavorites;
    }

    /**
     * True from creation until the first granted prepare, and again after every stop.
     */
    public boolean isMediaStopped() {
        return mIsMediaStopped;
    }

    /**
     * 재생 중 현재 위치를 반환한다.
     *
     * @return 재생 중 현재 위치.
     */
    public int getMediaCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * 재생중인 미디어의 재생 시간을 반환한다.
     *
     * @return 재생중인 미디어의 재생 시간.
     */
    public int getMediaDuration() {
        return mMediaPlayer.getDuration();
    }

    /**
     * 재생중인 미디어의 A 구간 지정값을 반환한다.
     *
     * @return 재생중인 미디어의 A 구간 지정값.
     */
    public int getRepeatA() {
        return mRepeatA;
    }

    /**
     * 재생중인 미디어의 B 구간 지정값을 반환한다.
     *
     * @return 재생중인 미디어의 B 구간 지정값.
     */
    public int getRepeatB() {
        return mRepeatB;
    }

    /**
     * 재생중인 미디어의 A 구간을 현재 위치로 지정한다.
     *
     * @return 재생중인 미디어의 A 구간 지정값이 저장된 값.
     */
    public int setRepeatA() {
        // Stores the current position as A; a position of exactly 0 reads as unset.
        mRepeatA = mMediaPlayer.getCurrentPosition();
        return mRepeatA;
    }

    /**
     * 재생중인 미디어의 B 구간을 현재 위치로 지정한다.
     *
     * @return 재생중인 미디어의 B 구간 지정값이 저장된 값.
     */
    public int setRepeatB() {
        // Only the seek thread checks B, looping back to A once the position passes it.
        mRepeatB = mMediaPlayer.getCurrentPosition();
        return mRepeatB;
    }

    /**
     * 재생중인 미디어의 A 구간 지정값을 리셋한다.
     */
    public void resetRepeatA() {
        mRepeatA = 0;
    }

    /**
     * 재생중인 미디어의 B 구간 지정값을 리셋한다.
     */
    public void resetRepeatB() {
        mRepeatB = 0;
    }

    /**
     * 재생중인 미디어의 A,B 구간 지정값을 리셋한다.
     */
    public void resetRepeatAB() {
        resetRepeatA();
        resetRepeatB();
    }

    /**
     * 액티비티로부터 전송 받은 Messenger를 저장한다.
     *
     * @param msg 전송받은 Messenger.
     */
    public void setMessengerSend(Messenger msg) {
        // Called by the bound activity; until then status messages are dropped.
        mMessengerSend = msg;
    }
    //endregion Getter & Setter
}
