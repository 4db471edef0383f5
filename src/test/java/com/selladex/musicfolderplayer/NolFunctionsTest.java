/*
 * Checks helpers in NolFunctions under Robolectric: typed settings stored through the application
 * context, splitting of file paths, joining and splitting lists on a delimiter, and time
 * formatting. Each test feeds edge inputs and asserts the exact output.
 */
package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NolFunctionsTest {
    @Test
    public void typedSettingsFallBackToTheDefaultForAWrongStoredType() {
        Context context = RuntimeEnvironment.getApplication();
        // The value is stored as an Integer. Reading it back under other types shows what a type
        // mismatch yields.
        NolFunctions.Setting.save(context, "key", Integer.class, 5);
        assertEquals(5, (int) NolFunctions.Setting.load(context, "key", Integer.class, 0));
        assertEquals(true, NolFunctions.Setting.load(context, "key", Boolean.class, true));
        // Boolean and String reads get their given defaults back, but the Double read below yields
        // null rather than its default 1.0.
        assertEquals("none", NolFunctions.Setting.load(context, "key", String.class, "none"));
        assertNull(NolFunctions.Setting.load(context, "key", Double.class, 1.0));
    }

    @Test
    public void pathSplittingEdgeCases() {
        assertEquals("/music", NolFunctions.File.getFullPath("/music/a.mp3"));
        // A file in the root folder, or an empty path, yields "/" as its parent.
        assertEquals("/", NolFunctions.File.getFullPath("/a.mp3"));
        assertEquals("/", NolFunctions.File.getFullPath(""));
        assertEquals("a.mp3", NolFunctions.File.getFileName("a.mp3"));
        assertEquals("", NolFunctions.File.getFileName("/music/"));
        assertEquals("music", NolFunctions.File.getFolderName("/sd/music"));
        // A trailing slash leaves no last segment, so the folder name comes back as "/", the same
        // as for null.
        assertEquals("/", NolFunctions.File.getFolderName("/music/"));
        assertEquals("/", NolFunctions.File.getFolderName(null));
    }

    @Test
    public void listsJoinAndSplitOnTheDelimiter() {
        assertEquals("a,b", NolFunctions.NolString.convertToString(new ArrayList<>(Arrays.asList("a", "b")), ","));
        assertEquals("", NolFunctions.NolString.convertToString(new ArrayList<>(), ","));
        assertEquals(Arrays.asList(), NolFunctions.NolString.convertToArray("", ","));
        // The empty middle piece is kept, but the trailing empty piece after the last comma is
        // not.
        assertEquals(Arrays.asList("a", "", "b"), NolFunctions.NolString.convertToArray("a,,b,", ","));
    }

    @Test
    public void formatTimeTruncatesToMinutesAndSeconds() {
        // 3725999 ms truncates to 3725 s, which is 62 min 5 s. Minutes go past 59 with no hours
        // field.
        assertEquals("62:05", NolFunctions.formatTime(3725999L));
        assertEquals("0:00", NolFunctions.formatTime(0L));
    }
}
