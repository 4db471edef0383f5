/*
 * Runs the main screen of a folder-based music player: it asks for the runtime permissions it
 * needs, shows a folders, files or favorites list, binds to AudioService and keeps the controls in
 * step with playback. Control flows onCreate → checkPermission → (permission dialog →
 * onRequestPermissionsResult) → initApp, which must run setViews, setActivity and setEvents in
 * that order, because setActivity reads the found views and starts the service bind. When the
 * service connects, setFormButtons restores the last file, repeat mode and shuffle. After that the
 * service pushes MessageType messages through mMessengerReceive to IncomingHandler, which updates
 * the seek bar, buttons and list highlight. mAudioService and mAudioBound, mListType, mAdapter and
 * the NolFunctions.Setting preferences are the state that all of these share.
 */
package com.selladex.musicfolderplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Taken from the runtime class, so log lines carry the fully qualified activity name.
	 */
	private final String TAG = MainActivity.this.getClass().getName();

	private final String MY_GALAXY_S3_ID = "B536A64AE752DE0CA80AC47A715FF648";
	private final String MY_LG_OPTIMUS_TAG_ID = "DD8AE97AFD2CC3E1F277C297F09D7D48";
	private final String MY_HONGMI_NOTE_4X_ID = "EAB977FF429A63E388 61EBC0859EC7CB";

	/**
	 * Sent with the search activity launch and matched again in onActivityResult to recognise the
	 * returned pick.
	 */
	public static final int REQUEST_CODE_SEARCH = 1001;
	/**
	 * One request code covers every permission asked for in checkPermission, not only storage;
	 * onRequestPermissionsResult checks only this code.
	 */
	private static final int MY_PERMISSIONS_READ_EXTERNAL_STORAGE = 123;

	private ListView mListViewList;

	private SeekBar mSeekBarPlaying;
	private TextView mTextViewCurrent;
	private TextView mTextViewTotal;

	private ImageButton mImageButtonPlay, mImageButtonPrevious, mImageButtonNext;
	private ImageButton mImageButtonRepeat, mImageButtonShuffle;

	private AudioResolver mAudioResolver;
	private ListItemAdapter mAdapter;
	/**
	 * The list currently on screen. changeListType sets it, and back and home navigation read it
	 * to decide whether to return to the folder list.
	 */
	private AudioResolver.ListType mListType;

	private RelativeLayout mRelativeLayoutMain;
	private RelativeLayout mRelativeLayoutSleepTimer;
	private LinearLayout mLinearLayoutRepeat, mLinearLayoutTimer;
	private LinearLayout mLinearLayoutOverflow;
	private LinearLayout mLinearLayoutLongClickPopup;

	/**
	 * Full path of the row last long-pressed; the popup label, favorites toggle and rename dialog
	 * all read it at the moment they run.
	 */
	private String mLongClickPopupFileName;

	private EditText editTextRename;
	private ProgressDialog mProgressDialog;
	private AlertDialog mAlertDialogLongClickPopup, mAlertDialogSleepTimer;

	private Button mButtonRepeatA, mButtonRepeatB, mButtonRepeatReset;
	private ImageButton mImageButtonClose;

	private ActionBar mActionBar;
	private TextView mTextViewTimerCount;    // 남은 시간을 표시할 텍스트뷰

	/**
	 * The running sleep-timer ticker, if any; a new timer or releaseResources interrupts it, and
	 * an interrupt is the only way its loop ends.
	 */
	Thread mThreadSleepTimer;
	/**
	 * Path received from an ACTION_VIEW intent before the service was connected; setFormButtons
	 * plays it once and then clears it back to empty.
	 */
	private String mIntentFileName = "";
	private AudioService mAudioService;
	/**
	 * True from onServiceConnected until unbind or disconnect; most handlers check it before
	 * touching mAudioService.
	 */
	private boolean mAudioBound;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Log.d(TAG, "test onCreate:");

		// A file opened from another app waits in mIntentFileName until the service connects.
		handleIntent(getIntent());

		// No view is wired or bound here; initApp runs only once checkPermission or the permission
		// callback confirms the required permissions.
		checkPermission();
	}

	private void checkPermission()
	{
		// Must permissions decide whether the app may run at all; optional ones are asked for but
		// their refusal never stops startup.
		ArrayList<String> permissionsMustChecked = new ArrayList<String>();
		ArrayList<String> permissionsOptionalChecked = new ArrayList<String>();

		// 오디오 읽기, 알림 및 블루투스 연결 권한 체크
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			permissionsMustChecked.add(Manifest.permission.READ_MEDIA_AUDIO);
			permissionsOptionalChecked.add(Manifest.permission.POST_NOTIFICATIONS);
		}
		else
		{
			permissionsMustChecked.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			permissionsOptionalChecked.add(Manifest.permission.BLUETOOTH_CONNECT);
		}

		// 전화 수신 권한 체크
		permissionsMustChecked.add(Manifest.permission.READ_PHONE_STATE);

		ArrayList<String> permissionsToBeChecked = new ArrayList<String>();

		// Must 권한 항목
		for (int i = 0; i < permissionsMustChecked.size(); i++)
		{
			// Only permissions not yet granted go into the request, so a fully granted device
			// skips the dialog altogether.
			if (ContextCompat.checkSelfPermission(getBaseContext(), permissionsMustChecked.get(i)) != PackageManager.PERMISSION_GRANTED)
			{
				permissionsToBeChecked.add(permissionsMustChecked.get(i));
			}
		}

		// Optional 권한 항목
		for (int i = 0; i < permissionsOptionalChecked.size(); i++)
		{
			if (ContextCompat.checkSelfPermission(getBaseContext(), permissionsOptionalChecked.get(i)) != PackageManager.PERMISSION_GRANTED)
			{
				// 이미 거부했던 선택 권한은 다시 요청하지 않음
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsOptionalChecked.get(i)))
				{
					permissionsToBeChecked.add(permissionsOptionalChecked.get(i));
				}
			}
		}

		// An explanation dialog that cannot be cancelled comes first; its OK button starts the
		// system request, whose answer arrives in onRequestPermissionsResult.
		if (permissionsToBeChecked.size() > 0)
		{
			new AlertDialog.Builder(this)
					.setMessage(R.string.permission_read_disk_check)
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							ActivityCompat.requestPermissions(MainActivity.this,
									permissionsToBeChecked.toArray(new String[permissionsToBeChecked.size()]),
									MY_PERMISSIONS_READ_EXTERNAL_STORAGE);
						}
					})
					.setCancelable(false)
					.create()
					.show();
		}
		else
		{
			// Nothing is left to ask for, but checkMust still decides, because an optional
			// permission may be the only thing left out of the request.
			if (checkMust())
			{
				initApp();
			}
			else
			{
				showFinishDialog();
			}
		}

	} // private void checkPermission()

	/**
	 * True only when both phone-state and the audio-read permission for this API level are
	 * granted; keep it in step with the must list in checkPermission.
	 */
	boolean checkMust()
	{
		boolean result = true;

		// 버전에 따라 다른 권한
		String permissionConfirm = Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			permissionConfirm = Manifest.permission.READ_MEDIA_AUDIO;
		}

		// Must 권한
		result = ((ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(getBaseContext(), permissionConfirm) == PackageManager.PERMISSION_GRANTED));

		return result;
	}

	/**
	 * Cannot be cancelled, so its OK button, which closes the activity, is the only way out.
	 */
	void showFinishDialog()
	{
		new AlertDialog.Builder(this)
				.setMessage(R.string.permission_read_disk_alert)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						MainActivity.this.finish();
					}
				})
				.setCancelable(false)
				.create()
				.show();
	}

	/**
	 * Order matters: setActivity uses the views found by setViews, and setEvents attaches
	 * listeners to those same views.
	 */
	private void initApp()
	{
		setViews();
		setActivity();
		setEvents();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == MY_PERMISSIONS_READ_EXTERNAL_STORAGE)
		{
			// The result is judged by checkMust rather than grantResults, so refused optional
			// permissions still let the app start.
			if (checkMust())
			{
				// Must 권한이 있을 경우
				initApp();
			}
			else
			{
				// Must 항목 권한 문제가 있으면 종료
				showFinishDialog();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Plays at once only when the service is already connected; otherwise the path stays in
		// mIntentFileName for setFormButtons.
		handleIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		Log.d(TAG, "onDestroy");

		// Back-to-quit, the quit menu item, the sleep timer and SET_CLOSE may have released
		// already; the flag keeps this path from running the release a second time.
		if(!mIsResourcesReleased)
		{
			releaseResources();
		}

		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		// A press anywhere outside both the overflow panel and its action-bar button hides the
		// panel. A press on the button itself is excluded, since the button's own toggle in
		// onOptionsItemSelected would otherwise reopen the panel it had just closed.
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			if ((mLinearLayoutOverflow != null) && (mLinearLayoutOverflow.getVisibility() == View.VISIBLE))
			{
				int[] overFlowLoc = new int[2];
				mLinearLayoutOverflow.getLocationOnScreen(overFlowLoc);

				View v = findViewById(R.id.action_overflow);
				int[] viewLoc = new int[2];
				v.getLocationOnScreen(viewLoc);

				boolean touchInOverflowX;
				boolean touchInOverflowY;
				boolean touchInViewX;
				boolean touchInViewY;

				// Raw coordinates are screen-based, matching getLocationOnScreen; both edges count
				// as inside.
				touchInOverflowX = ((e.getRawX() >= overFlowLoc[0]) && (e.getRawX() <= overFlowLoc[0] + mLinearLayoutOverflow.getWidth()));
				touchInOverflowY = ((e.getRawY() >= overFlowLoc[1]) && (e.getRawY() <= overFlowLoc[1] + mLinearLayoutOverflow.getHeight()));
				touchInViewX = ((e.getRawX() >= viewLoc[0]) && (e.getRawX() <= viewLoc[0] + v.getWidth()));
				touchInViewY = ((e.getRawY() >= viewLoc[1]) && (e.getRawY() <= viewLoc[1] + v.getHeight()));

				if (!(touchInOverflowX && touchInOverflowY) && !(touchInViewX && touchInViewY))
				{
					mLinearLayoutOverflow.setVisibility(View.INVISIBLE);
				}
			}
		}

		// The event is always passed on, so the view under the finger still gets the press after
		// the panel closes.
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_search:
			{
				Intent in = new Intent(this.getBaseContext(), SearchableActivity.class);

				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// The search activity is expected to return a "filePath" extra, which
				// onActivityResult plays.
				startActivityForResult(in, REQUEST_CODE_SEARCH);
				return true;
			}
			case R.id.action_overflow:
			{
				// 오버플로우 메뉴를 보이거나 숨김
				boolean isOverflowVisible = ((mLinearLayoutOverflow != null) && mLinearLayoutOverflow.getVisibility() == View.VISIBLE);
				// The first toggle also builds the panel lazily inside setOverflowVisibility.
				setOverflowVisibility(isOverflowVisible ? View.INVISIBLE : View.VISIBLE);

				return true;
			}
			case android.R.id.home:
			{
				// 뒤로 버튼
				if (mListType != AudioResolver.ListType.LIST_FOLDERS)
				{
					changeListType(AudioResolver.ListType.LIST_FOLDERS, "");
				}
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	// 검색에서 곡을 선택한 후, 다시 부모창으로 돌아왔을 때, Callback
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_SEARCH)
			{
				String fileToPlay = data.getExtras().getString("filePath");

				mAudioService.playSong(fileToPlay);
				// Stored as file_to_play so that setFormButtons can restore this song on the next
				// start.
				NolFunctions.Setting.save(getBaseContext(), R.string.file_to_play, String.class, fileToPlay);

				mImageButtonPlay.setImageResource(R.drawable.ic_pause);
				setPlayButtons(true);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		Log.d(TAG, "onConfigurationChanged");
	}

	/**
	 * True between onPause and onResume; while it is set, SET_PLAY messages only mark
	 * mMustUpdateUI instead of touching the list.
	 */
	private boolean mIsOnPauseMode = false;

	@Override
	protected void onPause()
	{
		super.onPause();
		mIsOnPauseMode = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Replays at most one deferred SET_PLAY update, however many arrived while the activity
		// was paused.
		if (mMustUpdateUI)
		{
			runnableSetPlay.run();
			mMustUpdateUI = false;
		}

		mIsOnPauseMode = false;
	}

	@Override
	public void onBackPressed()
	{
		// 오버플로우 버튼이 등장하고 있으면 먼저 그것부터 제거
		if ((mLinearLayoutOverflow != null) && mLinearLayoutOverflow.getVisibility() == View.VISIBLE)
		{
			mLinearLayoutOverflow.setVisibility(View.INVISIBLE);
			return;
		}

		if (mListType != AudioResolver.ListType.LIST_FOLDERS)
		{
			// 파일 및 즐겨찾기에서 back 키 누를 시 폴더 리스트로 이동
			changeListType(AudioResolver.ListType.LIST_FOLDERS, "");
		}
		else
		{
			// 옵션 설정에 따라 백버튼으로 종료 하거나
			// 최소화(백그라운드 작업) 하도록 한다.
			boolean defaultValue = getResources().getBoolean(R.bool.settings_quit_on_back_defaultValue);
			boolean isBackQuit = NolFunctions.Setting.load(getBaseContext(),
					R.string.settings_quit_on_back_key,
					Boolean.class,
					defaultValue);

			Log.d(TAG, "isBackQuit:" + isBackQuit);
			if (isBackQuit)
			{
				releaseResources();
				finish();
			}
			else
			{
				// Moving the task to the back keeps the activity and its bound service alive, so
				// playback continues in the background.
				moveTaskToBack(true);
			}
		}
	}

	private void setViews()
	{
		mListViewList = findViewById(R.id.listViewList);
		mSeekBarPlaying = findViewById(R.id.seekBarPlaying);
		mTextViewCurrent = findViewById(R.id.textViewCurrent);
		mTextViewTotal = findViewById(R.id.textViewTotal);
		mImageButtonPlay = findViewById(R.id.imageButtonPlay);
		mImageButtonPrevious = findViewById(R.id.imageButtonPrevious);
		mImageButtonNext = findViewById(R.id.imageButtonNext);
		mImageButtonRepeat = findViewById(R.id.imageButtonRepeat);
		mImageButtonShuffle = findViewById(R.id.imageButtonShuffle);
		mButtonRepeatA = findViewById(R.id.buttonRepeatA);
		mButtonRepeatB = findViewById(R.id.buttonRepeatB);
		mButtonRepeatReset = findViewById(R.id.buttonRepeatReset);
		mImageButtonClose = findViewById(R.id.imageButtonClose);
		mRelativeLayoutMain = findViewById(R.id.relativeLayoutMain);
		mLinearLayoutRepeat = findViewById(R.id.linearLayoutRepeat);
		mLinearLayoutTimer = findViewById(R.id.linearLayoutTimer);
		mTextViewTimerCount = findViewById(R.id.textViewTimerCount);
	}

	private void setActivity()
	{
		mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_background)));

		setDefaultSettings();

		mAudioResolver = new AudioResolver(this);
		mAdapter = new ListItemAdapter(this);

		mListViewList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Every start begins on the folder list; the empty string means no folder is selected.
		changeListType(AudioResolver.ListType.LIST_FOLDERS, "");

		mButtonRepeatA.setText(getResources().getString(R.string.button_text_repeat_a));
		mButtonRepeatB.setText(getResources().getString(R.string.button_text_repeat_b));
		mButtonRepeatReset.setText(getResources().getString(R.string.button_text_repeat_reset));

		// Repeat 버튼을 눌러 기능 확장을 안했을 때는 화면에 표시되지 않게끔
		setChildVisibility(mLinearLayoutRepeat, View.GONE);
		setChildVisibility(mLinearLayoutTimer, View.GONE);

		// Enable seek bar only when audio is playing
		mSeekBarPlaying.setEnabled(false);

		// Binding Service
		Intent intent = new Intent(this, AudioService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected arrives
		// later on the main thread, so mAudioService is still null when this method returns.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		// 서비스에 연결될 때까지 Progress dialog 표시
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Connecting to Audio Service ...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		// Google Ads SDK initialize
		MobileAds.initialize(this, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{
			}
		});

		// Device 별 ADS 테스트를 위한 Device ID 설정. (테스트용 Ads 보이기)
		List<String> testDeviceIds = new ArrayList<>();
		// Registers one device as a test device, so ad requests from that device are served test
		// ads.
		testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");

		RequestConfiguration configuration =
				new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

		MobileAds.setRequestConfiguration(configuration);

		// The ad request goes out on every start, whatever the initialization callback reports.
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void setEvents()
	{
		mListViewList.setOnItemClickListener(mOnItemClickListener);
		mListViewList.setOnItemLongClickListener(mOnItemLongClickListener);

		mSeekBarPlaying.setOnSeekBarChangeListener(onSeekBarChangeListener);

		mImageButtonPlay.setOnClickListener(mOnClickListener);
		mImageButtonPrevious.setOnClickListener(mOnClickListener);
		mImageButtonNext.setOnClickListener(mOnClickListener);
		mImageButtonRepeat.setOnClickListener(mOnClickListener);
		mImageButtonShuffle.setOnClickListener(mOnClickListener);
		mButtonRepeatA.setOnClickListener(mOnClickListener);
		mButtonRepeatB.setOnClickListener(mOnClickListener);
		mButtonRepeatReset.setOnClickListener(mOnClickListener);
		mImageButtonClose.setOnClickListener(mOnClickListener);
	}

	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Returning true always consumes the long press, so onItemClick does not also fire and
			// start playback.
			if (parent.getId() == R.id.listViewList)
			{
				ListItem item = mAdapter.getItem(position);
				AudioResolver.ListType listType = item.ListType;

				// 파일이나 즐겨찾기(파일)목록에서만 LongClick이 동작 (폴더에선 동작하지 않음)
				if (listType.equals(AudioResolver.ListType.LIST_FILES)
						|| listType.equals(AudioResolver.ListType.LIST_FAVORITES))
				{
					// For file rows ExtraData holds the file's full path, which the popup and its
					// actions work on.
					mLongClickPopupFileName = mAdapter.getItem(position).ExtraData;

					// The dialog and layout are built once and reused; setViewLongClickPopup still
					// runs on every press to refresh the favorites label and the enabled state for
					// this file.
					setViewLongClickPopup();
					setEventsLongClickPopup();
					setAlertDialogLongClickPopup();

					mAlertDialogLongClickPopup.show();
				}
			}
			return true;
		}
	};

	private final View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.imageButtonPlay:
					handleButtonPlay();
					break;
				case R.id.imageButtonPrevious:
					handleButtonPrevious();
					break;
				case R.id.imageButtonNext:
					handleButtonNext();
					break;
				case R.id.imageButtonRepeat:
					if (mAudioBound)
					{
						// 다음 RepeatType으로 순환
						int currentRepeatType = mAudioService.getRepeatType().ordinal();
						int nextRepeatType = currentRepeatType + 1;

						// 모든 RepeatType을 다 돌고 다시 처음으로 왔을 때 repeat all로 설정하자
						if (nextRepeatType >= AudioService.RepeatType.values().length)
						{
							nextRepeatType = AudioService.RepeatType.ALL.ordinal();
						}

						// Ordinal to type goes through changeRepeatType, the same sequence
						// setFormButtons uses at startup, so the icon, the service and the saved
						// ordinal stay consistent.
						AudioService.RepeatType repeatType = mAudioService.changeRepeatType(nextRepeatType);
						setRepeatButton(repeatType);
						mAudioService.setRepeatType(repeatType);
						// Saves the ordinal, which setFormButtons reads back under setting_repeat
						// on the next connection.
						NolFunctions.Setting.save(getBaseContext(), R.string.setting_repeat, Integer.class, nextRepeatType);

						// 토스트 메시지를 repeat 설정에 따라 보이자
						String displayText = getResources().getString(R.string.toast_repeat_base);

						if(nextRepeatType == AudioService.RepeatType.ALL.ordinal())
							displayText += getResources().getString(R.string.toast_repeat_all);
						else if(nextRepeatType == AudioService.RepeatType.FOLDER.ordinal())
							displayText += getResources().getString(R.string.toast_repeat_folder);
						else if(nextRepeatType == AudioService.RepeatType.ONE.ordinal())
							displayText += getResources().getString(R.string.toast_repeat_file);
						else if(nextRepeatType == AudioService.RepeatType.NONE.ordinal())
							displayText += getResources().getString(R.string.toast_repeat_no);

						Toast.makeText(getBaseContext(), displayText, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.imageButtonShuffle:
					if (mAudioBound)
					{
						// Inverts the service's current flag rather than the icon state, so the
						// button cannot drift from the service.
						boolean isShuffle = mAudioService.getShuffleFlag();
						isShuffle = !isShuffle;

						setShuffleButton(isShuffle);
						mAudioService.setShuffleFlag(isShuffle);
						NolFunctions.Setting.save(getBaseContext(), R.string.setting_shuffle, Boolean.class, isShuffle);

						// 토스트 메시지를 shuffle 설정에 따라 보이자
						String displayText = getResources().getString(R.string.toast_shuffle_base);

						if(isShuffle)
							displayText += getResources().getString(R.string.toast_shuffle_on);
						else
							displayText += getResources().getString(R.string.toast_shuffle_off);

						Toast.makeText(getBaseContext(), displayText, Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.buttonRepeatA:
					// A-B points can be set only while media is not stopped, and only through a
					// bound service.
					if (mAudioBound && !mAudioService.isMediaStopped())
					{
						int position = mAudioService.getRepeatA();
						// A value of 0 means no A point is set, so the first press marks the
						// current position and the next press clears it; the mark is shown
						// formatted like the seek bar times.
						if (position == 0)
						{
							position = mAudioService.setRepeatA();
							mButtonRepeatA.setText(NolFunctions.formatTime((long) position));
						}
						else
						{
							mAudioService.resetRepeatA();
							mButtonRepeatA.setText(getResources().getString(R.string.button_text_repeat_a));
						}
					}
					break;
				case R.id.buttonRepeatB:
					if (mAudioBound && !mAudioService.isMediaStopped())
					{
						int position = mAudioService.getRepeatB();
						// Same toggle as A: 0 means unset, so a press sets B at the current
						// position and the following press clears it.
						if (position == 0)
						{
							position = mAudioService.setRepeatB();
							mButtonRepeatB.setText(NolFunctions.formatTime((long) position));
						}
						else
						{
							mAudioService.resetRepeatB();
							mButtonRepeatB.setText(getResources().getString(R.string.button_text_repeat_b));
						}
					}
					break;
				case R.id.buttonRepeatReset:
					resetRepeat();
					break;
				case R.id.imageButtonClose:
					// Closing the repeat row also clears both marks, so a hidden row never leaves
					// a loop active.
					resetRepeat();
					setChildVisibility(mLinearLayoutRepeat, View.GONE);
					break;
			}
		}
	};

	private View.OnClickListener mOnClickListenerOverflow = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.textViewSleepTimer:
				{
					// All three run on every open: the view is created once, but the events method
					// also resets the timer selection to 10 minutes each time.
					setViewSleepTimer();
					setEventsSleepTimer();
					setAlertDialogSleepTimer();

					mAlertDialogSleepTimer.show();
				}
				break;
				case R.id.textViewABRepeat:
				{
					// The tag holds the Integer last passed to setChildVisibility (GONE from
					// setActivity at first); for example a tag of VISIBLE turns the row GONE and
					// clears the A-B marks.
					int flag = (Integer) mLinearLayoutRepeat.getTag() == View.VISIBLE ? View.GONE : View.VISIBLE;
					setChildVisibility(mLinearLayoutRepeat, flag);

					if (flag == View.GONE)
					{
						resetRepeat();
					}
				}
				break;
				case R.id.textViewEqualizer:
				{
					Intent intent = new Intent(getBaseContext(), EqualizerActivity.class);

					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
				case R.id.textViewSettings:
				{
					Intent intent = new Intent(getBaseContext(), SettingsActivity.class);

					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
				case R.id.textViewAppInfo:
				{
					// Play 스토어의 앱 정보 페이지를 연다
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.selladex.musicfolderplayer"));
					// Restricting the intent to the Play Store package opens the page in that app
					// instead of a browser.
					intent.setPackage("com.android.vending");
					startActivity(intent);
				}
				break;
				case R.id.textViewQuit:
					releaseResources();
					finish();    // onDestroy of this will call
					break;
			}

			// Every overflow choice, quit included, closes the panel afterwards.
			setOverflowVisibility(View.INVISIBLE);
		}
	};

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Only user drags seek; the programmatic setProgress calls from SET_SEEK also land
			// here and would otherwise seek playback back to where it already is.
			if (fromUser)
			{
				if (seekBar.getId() == mSeekBarPlaying.getId())
				{
					// 이동시키고자 하는 위치 보내기
					mAudioService.seekSong(seekBar.getProgress());
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			if (parent.getId() == R.id.listViewList)
			{
				ListItem item = mAdapter.getItem(position);
				AudioResolver.ListType listType = item.ListType;

				// 폴더를 클릭했을 때
				if (listType.equals(AudioResolver.ListType.LIST_FOLDERS))
				{
					String folderName = mAdapter.getItem(position).ExtraData;
					// A folder row whose name equals the favorites folder resource opens the
					// favorites list; any other folder opens its files.
					String favoritesFolderName = getBaseContext().getResources().getString(R.string.favorites_folder_name);

					// 폴더 클릭시 파일 or 즐겨찾기(파일) 결정
					AudioResolver.ListType newListType = folderName.equals(favoritesFolderName)
							? AudioResolver.ListType.LIST_FAVORITES
							: AudioResolver.ListType.LIST_FILES;

					changeListType(newListType, folderName);
				}
				else if (listType.equals(AudioResolver.ListType.LIST_FILES) || listType.equals(AudioResolver.ListType.LIST_FAVORITES))
				{
					// 파일이나 즐겨찾기(파일)목록에서는 클릭한 파일을 재생
					if (mAudioBound)
					{
						String fileName = mAdapter.getItem(position).ExtraData;
						boolean isInFavorites = listType.equals(AudioResolver.ListType.LIST_FAVORITES);

						// The flag tells the service whether the file was picked from favorites;
						// runnableSetPlay reads it back through isInFavorites.
						mAudioService.playSong(fileName, isInFavorites);

						mImageButtonPlay.setImageResource(R.drawable.ic_pause);
						setPlayButtons(true);
					}
				}
			}
		}
	};

	private Runnable runnableDismissDialog = new Runnable()
	{
		@Override
		public void run()
		{
			mProgressDialog.dismiss();
		}
	};


	/**
	 * Handed to the service in onServiceConnected; the service's messages carry a MessageType
	 * ordinal in what.
	 */
	final Messenger mMessengerReceive = new Messenger(new IncomingHandler());

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates it, here
	 * the main thread during activity construction, so every case below may touch views directly.
	 */
	private class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			AudioService.MessageType type;

			try
			{
				// msg.what is read as a MessageType ordinal; an unknown value is logged and
				// dropped without any UI change.
				type = AudioService.MessageType.values()[msg.what];
			}
			catch (IndexOutOfBoundsException e)
			{
				// msg.what가 Type 범위를 벗어났을 때 여기로 들어온다.
				e.printStackTrace();
				return;
			}

			switch(type)
			{
				case SET_SEEK:
				{
					// arg1 is the position and arg2 the duration; the duration becomes the bar's
					// max so the progress lines up with it.
					int currentPosition = msg.arg1;
					int mediaDuration = msg.arg2;

					mSeekBarPlaying.setMax(mediaDuration);
					mSeekBarPlaying.setProgress(currentPosition);
					mTextViewCurrent.setText(NolFunctions.formatTime((long) currentPosition));
					mTextViewTotal.setText(NolFunctions.formatTime((long) mediaDuration));
					// Saved on every tick, so setFormButtons can later resume from the last
					// reported position.
					NolFunctions.Setting.save(getBaseContext(), R.string.file_last_position, Integer.class, currentPosition);

					break;
				}
				case SET_STOP:
				{
					// An arg1 of 1 also resets the saved position to 0, so a later resume starts
					// from the beginning.
					if(msg.arg1 == 1)
					{
						NolFunctions.Setting.save(getBaseContext(), R.string.file_last_position, Integer.class, 0);
					}

					runnableSetStop.run();
					break;
				}

				case SET_PLAY:
				{
					// The list highlight is deferred while paused; onResume runs runnableSetPlay
					// once mMustUpdateUI is set.
					if (mIsOnPauseMode)
					{
						mMustUpdateUI = true;
					}
					else
					{
						mMustUpdateUI = false;
						runnableSetPlay.run();
					}
					break;
				}

				case SET_PAUSE:
				{
					int pauseFlag = msg.arg1;

					// 1 shows the pause icon and 0 the play icon; any other value leaves the icon
					// unchanged.
					if (pauseFlag == 1)
						mImageButtonPlay.setImageResource(R.drawable.ic_pause);
					else if (pauseFlag == 0)
						mImageButtonPlay.setImageResource(R.drawable.ic_play);

					break;
				}
				case SET_CLOSE:
					// The service can ask the activity to close; resources are released first so
					// onDestroy skips a second release.
					releaseResources();
					finish();
					break;
			}
		}
	}

	/**
	 * 액티비티가 onPause 상태일 때 SET_PLAY 메시지를 받으면 true로 설정하고,
	 * onResume에서 runnableSetPlay를 실행한 후 다시 false로 만든다.
	 */
	private boolean mMustUpdateUI = false;

	/**
	 * Run directly on the main-thread handler, not posted; it clears the highlight only on rows
	 * currently attached to the ListView.
	 */
	private Runnable runnableSetStop = new Runnable()
	{
		@Override
		public void run()
		{
			// 모두 제거하고
			removeListViewSelection(mListViewList);

			// 재생 관련 버튼 disable
			mImageButtonPlay.setImageResource(R.drawable.ic_play);
			mImageButtonPrevious.setEnabled(false);
			mImageButtonNext.setEnabled(false);
			mSeekBarPlaying.setEnabled(false);
		}
	};

	/**
	 * Shows the playing file in the list in one of three ways: switch to favorites if it came from
	 * there; otherwise highlight it if it is fully on screen, scroll to it if it is in the current
	 * list, or load its folder and then scroll. It also turns the play controls on.
	 */
	private Runnable runnableSetPlay = new Runnable()
	{
		@Override
		public void run()
		{
			// 재생 관련 버튼 enable
			mSeekBarPlaying.setEnabled(true);

			String fileNameToPlay = mAudioService.getFilePlaying();

			if (mAudioService.isInFavorites())
			{
				// 재생파일이 즐겨찾기 항목이면 즐겨찾기를 현재 리스트로 바꿈
				String favoritesFolderName = getBaseContext().getResources().getString(R.string.favorites_folder_name);

				// ListFavorite 로 이동하고 리스트뷰에 백그라운드 표시
				changeListType(AudioResolver.ListType.LIST_FAVORITES, favoritesFolderName);
				// The playing name must be set on the adapter before runnableSetBackground is
				// posted, because that runnable reads it back from the adapter.
				mAdapter.setPlayingFileName(fileNameToPlay);
				int index = mAdapter.findIndexByName(fileNameToPlay, AudioResolver.ListType.LIST_FILES);

				if (index > -1)
				{
					mListViewList.setSelection(index);
					// setSelection only scrolls on the next layout pass, so the highlight is
					// posted to run after the rows for the new position exist.
					mListViewList.post(runnableSetBackground);
				}
			}
			else
			{
				// 재생 파일이 화면에 보이는 항목 중에 있으면 바로 백그라운드 표시
				int index = getIndexInListView(fileNameToPlay);

				if (index > -1)
				{
					setListViewChildBackground(mListViewList, index);
					mAdapter.setPlayingFileName(fileNameToPlay);
				}
				else
				{
					// 화면에 보이지 않으면 현재 리스트에서 찾음
					index = mAdapter.findIndexByName(fileNameToPlay, AudioResolver.ListType.LIST_FILES);

					if (index > -1)
					{
						// 현재 리스트에 있으면 해당 위치로 스크롤 후 백그라운드 표시
						mListViewList.setSelection(index);
						mAdapter.setPlayingFileName(fileNameToPlay);
						mListViewList.post(runnableSetBackground);
					}
					else
					{
						// 현재 리스트에 없는 경우
						mAdapter.setPlayingFileName(fileNameToPlay);

						// 리스트 타입을  LIST_FILES으로 스위치 후 리스트에서 파일을 찾아서 백그라운드를 표시
						changeListType(AudioResolver.ListType.LIST_FILES, NolFunctions.File.getFullPath(fileNameToPlay));
						index = mAdapter.findIndexByName(fileNameToPlay, AudioResolver.ListType.LIST_FILES);

						if (index > -1)
						{
							mListViewList.setSelection(index);
							mListViewList.post(runnableSetBackground);
						}
					}
				}
			}

			mImageButtonPlay.setImageResource(R.drawable.ic_pause);

			setPlayButtons(true);

			// mButtonRepeatA와 B에 텍스트 A, B를 넣음
			mButtonRepeatA.setText(getResources().getString(R.string.button_text_repeat_a));
			mButtonRepeatB.setText(getResources().getString(R.string.button_text_repeat_b));
		}
	};

	private Runnable runnableSetBackground = new Runnable()
	{
		@Override
		public void run()
		{
			// Only visible children are searched, so if the scroll has not yet placed the row
			// fully on screen, no highlight is applied.
			int index = getIndexInListView(mAdapter.getPlayingFileName());

			if (index > -1)
			{
				setListViewChildBackground(mListViewList, index);
			}
		}
	};

	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			// The cast to LocalBinder works only because the service is bound in the same process.
			mAudioService = ((AudioService.LocalBinder) binder).getService();
			mAudioService.setMessengerSend(mMessengerReceive);
			mAudioBound = true;

			// Dismissing through a post lets the callback finish before the dialog goes away.
			mHandler.post(runnableDismissDialog);

			// setFormButtons calls mAudioService unguarded, so it runs only from here, after the
			// service is set and mAudioBound is true.
			setFormButtons();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg)
		{
			// Leaves mAudioBound false so that later guarded handlers skip the service.
			mAudioService = null;
			mAudioBound = false;
		}
	};

	private Handler mHandler = new Handler();

	/**
	 * Changes no icon itself; the SET_PLAY and SET_PAUSE cases in IncomingHandler update the play
	 * button.
	 */
	public void handleButtonPlay()
	{
		if (mAudioBound)
		{
			mAudioService.goPlay();
		}
	}

	public void handleButtonPrevious()
	{
		mAudioService.playPrevious();
	}

	public void handleButtonNext()
	{
		mAudioService.playNext();
	}

	/**
	 * Does nothing when the service is unbound or media is stopped, so the button labels keep
	 * their current text.
	 */
	private void resetRepeat()
	{
		if (mAudioBound && !mAudioService.isMediaStopped())
		{
			mAudioService.resetRepeatAB();
			mButtonRepeatA.setText(getResources().getString(R.string.button_text_repeat_a));
			mButtonRepeatB.setText(getResources().getString(R.string.button_text_repeat_b));
			mButtonRepeatReset.setText(getResources().getString(R.string.button_text_repeat_reset));
		}
	}

	/**
	 * ViewGroup의 자식 View들을 모두 보이거나 숨기고, 그 상태를 Tag에 저장한다.
	 */
	private void setChildVisibility(ViewGroup vg, int flag)
	{
		// Only the children change visibility; the group keeps its own, and the tag records the
		// flag as an Integer for the A-B overflow toggle.
		for (int i = 0; i < vg.getChildCount(); i++)
		{
			View child = vg.getChildAt(i);
			child.setVisibility(flag);
		}

		vg.setTag(flag);
	}

	private void setOverflowVisibility(int flag)
	{
		// Built lazily; the activity-wide findViewById calls find the menu items only because
		// addView has just attached the panel to the main layout.
		if (mLinearLayoutOverflow == null)
		{
			mLinearLayoutOverflow = getOverflow();
			mRelativeLayoutMain.addView(mLinearLayoutOverflow);

			TextView textViewEqualizer = findViewById(R.id.textViewEqualizer);
			TextView textViewABRepeat = findViewById(R.id.textViewABRepeat);
			TextView textViewSleepTimer = findViewById(R.id.textViewSleepTimer);
			TextView textViewSettings = findViewById(R.id.textViewSettings);
			TextView textViewAppInfo = findViewById(R.id.textViewAppInfo);
			TextView textViewQuit = findViewById(R.id.textViewQuit);

			textViewEqualizer.setOnClickListener(mOnClickListenerOverflow);
			textViewABRepeat.setOnClickListener(mOnClickListenerOverflow);
			textViewSleepTimer.setOnClickListener(mOnClickListenerOverflow);
			textViewSettings.setOnClickListener(mOnClickListenerOverflow);
			textViewAppInfo.setOnClickListener(mOnClickListenerOverflow);
			textViewQuit.setOnClickListener(mOnClickListenerOverflow);
		}
		mLinearLayoutOverflow.setVisibility(flag);
	}

	/**
	 * 오버플로우 메뉴 레이아웃을 만들어 우측 상단에 배치한다.
	 */
	private LinearLayout getOverflow()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the RelativeLayout rules that pin it to the top right corner
		// must be set by hand.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.overflow_view, null);
		layout.setLayoutParams(params);

		return layout;
	}

	/**
	 * ListView가 가진 항목들의 배경을 제거한다.
	 */
	private void removeListViewSelection(ListView lv)
	{
		int childCount = lv.getChildCount();

		for (int i = 0; i < childCount; i++)
		{
			// The cast assumes every adapter row is a ListItemView; a colour of 0 is fully
			// transparent.
			ListItemView item = (ListItemView) lv.getChildAt(i);

			// 재생 표시를 모두 제거한다.
			item.setTextViewSelected(false);

			// 모든 항목의 배경을 없앤다.
			item.setBackgroundColor(0);
		}
	}

	/**
	 * ListView의 항목들 중에서 현재 재생 파일의 백그라운드를 표시한다.
	 */
	private void setListViewChildBackground(ListView lv, int indexPlaying)
	{
		// indexPlaying is a child index, so anything outside 0..childCount-1 leaves every row
		// unchanged.
		int childCount = lv.getChildCount();

		// indexPlaying이 화면에 보이는 자식 범위 안에 있을 때만 처리
		if (indexPlaying > -1 && indexPlaying < childCount)
		{
			for (int i = 0; i < childCount; i++)
			{
				// Starts as 0 (transparent) so every row that is not playing gets its background
				// cleared in the same pass.
				int bgColor = 0;
				ListItemView item = (ListItemView) lv.getChildAt(i);

				if (i == indexPlaying)
				{
					// 현재 playing 된 파일에 배경색을 지정
					bgColor = getResources().getColor(R.color.list_item_selected_background);

					// 현재 playing 된 것의 텍스트를 표시하도록 한다.
					item.setTextViewSelected(true);
				}
				else
				{
					// 재생 파일이 아닌 경우 텍스트를 재생인 것이 아니라고 표시해준다.
					item.setTextViewSelected(false);
				}

				item.setBackgroundColor(bgColor);
			}
		}
	}

	/**
	 * 화면에 완전히 보이는 ListView 자식들 중에서 해당 파일의 위치를 찾는다. 없으면 -1.
	 */
	private int getIndexInListView(String fullPathName)
	{
		// Returns a child index, or -1. Rows cut off at either edge are skipped: with 8 children,
		// where the first has a negative top and the last ends below the list height, only
		// children 1 to 6 are checked. With no children lastVisible is -1 and the loop never runs.
		int index = -1;

		// 일부만 보이는 첫 항목과 마지막 항목은 제외한다.
		int firstVisible = (mListViewList.getChildAt(0) != null && mListViewList.getChildAt(0).getTop() < 0) ? 1 : 0;
		int lastVisible = (mListViewList.getChildAt(mListViewList.getChildCount() - 1) != null
				&& mListViewList.getChildAt(mListViewList.getChildCount() - 1).getBottom() > mListViewList.getHeight())
				? mListViewList.getChildCount() - 2 : mListViewList.getChildCount() - 1;

		for(int i = firstVisible; i <= lastVisible; i++)
		{
			String extraData = ((ListItemView) mListViewList.getChildAt(i)).ExtraData;

			// Paths match without regard to case.
			if(fullPathName.equalsIgnoreCase(extraData))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Reloads the list data on every call, sets the action bar title and turns home/up on outside
	 * the folder list; any empty result shows the favorites help toast, whatever the list type.
	 */
	private void changeListType(AudioResolver.ListType listType, String selectedItemName)
	{
		mListType = listType;

		// folder display name
		String headerTitleDisplayname = "";

		if (listType.equals(AudioResolver.ListType.LIST_FILES))
		{
			// For a file list the title comes from selectedItemName, which must therefore be a
			// path within that folder.
			headerTitleDisplayname = NolFunctions.File.getFolderName(selectedItemName);
		}
		else if (listType.equals(AudioResolver.ListType.LIST_FAVORITES))
		{
			headerTitleDisplayname = getResources().getString(R.string.favorites_folder_display_name);
		}
		else
		{
			headerTitleDisplayname = getResources().getString(R.string.app_name);
		}

		mActionBar.setTitle(headerTitleDisplayname);

		ArrayList<ListItem> listItems = mAudioResolver.getData(mListType, selectedItemName);
		mAdapter.setListItems(listItems, mListType);
		// Setting the adapter again resets the scroll position, which is why callers scroll with
		// setSelection afterwards.
		mListViewList.setAdapter(mAdapter);

		if (listItems.size() <= 0)
		{
			Toast t = Toast.makeText(getBaseContext(), R.string.favorites_help, Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}

		boolean enableHome = true;

		if (mListType == AudioResolver.ListType.LIST_FOLDERS)
		{
			enableHome = false;
		}

		mActionBar.setDisplayHomeAsUpEnabled(enableHome);
		mActionBar.setHomeButtonEnabled(enableHome);
	}

	private void setEventsLongClickPopup()
	{
		// Listeners are attached again on every long press; they read mLongClickPopupFileName when
		// clicked, not when attached.
		if (mLinearLayoutLongClickPopup == null)
		{
			setViewLongClickPopup();
		}

		TextView textViewFavorites = mLinearLayoutLongClickPopup.findViewById(R.id.textViewFavorites);
		TextView textViewRename = mLinearLayoutLongClickPopup.findViewById(R.id.textViewRename);

		textViewFavorites.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// hide rather than dismiss keeps the single dialog instance reusable for the next
				// long press.
				mAlertDialogLongClickPopup.hide();
				toggleFavorite(mLongClickPopupFileName);
			}
		});

		textViewRename.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mAlertDialogLongClickPopup.hide();
				String fileName = NolFunctions.File.getFileName(mLongClickPopupFileName);

				// A fresh EditText for each rename dialog, since a view cannot sit in two parents
				// and an earlier dialog may still hold the old one.
				editTextRename = new EditText(MainActivity.this);
				editTextRename.setText(fileName);

				AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
				dlg.setView(editTextRename);
				dlg.setMessage(R.string.file_long_click_popup_rename);
				dlg.setPositiveButton(R.string.dialog_ok, renameOnClickListener);
				dlg.setNegativeButton(R.string.dialog_cancel, renameOnClickListener);
				dlg.show();
			}
		});
	}

	DialogInterface.OnClickListener renameOnClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dlg, int id)
		{
			if (id == DialogInterface.BUTTON_POSITIVE)
			{
				// Renames in the same folder, tells the media library the new path and name, and
				// reloads the current list the way toggleFavorite does.
				String folder = NolFunctions.File.getFullPath(mLongClickPopupFileName);
				File renamed = new File(folder, editTextRename.getText().toString());
				if (new File(mLongClickPopupFileName).renameTo(renamed))
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Audio.Media.DATA, renamed.getPath());
					values.put(MediaStore.Audio.Media.DISPLAY_NAME, renamed.getName());
					getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
							MediaStore.Audio.Media.DATA + " = ?", new String[] { mLongClickPopupFileName });
					changeListType(mAdapter.getItem(0).ListType, folder);
				}
			}
		}
	};

	/**
	 * The layout is inflated once, but on every call it recomputes the favorites label and whether
	 * rename, move and delete are allowed.
	 */
	private void setViewLongClickPopup()
	{
		if (mLinearLayoutLongClickPopup == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLinearLayoutLongClickPopup = (LinearLayout) inflater.inflate(R.layout.file_longclick_popup, null);
		}

		TextView textViewFavorites = mLinearLayoutLongClickPopup.findViewById(R.id.textViewFavorites);
		TextView textViewRename = mLinearLayoutLongClickPopup.findViewById(R.id.textViewRename);
		TextView textViewMove = mLinearLayoutLongClickPopup.findViewById(R.id.textViewMove);
		TextView textViewDelete = mLinearLayoutLongClickPopup.findViewById(R.id.textViewDelete);

		// Favorites are stored as one comma-separated string of full file paths; an empty setting
		// gives an empty list.
		String strSetting = NolFunctions.Setting.load(getBaseContext(),
				R.string.favorites_array_string,
				String.class,
				"");

		ArrayList<String> aryFavorites = NolFunctions.NolString.convertToArray(strSetting, NolFunctions.FAVORITES_DELIMITER);

		String strFavorite = getResources().getString(R.string.file_long_click_popup_favorites_add);
		String strFavoriteRemove = getResources().getString(R.string.file_long_click_popup_favorites_remove);

		// 현재 항목이 즐겨찾기에 등록되어 있으면 "Remove"라고 표시
		String strDisplay = aryFavorites.contains(mLongClickPopupFileName) ? strFavoriteRemove : strFavorite;

		textViewFavorites.setText(strDisplay);

		// 재생 중인 파일은 이름 변경, 이동, 삭제 불가
		boolean enable = !mAudioService.getFilePlaying().equals(mLongClickPopupFileName);

		textViewRename.setEnabled(enable);
		textViewMove.setEnabled(enable);
		textViewDelete.setEnabled(enable);
	}

	private void setAlertDialogLongClickPopup()
	{
		// Builds the view and listeners first if they are missing, then creates the dialog once
		// around that view.
		if (mLinearLayoutLongClickPopup == null)
		{
			setViewLongClickPopup();
			setEventsLongClickPopup();
		}

		if (mAlertDialogLongClickPopup == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.file_long_click_popup_label);
			builder.setView(mLinearLayoutLongClickPopup);

			mAlertDialogLongClickPopup = builder.create();
		}
	}

	/**
	 * Toggles membership: a present path is removed, leaving the order as it was, while an added
	 * path is followed by an alphabetical sort before the list is saved back.
	 */
	private void toggleFavorite(String fileName)
	{
		String strSetting;

		strSetting = NolFunctions.Setting.load(getBaseContext(),
				R.string.favorites_array_string,
				String.class,
				"");

		// 파일이 현재 즐겨찾기에 포함되어 있으면 제거하고
		// 포함되어 있지 않으면 추가한다.
		// 그리고 추가한 경우에는 ABC순서로 리스트를 정렬하여 favorites_array_string
		// 에 저장한다.
		String message = "";
		ArrayList<String> aryFavorites = NolFunctions.NolString.convertToArray(strSetting, NolFunctions.FAVORITES_DELIMITER);

		if (aryFavorites.contains(fileName))
		{
			// 즐겨찾기에서 제거되었으므로 "removed"
			message = getResources().getString(R.string.favorites_message_removed);
			aryFavorites.remove(fileName);
		}
		else
		{
			// 추가 되었으므로 "added"
			message = getResources().getString(R.string.favorites_message_added);
			aryFavorites.add(fileName);
			Collections.sort(aryFavorites);
		}

		strSetting = NolFunctions.NolString.convertToString(aryFavorites, NolFunctions.FAVORITES_DELIMITER);

		NolFunctions.Setting.save(getBaseContext(), R.string.favorites_array_string, String.class, strSetting);

		// 현재 리스트 타입으로 해당 파일이 포함된 폴더 목록을 다시 불러온다.
		String folder = NolFunctions.File.getFullPath(fileName);
		// Reloads using the list type of the first row, so the user stays in whichever view they
		// were in; removing a favorite while in favorites refreshes that list.
		AudioResolver.ListType headerListType = mAdapter.getItem(0).ListType;

		changeListType(headerListType, folder);

		Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Intent(ACTION_VIEW)에서 파일 경로를 얻어 저장하고, 서비스가 연결되어 있으면 바로 재생한다.
	 */
	private boolean handleIntent(Intent intent)
	{
		boolean result = false;

		if ((intent.getAction() != null) && intent.getAction().equals(Intent.ACTION_VIEW))
		{
			Uri uri = intent.getData();

			if (uri != null)
			{
				// A file URI's path is the file's path; a content URI (the usual case) is looked up
				// for the file path in its _data column.
				mIntentFileName = uri.getPath();
				if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
				{
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
					if ((cursor != null) && cursor.moveToFirst())
						mIntentFileName = cursor.getString(0);
					if (cursor != null)
						cursor.close();
				}
				if (mAudioService != null)
				{
					mAudioService.playSong(mIntentFileName);
					result = true;
				}
			}
		}

		return result;
	}

	private boolean mIsResourcesReleased = false;

	/**
	 * Stops the sleep ticker and unbinds only while bound, but always sets the flag so onDestroy
	 * skips the work.
	 */
	private void releaseResources()
	{
		// Unbind
		if (mAudioBound)
		{
			if (mThreadSleepTimer != null)
			{
				mThreadSleepTimer.interrupt();
			}

			unbindService(mConnection);
			mAudioBound = false;
		}

		mIsResourcesReleased = true;
	}

	private void setDefaultSettings()
	{
		boolean defaultValue;
		boolean isExistingValue;

		defaultValue = getResources().getBoolean(R.bool.settings_auto_resume_defaultValue);

		// 저장된 설정 값이 리소스의 기본값과 다르면 그 값을 다시 저장한다.
		isExistingValue = NolFunctions.Setting.load(this, R.string.settings_auto_resume_key, Boolean.class, defaultValue);

		if (isExistingValue != defaultValue)
		{
			NolFunctions.Setting.save(this, R.string.settings_auto_resume_key, Boolean.class, isExistingValue);
		}

		defaultValue = getResources().getBoolean(R.bool.settings_quit_on_back_defaultValue);
		isExistingValue = NolFunctions.Setting.load(this, R.string.settings_quit_on_back_key, Boolean.class, defaultValue);

		if (isExistingValue != defaultValue)
		{
			NolFunctions.Setting.save(this, R.string.settings_quit_on_back_key, Boolean.class, isExistingValue);
		}

		defaultValue = getResources().getBoolean(R.bool.settings_resume_after_call_defaultValue);
		isExistingValue = NolFunctions.Setting.load(this, R.string.settings_resume_after_call_key, Boolean.class, defaultValue);

		if (isExistingValue != defaultValue)
		{
			NolFunctions.Setting.save(this, R.string.settings_resume_after_call_key, Boolean.class, isExistingValue);
		}

		defaultValue = getResources().getBoolean(R.bool.settings_resume_on_headset_defaultValue);
		isExistingValue = NolFunctions.Setting.load(this, R.string.settings_resume_on_headset_key, Boolean.class, defaultValue);

		if (isExistingValue != defaultValue)
		{
			NolFunctions.Setting.save(this, R.string.settings_resume_on_headset_key, Boolean.class, isExistingValue);
		}

		defaultValue = getResources().getBoolean(R.bool.settings_pause_on_headset_off_defaultValue);
		isExistingValue = NolFunctions.Setting.load(this, R.string.settings_pause_on_headset_off_key, Boolean.class, defaultValue);

		if (isExistingValue != defaultValue)
		{
			NolFunctions.Setting.save(this, R.string.settings_pause_on_headset_off_key, Boolean.class, isExistingValue);
		}

		defaultValue = getResources().getBoolean(R.bool.settings_use_lockscreen_defaultValue);
		isExistingValue = NolFunctions.Setting.load(this, R.string.settings_use_lockscreen_key, Boolean.class, defaultValue);

		if (isExistingValue != defaultValue)
		{
			NolFunctions.Setting.save(this, R.string.settings_use_lockscreen_key, Boolean.class, isExistingValue);
		}
	}

	/**
	 * Runs once per service connection: all play controls start disabled, and the ones needed are
	 * turned back on only if a saved or incoming file exists.
	 */
	private void setFormButtons()
	{
		// 처음 프로그램이 시작될 때 사용하는 재생버튼 등을 Off한다.
		setPlayButtons(false);
		String fileNamePlaying = null;
		boolean mustUnderstandIntent = false;

		// An incoming file takes priority over the saved one and is consumed here, so it plays
		// only once.
		if (TextUtils.isEmpty(mIntentFileName))
		{
			fileNamePlaying = NolFunctions.Setting.load(getBaseContext(), R.string.file_to_play, String.class, "");
		}
		else
		{
			mustUnderstandIntent = true;
			fileNamePlaying = mIntentFileName;
			mIntentFileName = "";
		}

		// 재생할 파일이 실제로 존재하는지 확인
		boolean alive = new File(fileNamePlaying).exists();

		if (alive)
		{
			mImageButtonPlay.setEnabled(true);

			// Auto resume 설정이 켜져 있거나 Intent로 받은 파일이면 재생한다.
			boolean defaultValue = getResources().getBoolean(R.bool.settings_auto_resume_defaultValue);

			// Playback starts automatically when auto resume is on, or always for an intent file.
			if (NolFunctions.Setting.load(getBaseContext(), R.string.settings_auto_resume_key, Boolean.class, defaultValue) || mustUnderstandIntent)
			{
				// Intent로 받은 파일은 즐겨찾기가 아니고 처음부터 재생한다.
				Boolean inFavorites = false;
				int lastPosition = 0;

				// Only a restored file resumes at its saved position and favorites flag; an intent
				// file starts at 0 and outside favorites.
				if (!mustUnderstandIntent)
				{
					lastPosition = NolFunctions.Setting.load(getBaseContext(), R.string.file_last_position, Integer.class, 0);
					inFavorites = NolFunctions.Setting.load(getBaseContext(), R.string.file_is_in_favorites, Boolean.class, false);
				}

				mAudioService.playSong(fileNamePlaying, lastPosition, inFavorites);
				mImageButtonPlay.setImageResource(R.drawable.ic_pause);
				setPlayButtons(true);
			}
		}
		else
		{
			// 파일이 없으면 저장된 재생 파일을 지운다.
			NolFunctions.Setting.save(getBaseContext(), R.string.file_to_play, String.class, "");
		}

		// With no saved value the repeat mode defaults to FOLDER.
		int repeatSetting = NolFunctions.Setting.load(getBaseContext(),
				R.string.setting_repeat, Integer.class, AudioService.RepeatType.FOLDER.ordinal());

		AudioService.RepeatType repeatType = mAudioService.changeRepeatType(repeatSetting);

		setRepeatButton(repeatType);
		mAudioService.setRepeatType(repeatType);

		boolean shuffle = false;

		try
		{
			// A stored value of another type comes back as the false default, so shuffle stays
			// off.
			shuffle = NolFunctions.Setting.load(getBaseContext(), R.string.setting_shuffle, Boolean.class, false);
		}
		catch (Exception ex)
		{
			// 저장된 값의 형식이 맞지 않으면 false로 다시 저장한다.
			NolFunctions.Setting.save(getBaseContext(), R.string.setting_shuffle, Boolean.class, false);
		}

		setShuffleButton(shuffle);
		mAudioService.setShuffleFlag(shuffle);
	}

	private void setShuffleButton(boolean isShuffle)
	{
		if (isShuffle)
		{
			mImageButtonShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_on));
		}
		else
		{
			mImageButtonShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_off));
		}
	}

	private void setRepeatButton(AudioService.RepeatType repeatType)
	{
		switch (repeatType)
		{
			case ALL:
				mImageButtonRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_all));
				break;
			case FOLDER:
				mImageButtonRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_folder));
				break;
			case ONE:
				mImageButtonRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one));
				break;
			default:
				mImageButtonRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_x));
				break;
		}
	}

	public void setPlayButtons(boolean enable)
	{
		mImageButtonPlay.setEnabled(enable);
		mImageButtonPrevious.setEnabled(enable);
		mImageButtonNext.setEnabled(enable);
	}

	/**
	 * Schedules one UI tick per second on the main thread; the loop ends only on interrupt, which
	 * comes from a new timer, releaseResources or an expired tick.
	 */
	private Thread getSleepTimerThread(final long timerMilliSecond)
	{
		return (new Thread()
		{
			public void run()
			{
				// Timer가 시작된 시간 (millisecond)
				Time time = new Time();
				time.setToNow();
				// The start time is captured once, and each tick measures elapsed time from the
				// clock, so late sleeps never stretch the countdown.
				long startMilliSecond = time.toMillis(true);

				while (true)
				{
					try
					{
						RunnableSleepTimer r = new RunnableSleepTimer(timerMilliSecond, startMilliSecond);
						runOnUiThread(r);
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						// Restores the interrupt flag before leaving the loop.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
		});
	}

	private class RunnableSleepTimer implements Runnable
	{
		private final long timerMilliSecond;      // 설정된 잠자기 시간(millisecond)
		private final long startMilliSecond;      // 타이머가 세팅될 당시의 시간(millisecond)

		private RunnableSleepTimer(long timerMilliSecond, long startMilliSecond)
		{
			this.timerMilliSecond = timerMilliSecond;
			this.startMilliSecond = startMilliSecond;
		}

		public void run()
		{
			// 현재 시간 (millisecond)
			Time time = new Time();
			time.setToNow();
			long currentMilliSecond = time.toMillis(true);

			// 경과 시간(millisecond)
			long elapsed = currentMilliSecond - startMilliSecond;

			// Fires only once elapsed strictly exceeds the length: with a 600000 ms timer, a tick
			// at 600500 ms closes the app, while one at exactly 600000 ms only shows the remaining
			// time.
			if (elapsed > timerMilliSecond)
			{
				if (mThreadSleepTimer != null)
				{
					mThreadSleepTimer.interrupt();
				}

				releaseResources();
				finish();
			}
			else
			{
				// 수면 타이머 텍스트뷰에 표시하기 위해
				long remain = timerMilliSecond - elapsed;
				String timeRemained = NolFunctions.formatTime(remain);

				mTextViewTimerCount.setText(timeRemained);
			}
		}
	}

	private void setViewSleepTimer()
	{
		if (mRelativeLayoutSleepTimer == null)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRelativeLayoutSleepTimer = (RelativeLayout) inflater.inflate(R.layout.sleep_timer, null);
		}
	}

	private void setEventsSleepTimer()
	{
		if (mRelativeLayoutSleepTimer == null)
		{
			setViewSleepTimer();
		}

		SeekBar seekBarTime = mRelativeLayoutSleepTimer.findViewById(R.id.seekBarTime);
		RadioButton radioButtonTime = mRelativeLayoutSleepTimer.findViewById(R.id.radioButtonTime);
		RadioButton radioButtonSong = mRelativeLayoutSleepTimer.findViewById(R.id.radioButtonSong);

		// 재생이 중지된 상태에서는 "Current Song"을 사용할 수 없음
		radioButtonSong.setEnabled(!mAudioService.isMediaStopped());

		// Initial setting(10 min.)
		seekBarTime.setMax(10 * 12 - 1);
		seekBarTime.setProgress(10 - 1);
		radioButtonTime.setText("10 " + getResources().getString(R.string.sleep_timer_minutes));
		radioButtonTime.setChecked(true);

		seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			// 타이머 분을 라디오 버튼에 표시하고 타이머 라디오 버튼을 선택함.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// seekBar의 부모인 Relative layout 객체를 얻어옴
				RelativeLayout rl = (RelativeLayout) seekBar.getParent();

				// 그리고 여기서 해당 객체에서 다시 원하는 아이디의 컨트롤을 찾음
				RadioButton radioButtonTime = rl.findViewById(R.id.radioButtonTime);
				radioButtonTime.setChecked(true);
				radioButtonTime.setText(Integer.toString(progress + 1) + " " + getResources().getString(R.string.sleep_timer_minutes));
			}
		});
	}

	private void setAlertDialogSleepTimer()
	{
		if (mRelativeLayoutSleepTimer == null)
		{
			setViewSleepTimer();
			setEventsSleepTimer();
		}

		if (mAlertDialogSleepTimer == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.sleep_timer_label);
			builder.setView(mRelativeLayoutSleepTimer);

			builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					long timerMillisecond = 0;

					RadioGroup radioGroupSleepTimer = mRelativeLayoutSleepTimer.findViewById(R.id.radioGroupSleepTimer);
					SeekBar seekBarTime = mRelativeLayoutSleepTimer.findViewById(R.id.seekBarTime);

					switch (radioGroupSleepTimer.getCheckedRadioButtonId())
					{
						// Until the current song ends: duration minus position, in the units the
						// service reports for both.
						case R.id.radioButtonSong:
							// 선택된 노래가 끝날 때까지의 시간
							int total = mAudioService.getMediaDuration();
							int current = mAudioService.getMediaCurrentPosition();
							timerMillisecond = total - current;
							break;
						case R.id.radioButtonTime:
							// 시간 선택한 것이라면 선택된 분단위 시간
							timerMillisecond = (seekBarTime.getProgress() + 1) * 60 * 1000;
							break;
					}

					// A zero or negative length, from no checked option or a song already at its
					// end, hides the countdown and stops any running timer.
					if (timerMillisecond > 0)
					{
						setChildVisibility(mLinearLayoutTimer, View.VISIBLE);

						// Interrupt thread if already on run
						if (mThreadSleepTimer != null)
							mThreadSleepTimer.interrupt();

						// The old thread is interrupted first and then replaced, so only one
						// ticker ever updates the countdown.
						mThreadSleepTimer = getSleepTimerThread(timerMillisecond);
						mThreadSleepTimer.start();
					}
					else
					{
						setChildVisibility(mLinearLayoutTimer, View.GONE);

						// Interrupt thread if already on run
						if (mThreadSleepTimer != null)
							mThreadSleepTimer.interrupt();
					}
				}
			});

			builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});

			mAlertDialogSleepTimer = builder.create();
		}
	}
}
