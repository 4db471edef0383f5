/*
 * Tests drive the bound AudioService through the inputs a device delivers: notification buttons,
 * media-button broadcasts, the media session's callback, headset and Bluetooth broadcasts, audio
 * focus changes, and song ends under each repeat mode. HostedApp has already created and bound the
 * service. playFromFolder opens the main screen and taps a file, so the service has a folder to
 * step through. Work the app posts to the main looper only runs on idle() or play(), so every
 * input is followed by one of them before its asserts.
 */
package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothA2dp;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** AudioService as the main screen binds it: notification, media buttons, headset, focus, rules. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest extends HostedApp {

    /**
     * Reads the notification by the id the service posts it under; once the service has quit it is
     * null.
     */
    private Notification notification() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(3001);
    }

    /**
     * The key action is part of the intent so tests can check that a key-up does nothing a
     * key-down already did.
     */
    private static Intent mediaButton(int action, int keyCode) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
    }

    /**
     * Idling after sending lets the registered receivers run before the test asserts on their
     * effect.
     */
    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        idle();
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsDriveTheService() {
        playFromFolder("Jazz", 0);
        assertEquals("Blue Train", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Coltrane", notification().extras.getString(Notification.EXTRA_TEXT));
        // The tap intent must reopen MainActivity with SINGLE_TOP, so the running screen is reused
        // rather than a second one stacked on it.
        Intent back = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // Returns from Jazz's file list to the folder list so the Rock folder row can be opened.
        activity.onBackPressed();
        playFromFolder("Rock", 0);
        // Next moves a to b. Previous right after goes back to a because less than five seconds
        // have played; previousAfterFiveSecondsRestartsTheSong covers the restart case.
        tapNotificationButton(R.id.imageButtonNofifyNext);
        assertEquals(rockB.getPath(), service.getFilePlaying());
        tapNotificationButton(R.id.imageButtonNotifyPrevious);
        assertEquals(rockA.getPath(), service.getFilePlaying());
        // The first pause tap stops playback outright, and the second starts it again.
        tapNotificationButton(R.id.imageButtonNotifyPause);
        assertTrue(service.isMediaStopped());
        tapNotificationButton(R.id.imageButtonNotifyPause);
        assertTrue(player.isPlaying());
        // Quit both removes the notification and finishes the bound screen.
        tapNotificationButton(R.id.imageButtonNofifyQuit);
        assertNull(notification());
        assertTrue(activity.isFinishing());
    }

    private void tapNotificationButton(int id) {
        // Inflating the notification's RemoteViews into a throwaway parent gives real views, whose
        // clicks send the buttons' pending intents to the service.
        View buttons = notification().contentView.apply(context, new FrameLayout(context));
        buttons.findViewById(id).performClick();
        idle();
    }

    @Test
    public void mediaButtonsDriveTheServiceThroughTheReceiverAndTheSession() {
        // Before any screen has bound the service, a button plays the saved file.
        NolFunctions.Setting.save(context, R.string.file_to_play, String.class, rockC.getPath());
        // With c saved and no file picked on a screen, PLAY has only the saved file to start.
        broadcast(mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        assertTrue(player.isPlaying());

        playFromFolder("Rock", 0);
        broadcast(mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals(rockB.getPath(), service.getFilePlaying());
        // A key-up after the key-down must not step again, so the file stays b.
        broadcast(mediaButton(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals(rockB.getPath(), service.getFilePlaying());
        broadcast(mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertEquals(rockA.getPath(), service.getFilePlaying());

        // The system hands a button to the session's callback; Robolectric does not, so the test does.
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mMediaSessionCompat");
        MediaSessionCompat.Callback callback =
                ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session, "mImpl"), "getCallback");
        callback.onMediaButtonEvent(mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        idle();
        assertEquals(rockB.getPath(), service.getFilePlaying());
        // The headset hook acts as play/pause, so with b playing it stops playback.
        callback.onMediaButtonEvent(mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        idle();
        assertTrue(service.isMediaStopped());
        // From the stopped state, a PLAY key given through onStartCommand followed by a PLAY_PAUSE
        // broadcast must leave b playing.
        service.onStartCommand(mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY), 0, 1);
        broadcast(mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertEquals(rockB.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
    }

    private void headset(int state) {
        // The extra "state" is 0 for unplugged and 1 for plugged.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
    }

    @Test
    public void headsetAndBluetoothPauseAndResumePerSettings() {
        playFromFolder("Rock", 0);
        headset(0);
        assertFalse(player.isPlaying());
        // Unplugging only pauses, so the service is not stopped and a replug can resume it.
        assertFalse(service.isMediaStopped());
        headset(1);
        assertTrue(player.isPlaying());
        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED));
        assertFalse(player.isPlaying());
        // A connecting state is not yet a connection, so playback stays paused until CONNECTED
        // arrives.
        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_CONNECTING));
        assertFalse(player.isPlaying());
        broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_CONNECTED));
        assertTrue(player.isPlaying());

        NolFunctions.Setting.save(context, R.string.settings_pause_on_headset_off_key, Boolean.class, false);
        headset(0);
        assertTrue(player.isPlaying());
        NolFunctions.Setting.save(context, R.string.settings_pause_on_headset_off_key, Boolean.class, true);
        // With pausing on and resuming off, an unplug pauses and the replug leaves it paused.
        NolFunctions.Setting.save(context, R.string.settings_resume_on_headset_key, Boolean.class, false);
        headset(0);
        headset(1);
        assertFalse(player.isPlaying());

        // The headset state that registering delivers is no plug event: a new service stays stopped.
        NolFunctions.Setting.save(context, R.string.settings_resume_on_headset_key, Boolean.class, true);
        service.onDestroy();
        // The sticky plugged state is delivered as soon as the new service registers its receiver;
        // it must not count as a plug-in that resumes playback.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Reassigning the field lets stopHost destroy this new service instead of the one already
        // destroyed.
        service = Robolectric.setupService(AudioService.class);
        idle();
        assertTrue(service.isMediaStopped());
    }

    @Test
    public void audioFocusPausesAroundATransientLossDucksAndStopsOnLoss() {
        playFromFolder("Rock", 0);
        // Taken from the focus request the service made when playback started.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(context.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // Ducking lowers the player volume to 0.1 rather than pausing, and regaining focus
        // restores 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0.001f);

        NolFunctions.Setting.save(context, R.string.settings_resume_after_call_key, Boolean.class, false);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The ringing state reaches the service only after idle runs the telephony callbacks. With
        // resume-after-call off, regaining focus afterwards must not restart playback.
        shadowOf(context.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());

        // The Rock list is still on screen, so row 0 starts a again before the permanent loss is
        // tested.
        tapRow(0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertTrue(service.isMediaStopped());
        assertFalse(player.isPlaying());
    }

    @Test
    public void songEndFollowsTheRepeatMode() {
        // Row 1 is b, which is three seconds long, so 3100 ms of play runs past its end.
        playFromFolder("Rock", 1);
        service.setRepeatType(AudioService.RepeatType.ONE);
        play(3100);
        assertEquals(rockB.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
        assertTrue(service.getMediaCurrentPosition() < 1000);

        // Under FOLDER the end of b moves on to c, the next file in Rock.
        service.setRepeatType(AudioService.RepeatType.FOLDER);
        play(3100);
        assertEquals(rockC.getPath(), service.getFilePlaying());

        // c is Rock's last file. Under NONE its end stops playback, and the saved position of 2000
        // is reset to 0.
        NolFunctions.Setting.save(context, R.string.file_last_position, Integer.class, 2000);
        service.setRepeatType(AudioService.RepeatType.NONE);
        play(3100);
        assertTrue(service.isMediaStopped());
        assertEquals(0, (int) setting(R.string.file_last_position, Integer.class, -1));
    }

    @Test
    public void nextAndPreviousWrapAroundAndStartFromTheFirstForAnUnknownFile() {
        // Nothing is saved or playing here, and the all-files order is e, d, a, b, c.
        launch();
        service.setRepeatType(AudioService.RepeatType.ALL);
        service.playNext();
        idle();
        assertEquals(jazzD.getPath(), service.getFilePlaying());
        service.playPrevious();
        service.playPrevious();
        idle();
        // Trace: next from nothing lands on d; previous goes d to e, then wraps from e to c, the
        // last file; next from c wraps back to e.
        assertEquals(rockC.getPath(), service.getFilePlaying());
        service.playNext();
        idle();
        assertEquals(liveE.getPath(), service.getFilePlaying());
    }

    @Test
    public void previousAfterFiveSecondsRestartsTheSong() {
        playFromFolder("Rock", 0);
        // After 6000 ms of a's 8 seconds, previous restarts a instead of changing file.
        play(6000);
        service.playPrevious();
        idle();
        assertEquals(rockA.getPath(), service.getFilePlaying());
        assertTrue(service.getMediaCurrentPosition() < 1000);
        play(4000);
        service.playPrevious();
        idle();
        // At 4000 ms, under five seconds, previous steps back from a, Rock's first file, and wraps
        // to c, its last.
        assertEquals(rockC.getPath(), service.getFilePlaying());
    }

    @Test
    public void shuffleNeverPicksTheCurrentFile() {
        playFromFolder("Rock", 0);
        service.setShuffleFlag(true);
        // Rock has three files, so each of the ten shuffled steps has two files other than the
        // current one to pick from.
        for (int i = 0; i < 10; i++) {
            String current = service.getFilePlaying();
            service.playNext();
            idle();
            assertNotEquals(current, service.getFilePlaying());
        }
    }

    @Test
    public void changeRepeatTypeFallsBackToFolderOutsideTheTypes() {
        assertEquals(AudioService.RepeatType.ALL, service.changeRepeatType(0));
        // Index 0 maps to ALL, while -1 and 4, which lie outside the four types, both fall back to
        // FOLDER.
        assertEquals(AudioService.RepeatType.FOLDER, service.changeRepeatType(-1));
        assertEquals(AudioService.RepeatType.FOLDER, service.changeRepeatType(4));
    }
}
