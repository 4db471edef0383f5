/*
 * Lets the user turn the equalizer, bass boost and virtualizer on or off, pick an equalizer preset
 * or set custom band levels, and saves every choice through NolFunctions.Setting. The three audio
 * effects are static fields shared by the activity and the static Functions helpers;
 * Functions.setEqualizer, setBassBoost and setVirtualizer must have created them before the
 * activity opens, because setActivity reads them at once. onCreate finds the views, fills them
 * from saved settings and the effects' current state, then attaches the remaining listeners. Each
 * listener saves its setting first and then applies it to the effect.
 */
package com.selladex.musicfolderplayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class EqualizerActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getName();

    /**
     * Shared by every instance and by Functions; null until the matching Functions.set method
     * runs, and released by clearAudioFx.
     */
    private static Equalizer mEqualizer;
    private static BassBoost mBassBoost;
    private static Virtualizer mVirtualizer;

    private CheckBox checkBoxUseEqualizer;
    private Spinner spinnerPreset;
    private TextView textViewdBLabelLeft;
    private TextView textViewdBLabelRight;
    private LinearLayout linearLayoutBand;
    private CheckBox checkBoxUseBassBoost;
    private SeekBar seekBarBassBoost;
    private CheckBox checkBoxUseVirtualizer;
    private SeekBar seekBarVirtualizer;

    /**
     * Set by the first onItemSelected call, which the spinner delivers for its initial selection
     * after layout, so that call neither saves nor reapplies the preset; later calls come from the
     * user.
     */
    private boolean mSpinnerDelayHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        setViews();
        setActivity();
        setEvents();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setViews() {
        this.checkBoxUseEqualizer = findViewById(R.id.checkBoxUseEqualizer);
        this.spinnerPreset = findViewById(R.id.spinnerPreset);
        this.textViewdBLabelLeft = findViewById(R.id.textViewdBLabelLeft);
        this.textViewdBLabelRight = findViewById(R.id.textViewdBLabelRight);
        this.linearLayoutBand = findViewById(R.id.linearLayoutBand);
        this.checkBoxUseBassBoost = findViewById(R.id.checkBoxUseBassBoost);
        this.seekBarBassBoost = findViewById(R.id.seekBarBassBoost);
        this.checkBoxUseVirtualizer = findViewById(R.id.checkBoxUseVirtualizer);
        this.seekBarVirtualizer = findViewById(R.id.seekBarVirtualizer);
    }

    private void setActivity() {
        //action bar color
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.action_bar_background));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        //enable equalizer
        boolean useEqualizer = NolFunctions.Setting.load(getBaseContext(), R.string.setting_use_equalizer, Boolean.class, false);
        this.checkBoxUseEqualizer.setChecked(useEqualizer);

        //preset
        List<String> presetNames = PresetBand.getPresetNames();
        ArrayAdapter<String> presetAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, presetNames);
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinnerPreset.setAdapter(presetAdapter);

        String presetName = NolFunctions.Setting.load(getBaseContext(), R.string.setting_preset_name, String.class, "");
        int presetIndex = PresetBand.getPresetIndexByName(presetName);
        this.spinnerPreset.setSelection(presetIndex);
        this.spinnerPreset.setEnabled(useEqualizer);

        //level
        short bandLevelRange[] = mEqualizer.getBandLevelRange();
        short minEQLevel = bandLevelRange[0];
        short maxEQLevel = bandLevelRange[1];
        // Midpoint of the range, used only for the first label text; arrangeLevelView replaces the
        // labels when the equalizer is on.
        short level = (short) ((minEQLevel + maxEQLevel) / 2);
        this.textViewdBLabelLeft.setText(minEQLevel / 100 + " dB");
        this.textViewdBLabelRight.setText(maxEQLevel / 100 + " dB");

        short numberOfBands = mEqualizer.getNumberOfBands();
        // Each band adds two children to linearLayoutBand, its label then its bar, so band i's
        // label is child 2i and its bar child 2i+1; arrangeLevelView and the level listener look
        // them up by that order.
        for (short i = 0; i < numberOfBands; i++) {
            TextView txtEqualizerLevel = new TextView(this);
            txtEqualizerLevel.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            txtEqualizerLevel.setGravity(Gravity.CENTER_HORIZONTAL);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz.
            txtEqualizerLevel.setText((mEqualizer.getCenterFreq(i) / 1000) + " Hz : " + level + " dB");

            this.linearLayoutBand.addView(txtEqualizerLevel);

            LinearLayout.LayoutParams seekBarRowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            seekBarRowParams.weight = 1;

            SeekBar seekBarBandLevel = new SeekBar(this);
            seekBarBandLevel.setLayoutParams(seekBarRowParams);
            // Progress is the level's offset from the minimum: with a -1500..1500 range the bar
            // runs 0..3000, and progress 2000 stands for 500 millibels.
            seekBarBandLevel.setMax(maxEQLevel - minEQLevel);
            seekBarBandLevel.setProgress(seekBarBandLevel.getMax() / 2);
            // Starts disabled; arrangeLevelView enables bars only for the custom preset while the
            // equalizer is on.
            seekBarBandLevel.setEnabled(false);
            // The band index is stored as a Short so the level listener knows which band its bar
            // sets.
            seekBarBandLevel.setTag(i);
            seekBarBandLevel.setOnSeekBarChangeListener(onSeekBarChangeListenerLevel);
            this.linearLayoutBand.addView(seekBarBandLevel);
        }
        // Moves the bars to the equalizer's current levels and decides which bars can be dragged.
        arrangeLevelView(this.spinnerPreset.getSelectedItem().toString(), useEqualizer);

        //bass boost
        boolean useBassBoost = NolFunctions.Setting.load(getBaseContext(), R.string.setting_use_bass_boost, Boolean.class, false);
        this.checkBoxUseBassBoost.setChecked(useBassBoost);

        // BassBoost strength runs 0..1000, matching this bar.
        this.seekBarBassBoost.setMax(1000);
        short strengthRounded = mBassBoost.getRoundedStrength();
        // With no saved strength the bar starts at the effect's current rounded strength.
        int strength = NolFunctions.Setting.load(getBaseContext(), R.string.setting_bass_boost_strength, Integer.class, (int) strengthRounded);
        this.seekBarBassBoost.setProgress(strength);
        this.seekBarBassBoost.setEnabled(useBassBoost);

        //virtualizer
        boolean useVirtualizer = NolFunctions.Setting.load(getBaseContext(), R.string.setting_use_virtualizer, Boolean.class, false);
        this.checkBoxUseVirtualizer.setChecked(useVirtualizer);

        this.seekBarVirtualizer.setMax(1000);
        strengthRounded = mVirtualizer.getRoundedStrength();
        strength = NolFunctions.Setting.load(getBaseContext(), R.string.setting_virtualizer_strength, Integer.class, (int) strengthRounded);
        this.seekBarVirtualizer.setProgress(strength);
        this.seekBarVirtualizer.setEnabled(useVirtualizer);
    }

    /**
     * Attached after setActivity so the checkbox and progress values set there don't trigger
     * saving.
     */
    private void setEvents() {
        this.checkBoxUseEqualizer.setOnCheckedChangeListener(onCheckedChangeListener);
        this.spinnerPreset.setOnItemSelectedListener(onItemSelectedListener);

        this.checkBoxUseBassBoost.setOnCheckedChangeListener(onCheckedChangeListener);
        this.seekBarBassBoost.setOnSeekBarChangeListener(onSeekBarChangeListener);

        this.checkBoxUseVirtualizer.setOnCheckedChangeListener(onCheckedChangeListener);
        this.seekBarVirtualizer.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Shared by the bass boost and virtualizer bars and told apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are saved and applied; programmatic setProgress calls are ignored.
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.seekBarBassBoost:
                        NolFunctions.Setting.save(getBaseContext(), R.string.setting_bass_boost_strength, Integer.class, progress);
                        // The effect gets the new strength only if its checkbox is on; otherwise
                        // the value is just saved for later.
                        Functions.applyBassBoostSetting(checkBoxUseBassBoost.isChecked(), (short) progress);
                        break;

                    case R.id.seekBarVirtualizer:
                        NolFunctions.Setting.save(getBaseContext(), R.string.setting_virtualizer_strength, Integer.class, progress);
                        Functions.applyVirtualizerSetting(checkBoxUseVirtualizer.isChecked(), (short) progress);
                        break;
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerLevel = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String customName = PresetBand.getCustomName();

            // Edits count only when the equalizer is on and the custom preset is selected;
            // arrangeLevelView's own setProgress calls arrive with fromUser false and are skipped.
            if (fromUser && checkBoxUseEqualizer.isChecked() && spinnerPreset.getSelectedItem().toString().equals(customName)) {
                short i = (short) seekBar.getTag();
                String bandLevelTag = getResources().getString(R.string.setting_band_level);
                // Turns progress back into millibels: with a minimum of -1500, progress 2000 gives
                // 500.
                short level = (short) (progress + mEqualizer.getBandLevelRange()[0]);
                // Each band has its own key, the band-level resource string followed by the index,
                // which loadCustomBands reads back.
                NolFunctions.Setting.save(getBaseContext(), bandLevelTag + i, Integer.class, (int) level);
                mEqualizer.setBandLevel(i, level);

                // Label of the same band, found at child 2i.
                TextView textView = (TextView) linearLayoutBand.getChildAt(i * 2);
                textView.setText((mEqualizer.getCenterFreq(i) / 1000) + " Hz : " + level / 100 + " dB");
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!mSpinnerDelayHandled) {
                mSpinnerDelayHandled = true;
                return;
            }

            if (parent.getId() == R.id.spinnerPreset) {
                String presetName = parent.getSelectedItem().toString();
                NolFunctions.Setting.save(getBaseContext(), R.string.setting_preset_name, String.class, presetName);
                // Applies the preset only as far as the equalizer checkbox allows; with it off,
                // flat levels are written instead.
                applyEqualizerChange(checkBoxUseEqualizer.isChecked(), presetName);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Shared by all three checkboxes and told apart by view id; each case saves the flag before
     * applying it.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, "onCheckedChanged:" + isChecked);

            switch (buttonView.getId()) {
                case R.id.checkBoxUseEqualizer:
                    NolFunctions.Setting.save(getBaseContext(), R.string.setting_use_equalizer, Boolean.class, isChecked);
                    // The selected preset is reapplied so turning the equalizer back on restores
                    // it, while turning it off writes flat levels.
                    String presetName = spinnerPreset.getSelectedItem().toString();
                    applyEqualizerChange(isChecked, presetName);
                    break;
                case R.id.checkBoxUseBassBoost:
                    NolFunctions.Setting.save(getBaseContext(), R.string.setting_use_bass_boost, Boolean.class, isChecked);
                    // When turning on, the slider's current value becomes the strength; the slider
                    // is enabled only while the effect is on.
                    Functions.applyBassBoostSetting(isChecked, (short) seekBarBassBoost.getProgress());
                    seekBarBassBoost.setEnabled(isChecked);
                    break;
                case R.id.checkBoxUseVirtualizer:
                    NolFunctions.Setting.save(getBaseContext(), R.string.setting_use_virtualizer, Boolean.class, isChecked);
                    Functions.applyVirtualizerSetting(isChecked, (short) seekBarVirtualizer.getProgress());
                    seekBarVirtualizer.setEnabled(isChecked);
                    break;
            }
        }
    };

    /**
     * Syncs band labels and bars from the levels the equalizer now holds rather than from a preset
     * list, so the view shows what was written to the effect.
     */
    private void arrangeLevelView(String presetName, boolean useEqualizer) {
        short numberOfBands = mEqualizer.getNumberOfBands();
        if (useEqualizer) {
            String customName = PresetBand.getCustomName();
            for (short i = 0; i < numberOfBands; i++) {
                // Only the custom preset leaves bars draggable; other presets just show their
                // levels.
                boolean isCustomName = presetName.equals(customName);
                short level = mEqualizer.getBandLevel(i);

                TextView textView = (TextView) linearLayoutBand.getChildAt(i * 2);
                textView.setText(mEqualizer.getCenterFreq(i) / 1000 + " Hz : " + (level / 100) + " dB");

                SeekBar seekBar = (SeekBar) linearLayoutBand.getChildAt(i * 2 + 1);
                // Same offset as the bar's range, e.g. level -300 with minimum -1500 puts the bar
                // at 1200.
                seekBar.setProgress(level - mEqualizer.getBandLevelRange()[0]);
                seekBar.setEnabled(isCustomName);
            }
        } else {
            // With the equalizer off, bars are locked and labels keep their last text.
            for (short i = 0; i < numberOfBands; i++) {
                SeekBar seekBar = (SeekBar) linearLayoutBand.getChildAt(i * 2 + 1);
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Picks the levels for the state and preset, writes them to the equalizer, then updates the
     * spinner and bars; the order matters because arrangeLevelView reads the levels back from the
     * equalizer.
     */
    private void applyEqualizerChange(boolean useEqualizer, String presetName) {
        List<Short> bandLevels = Functions.getBandLevels(getBaseContext(), useEqualizer, presetName);
        Log.d(TAG, "bandlevels:" + bandLevels.toString());
        Functions.applyEqualizerSetting(bandLevels);
        this.spinnerPreset.setEnabled(useEqualizer);
        arrangeLevelView(presetName, useEqualizer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.equalizer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The done item closes the screen; the event still goes on to the superclass.
        if (id == R.id.action_done) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static helpers on the shared effects, callable without an activity instance.
     */
    public static class Functions {
        static public void applyEqualizerSetting(List<Short> bandLevels) {
            // List position i goes to band i.
            for (short i = 0; i < bandLevels.size(); i++) {
                mEqualizer.setBandLevel(i, bandLevels.get(i));
            }
        }

        static public void applyBassBoostSetting(boolean enabled, short strength) {
            // Turning off only disables the effect; its strength is left as it was.
            mBassBoost.setEnabled(enabled);
            if (enabled) {
                mBassBoost.setStrength(strength);
            }
        }

        static public void applyVirtualizerSetting(boolean enabled, short strength) {
            // Any exception from the virtualizer is caught and dropped, so the call never throws
            // to its caller.
            try {
                mVirtualizer.setEnabled(enabled);
                if (enabled) {
                    mVirtualizer.setStrength(strength);
                }
            } catch (Exception ignored) {
            }
        }

        static public List<Short> loadCustomBands(Context context) {
            List<Short> bandLevels = new ArrayList<>();
            int bandLevel;
            String bandTag;
            String bandLevelTag = context.getResources().getString(R.string.setting_band_level);

            // Bands with no saved level load as 0 millibels, i.e. flat.
            for (short i = 0; i < mEqualizer.getNumberOfBands(); i++) {
                bandTag = bandLevelTag + i;
                bandLevel = NolFunctions.Setting.load(context, bandTag, Integer.class, 0);
                bandLevels.add((short) bandLevel);
            }
            return bandLevels;
        }

        static public void setEqualizer(MediaPlayer mediaPlayer) {
            // Priority 0, attached to the player's audio session; each call replaces the shared
            // reference and switches the new effect on at once, as do setBassBoost and
            // setVirtualizer.
            mEqualizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            mEqualizer.setEnabled(true);
        }

        static public void setBassBoost(MediaPlayer mediaPlayer) {
            mBassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
            mBassBoost.setEnabled(true);
        }

        static public void setVirtualizer(MediaPlayer mediaPlayer) {
            mVirtualizer = new Virtualizer(0, mediaPlayer.getAudioSessionId());
            mVirtualizer.setEnabled(true);
        }

        /**
         * After release the shared effects can't be used until the set methods create new ones.
         */
        static public void clearAudioFx() {
            mEqualizer.release();
            mBassBoost.release();
            mVirtualizer.release();
        }

        static public List<Short> getBandLevels(Context context, boolean useEqualizer, String presetName) {
            List<Short> bandLevels;

            // With the equalizer off this returns the flat preset's levels; the effect itself is
            // not disabled here.
            if (useEqualizer) {
                // The custom preset comes from the saved per-band settings; any other name comes
                // from PresetBand.
                if (presetName.equals(PresetBand.getCustomName()))
                    bandLevels = loadCustomBands(context);
                else
                    bandLevels = PresetBand.getBandLevelsByName(presetName);
            } else {
                bandLevels = PresetBand.getBandLevelsByName(PresetBand.getFlatName());
            }
            return bandLevels;
        }
    }

}
