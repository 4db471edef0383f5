/*
 * Tests open the equalizer screen the way a user does and check that its checkboxes, preset
 * spinner and seek bars reach the effects attached to the service's player and are saved as
 * settings. The effects are read back from EqualizerActivity's static fields. DeviceAudioEffects'
 * shadows give them a -15..15 dB level range, five centre frequencies, and strengths and levels
 * that start at 0.
 */
package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The equalizer screen, opened from the main screen's overflow panel, and the player's effects. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest extends HostedApp {
    private EqualizerActivity equalizerScreen;

    /**
     * The screen is built from the intent MainActivity actually started, so it gets whatever that
     * intent carries.
     */
    private void openEqualizer() {
        launch();
        overflow(R.id.textViewEqualizer);
        equalizerScreen = Robolectric.buildActivity(EqualizerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
    }

    /** The effect that the service attached to its player, as EqualizerActivity holds it. */
    private static <T extends AudioEffect> T effect(String field) {
        // Reads a static effect field of EqualizerActivity by name, so renaming the field breaks
        // these tests.
        return ReflectionHelpers.getStaticField(EqualizerActivity.class, field);
    }

    /**
     * Five bands match the five centre frequencies the equalizer shadow reports.
     */
    private short[] bandLevels() {
        Equalizer equalizer = effect("mEqualizer");
        short[] levels = new short[5];
        for (short i = 0; i < 5; i++)
            levels[i] = equalizer.getBandLevel(i);
        return levels;
    }

    private void drag(SeekBar seekBar, int progress) {
        // setProgress reports a change with fromUser false, so the listener is called again with
        // true, as a finger drag would.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    private String bandLabel(int band) {
        // Each band takes two children, a label and then a seek bar, so band n's label is child 2n
        // and its bar is child 2n + 1.
        return ((TextView) ((LinearLayout) equalizerScreen.findViewById(R.id.linearLayoutBand)).getChildAt(band * 2)).getText().toString();
    }

    @Test
    public void presetAndCustomBandLevelsReachTheEqualizerAndAreSaved() {
        openEqualizer();
        LinearLayout bands = equalizerScreen.findViewById(R.id.linearLayoutBand);
        assertEquals(10, bands.getChildCount());
        // The left label comes from the shadow's range of -1500..1500 millibels, shown as dB.
        assertEquals("-15 dB", ((TextView) equalizerScreen.findViewById(R.id.textViewdBLabelLeft)).getText().toString());

        equalizerScreen.findViewById(R.id.checkBoxUseEqualizer).performClick();
        assertTrue(setting(R.string.setting_use_equalizer, Boolean.class, false));
        Spinner preset = equalizerScreen.findViewById(R.id.spinnerPreset);
        assertTrue(preset.isEnabled());
        // Presets can be selected only after the equalizer checkbox has enabled the spinner.
        preset.setSelection(PresetBand.getPresetIndexByName("Rock"));
        idle();
        assertEquals("Rock", setting(R.string.setting_preset_name, String.class, ""));
        // Levels are millibels, so the label "5 dB" for band 0 is 500 at the 60000 mHz centre
        // frequency. Under a preset the band bars are disabled.
        assertEquals("[500, 300, -100, 300, 500]", Arrays.toString(bandLevels()));
        assertEquals("60 Hz : 5 dB", bandLabel(0));
        assertFalse(bands.getChildAt(1).isEnabled());

        preset.setSelection(PresetBand.getPresetNames().indexOf(PresetBand.getCustomName()));
        idle();
        SeekBar band0 = (SeekBar) bands.getChildAt(1);
        assertTrue(band0.isEnabled());
        // The bar runs from the range's minimum, so progress 2100 gives a level of 2100 - 1500 =
        // 600 millibels. The other bands stay at 0.
        drag(band0, 2100);
        assertEquals(600, (int) NolFunctions.Setting.load(context, context.getString(R.string.setting_band_level) + 0, Integer.class, 0));
        assertEquals("[600, 0, 0, 0, 0]", Arrays.toString(bandLevels()));
        assertEquals("60 Hz : 6 dB", bandLabel(0));

        equalizerScreen.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(equalizerScreen.isFinishing());
        // A fresh service re-applies the saved custom level, so the equalizer still reads 600
        // after the screen has finished.
        Robolectric.setupService(AudioService.class);
        assertEquals("[600, 0, 0, 0, 0]", Arrays.toString(bandLevels()));
    }

    @Test
    public void bassBoostAndVirtualizerStrengthsReachTheirEffectsAndAreSaved() {
        openEqualizer();
        SeekBar bassBoost = equalizerScreen.findViewById(R.id.seekBarBassBoost);
        // The strength bar stays disabled until its checkbox is ticked.
        assertFalse(bassBoost.isEnabled());
        equalizerScreen.findViewById(R.id.checkBoxUseBassBoost).performClick();
        assertTrue(bassBoost.isEnabled());
        drag(bassBoost, 700);
        BassBoost bassBoostEffect = effect("mBassBoost");
        assertTrue(bassBoostEffect.getEnabled());
        assertEquals(700, bassBoostEffect.getRoundedStrength());
        assertEquals(700, (int) setting(R.string.setting_bass_boost_strength, Integer.class, 0));

        // The virtualizer follows the same pattern as bass boost: the checkbox enables the effect,
        // and the drag sets and saves its strength.
        equalizerScreen.findViewById(R.id.checkBoxUseVirtualizer).performClick();
        drag(equalizerScreen.findViewById(R.id.seekBarVirtualizer), 300);
        Virtualizer virtualizer = effect("mVirtualizer");
        assertTrue(virtualizer.getEnabled());
        assertEquals(300, virtualizer.getRoundedStrength());
        assertTrue(setting(R.string.setting_use_virtualizer, Boolean.class, false));
        assertEquals(300, (int) setting(R.string.setting_virtualizer_strength, Integer.class, 0));
    }
}
