/*
 * Shows six playback preference checkboxes and keeps them in sync with the default
 * SharedPreferences through NolFunctions.Setting. On create, each box is set from its stored
 * value, falling back to a bool resource default. Only after that is the shared listener attached;
 * it saves every later toggle under the key string resource that matches the box's view id. The
 * lockscreen option is loaded and enabled only when NolFunctions.Version.isInVersion4 returns
 * true.
 */
package com.selladex.musicfolderplayer;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

	private CheckBox mCheckBoxAutoResume;
	private CheckBox mCheckBoxQuitOnBack;
	private CheckBox mCheckBoxUseLockscreen;
	private CheckBox mCheckBoxResumeAfterCall;
	private CheckBox mCheckBoxResumeOnHeadset;
	private CheckBox mCheckBoxPauseOnHeadsetOff;

	/**
	 * One listener serves all six boxes and dispatches on view id, ignoring any id not listed.
	 * Each value is written at once with commit, so no separate save step is needed when the
	 * screen closes.
	 */
	private android.widget.CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new android.widget.CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean value) {
			switch(view.getId()) {
			 case R.id.checkBoxAutoReume:
				// getBaseContext and SettingsActivity.this resolve to the same default preferences
				// file, so the keys written here are the ones loaded in setActivity.
				NolFunctions.Setting.save(getBaseContext(), R.string.settings_auto_resume_key, Boolean.class, value);
				break;
			case R.id.checkBoxQuitOnBack:
				NolFunctions.Setting.save(getBaseContext(), R.string.settings_quit_on_back_key, Boolean.class, value);
				break;
			case R.id.checkBoxUseLockscreen:
				NolFunctions.Setting.save(getBaseContext(), R.string.settings_use_lockscreen_key, Boolean.class, value);
				break;
			case R.id.checkBoxResumeAfterCall:
				NolFunctions.Setting.save(getBaseContext(), R.string.settings_resume_after_call_key, Boolean.class, value);
				break;
			case R.id.checkBoxResumeOnHeadset:
				NolFunctions.Setting.save(getBaseContext(), R.string.settings_resume_on_headset_key, Boolean.class, value);
				break;
			case R.id.checkBoxPauseOnHeadsetOff:
				NolFunctions.Setting.save(getBaseContext(), R.string.settings_pause_on_headset_off_key, Boolean.class, value);
				break;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setViews();
		// Order matters: setActivity calls setChecked before setEvents attaches the listener, so
		// restoring values does not write them straight back.
		setActivity();
		setEvents();
	}

	private void setViews() {
		mCheckBoxAutoResume = findViewById(R.id.checkBoxAutoReume);
		mCheckBoxQuitOnBack = findViewById(R.id.checkBoxQuitOnBack);
		mCheckBoxResumeAfterCall = findViewById(R.id.checkBoxResumeAfterCall);
		mCheckBoxResumeOnHeadset = findViewById(R.id.checkBoxResumeOnHeadset);
		mCheckBoxPauseOnHeadsetOff = findViewById(R.id.checkBoxPauseOnHeadsetOff);			
		mCheckBoxUseLockscreen = findViewById(R.id.checkBoxUseLockscreen);
	}

	private void setActivity() {
		//Get the action bar
		ActionBar actionBar = getSupportActionBar();
		Resources resources = getResources();

		//Customize the action bar background
		actionBar.setBackgroundDrawable(new ColorDrawable(
				resources.getColor(R.color.action_bar_background)));

	
			// The default comes from the bool resource when the key has never been saved.
			boolean autoResume = NolFunctions.Setting.load(
					SettingsActivity.this,
					R.string.settings_auto_resume_key,
					Boolean.class,
					getResources()
							.getBoolean(
									R.bool.settings_auto_resume_defaultValue));
	
			mCheckBoxAutoResume.setChecked(autoResume);
			
		boolean quitOnBack = NolFunctions.Setting.load(
				SettingsActivity.this,
				R.string.settings_quit_on_back_key,
				Boolean.class,
				getResources().getBoolean(
						R.bool.settings_quit_on_back_defaultValue));
		mCheckBoxQuitOnBack.setChecked(quitOnBack);
		
		boolean resumeAfterCall = NolFunctions.Setting.load(
				SettingsActivity.this,
				R.string.settings_resume_after_call_key,
				Boolean.class,
				getResources().getBoolean(
						R.bool.settings_resume_after_call_defaultValue));
		mCheckBoxResumeAfterCall.setChecked(resumeAfterCall);
		
		boolean resumeOnHeadset = NolFunctions.Setting.load(
				SettingsActivity.this,
				R.string.settings_resume_on_headset_key,
				Boolean.class,
				getResources().getBoolean(
						R.bool.settings_resume_on_headset_defaultValue));
		mCheckBoxResumeOnHeadset.setChecked(resumeOnHeadset);
		
		boolean pauseOnHeadsetOff = NolFunctions.Setting.load(
				SettingsActivity.this,
				R.string.settings_pause_on_headset_off_key,
				Boolean.class,
				getResources().getBoolean(
						R.bool.settings_pause_on_headset_off_defaultValue));
		mCheckBoxPauseOnHeadsetOff.setChecked(pauseOnHeadsetOff);
		
		// Since isInVersion4 returns false, the else branch runs: the box is disabled and its
		// stored value is never loaded, so its checked state stays as the layout set it.
		if(NolFunctions.Version.isInVersion4()) {
			mCheckBoxUseLockscreen.setEnabled(true);
		
			boolean useLockscreen = NolFunctions.Setting.load(SettingsActivity.this,
				R.string.settings_use_lockscreen_key, Boolean.class,
						getResources().getBoolean(R.bool.settings_use_lockscreen_defaultValue));
			mCheckBoxUseLockscreen.setChecked(useLockscreen);
		} else {
			mCheckBoxUseLockscreen.setEnabled(false);
		}
	}

	private void setEvents() {
		mCheckBoxAutoResume.setOnCheckedChangeListener(mCheckedChangeListener);
		mCheckBoxQuitOnBack.setOnCheckedChangeListener(mCheckedChangeListener);
		mCheckBoxResumeAfterCall.setOnCheckedChangeListener(mCheckedChangeListener);
		mCheckBoxResumeOnHeadset.setOnCheckedChangeListener(mCheckedChangeListener);
		mCheckBoxPauseOnHeadsetOff.setOnCheckedChangeListener(mCheckedChangeListener);

		// The lockscreen box still gets the listener, but while it is disabled the user cannot
		// toggle it, so nothing is saved for it.
		mCheckBoxUseLockscreen.setOnCheckedChangeListener(mCheckedChangeListener);

	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The done action only closes the screen, since every change has already been saved.
		if (id == R.id.action_done) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
