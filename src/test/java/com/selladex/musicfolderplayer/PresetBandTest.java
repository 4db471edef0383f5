/*
 * Checks PresetBand's name lookups and its list of preset names.
 */
package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PresetBandTest {
    @Test
    public void lookupIgnoresCaseFallsBackToFlatAndNamesEndWithCustom() {
        // The name matches regardless of case.
        assertEquals(Arrays.asList((short) 400, (short) 100, (short) 900, (short) 300, (short) 0),
                PresetBand.getBandLevelsByName("heavy METAL"));
        // A name that matches no preset yields index 3.
        assertEquals(3, PresetBand.getPresetIndexByName("Unknown"));
        assertEquals(Arrays.asList((short) 0, (short) 0, (short) 0, (short) 0, (short) 0),
                PresetBand.getBandLevelsByName(PresetBand.getCustomName()));
        assertEquals("Flat", PresetBand.getFlatName());
        // There are eleven names, with Custom last at index 10.
        assertEquals(11, PresetBand.getPresetNames().size());
        assertEquals("Custom", PresetBand.getPresetNames().get(10));
    }
}
