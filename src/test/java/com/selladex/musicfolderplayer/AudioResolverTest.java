/*
 * Tests query AudioResolver directly against the library HostedApp indexed. Each result is
 * compared with the fixture files' full paths, and no screen or playback is involved.
 */
package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AudioResolver's selections, sent to the media library that indexes the test's music folder. */
@RunWith(RobolectricTestRunner.class)
public class AudioResolverTest extends HostedApp {
    /**
     * HostedApp's field initializers run before this one, so context is already set when the
     * resolver is built.
     */
    private final AudioResolver resolver = new AudioResolver(context);

    /**
     * Reduces each returned row to its ExtraData, which for file rows holds the file's full path.
     */
    private List<String> paths(AudioResolver.ListType type, String arg) {
        List<String> paths = new ArrayList<>();
        for (ListItem item : resolver.getData(type, arg))
            paths.add(item.ExtraData);
        return paths;
    }

    @Test
    public void folderFilesAreItsDirectChildrenOnly() {
        String jazz = jazzD.getParent();
        // Jazz holds d.wav and the subfolder Live, and only d.wav counts as a direct child.
        assertEquals(Arrays.asList(jazzD.getPath()), paths(AudioResolver.ListType.LIST_FILES, jazz));
        assertEquals(Arrays.asList(jazzD.getPath()), resolver.getResolvedFiles(AudioResolver.ResolveType.FILES_IN_FOLDER, jazz));
        // The expected order is plain string order of the paths, where "Live" sorts before "d.wav"
        // because capitals come first; Ringtones/r.wav is left out.
        assertEquals(Arrays.asList(liveE.getPath(), jazzD.getPath(), rockA.getPath(), rockB.getPath(), rockC.getPath()),
                resolver.getResolvedFiles(AudioResolver.ResolveType.ALL_FILES, ""));
    }

    @Test
    public void favoritesMatchExactPathsOnly() {
        assertEquals(Arrays.asList(), paths(AudioResolver.ListType.LIST_FAVORITES, ""));
        // Three entries: the Rock folder itself, c's exact path, and b's path with a trailing "x".
        // Only c is a file path that matches exactly.
        NolFunctions.Setting.save(context, R.string.favorites_array_string, String.class,
                rockA.getParent() + "," + rockC.getPath() + "," + rockB.getPath() + "x");
        assertEquals(Arrays.asList(rockC.getPath()), paths(AudioResolver.ListType.LIST_FAVORITES, ""));
        // c is the third row of Rock's a, b, c, and its favorite status shows as a star prefix on
        // its name.
        assertEquals("★ c.wav", resolver.getData(AudioResolver.ListType.LIST_FILES, rockC.getParent()).get(2).FileName);
    }

    @Test
    public void searchMatchesPathTitleOrArtistOutsideSystemFolders() {
        assertEquals(Arrays.asList(liveE.getPath()), paths(AudioResolver.ListType.LIST_SEARCH, "live"));
        assertEquals(Arrays.asList(jazzD.getPath()), paths(AudioResolver.ListType.LIST_SEARCH, "blue train"));
        assertEquals(Arrays.asList(jazzD.getPath()), paths(AudioResolver.ListType.LIST_SEARCH, "COLTRANE"));
        // Only Ringtones/r.wav contains this text, and that folder is excluded, so nothing comes
        // back.
        assertEquals(Arrays.asList(), paths(AudioResolver.ListType.LIST_SEARCH, "r.wav"));
    }

    @Test
    public void fileInfoComesFromTheLibraryAndStaysEmptyForAnUnknownFile() {
        AudioFileInfo info = new AudioFileInfo(jazzD.getPath());
        resolver.fillAudioFileInfo(info);
        assertEquals("Blue Train", info.Title);
        assertEquals("Coltrane", info.Artist);
        AudioFileInfo unknown = new AudioFileInfo(jazzD.getPath() + ".gone");
        resolver.fillAudioFileInfo(unknown);
        // A path the library does not list leaves the title empty.
        assertEquals("", unknown.Title);
    }
}
