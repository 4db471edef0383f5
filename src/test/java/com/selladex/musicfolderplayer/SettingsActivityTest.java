/*
 * Opens settings from the main screen's overflow panel. It checks that each checkbox shows its
 * stored setting and that a click saves the flipped value at once. It also checks that the
 * lockscreen box is disabled and that Done finishes the screen.
 */
package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Settings, opened from the main screen's overflow panel. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends HostedApp {
    @Test
    public void checkboxesShowTheSettingsAndSaveEachToggleAtOnce() {
        // Stored before launch, so this box shows the stored true.
        NolFunctions.Setting.save(context, R.string.settings_quit_on_back_key, Boolean.class, true);
        launch();
        overflow(R.id.textViewSettings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // boxes, keys and shown are parallel arrays indexed together. A new setting needs an entry
        // in each, in the same position.
        int[] boxes = {R.id.checkBoxAutoReume, R.id.checkBoxQuitOnBack, R.id.checkBoxResumeAfterCall,
                R.id.checkBoxResumeOnHeadset, R.id.checkBoxPauseOnHeadsetOff};
        int[] keys = {R.string.settings_auto_resume_key, R.string.settings_quit_on_back_key,
                R.string.settings_resume_after_call_key, R.string.settings_resume_on_headset_key,
                R.string.settings_pause_on_headset_off_key};
        // Expected starting states. Of these, only quit-on-back was stored by this test.
        boolean[] shown = {false, true, true, true, true};
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = settings.findViewById(boxes[i]);
            assertEquals(shown[i], box.isChecked());
            box.performClick();
            // The read uses the old state as its default. A click that saved nothing would return
            // that default and fail the check.
            assertEquals(!shown[i], setting(keys[i], Boolean.class, shown[i]));
        }
        // The lockscreen box is shown but cannot be changed.
        assertFalse(settings.findViewById(R.id.checkBoxUseLockscreen).isEnabled());

        settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(settings.isFinishing());
    }
}
