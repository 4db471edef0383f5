package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.providers.media.MediaLibraryProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app in its host: a music folder of small WAV files, the host's
 * part of the start (AppHost) and the steps a user takes on the main screen.
 */
abstract class HostedApp {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected final Context context = RuntimeEnvironment.getApplication();
    protected File music, rockA, rockB, rockC, jazzD, liveE;
    protected AudioService service;
    protected MediaPlayer player;
    protected MainActivity activity;

    @Before
    public void startHost() throws IOException {
        music = temp.newFolder("music");
        rockA = wav("Rock/a.wav", 8, null);
        rockB = wav("Rock/b.wav", 3, null);
        rockC = wav("Rock/c.wav", 3, null);
        jazzD = wav("Jazz/d.wav", 4, new String[] {"Blue Train", "Coltrane"});
        liveE = wav("Jazz/Live/e.wav", 2, null);
        wav("Ringtones/r.wav", 1, null);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        service = AppHost.start(music);
    }

    /** Stops the service's playback thread and closes the library, as the host's shutdown does. */
    @After
    public void stopHost() {
        service.onDestroy();
        try (ContentProviderClient library = context.getContentResolver().acquireContentProviderClient("media")) {
            library.getLocalContentProvider().shutdown();
        }
    }

    /** A silent 8 kHz 8-bit mono WAV file, with an ID3v1 title and artist where tags are given. */
    private File wav(String path, int seconds, String[] tags) throws IOException {
        File file = new File(music, path);
        file.getParentFile().mkdirs();
        int size = 8000 * seconds;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[size]);
            if (tags != null) {
                byte[] tag = new byte[128];
                System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
                System.arraycopy(tags[0].getBytes(), 0, tag, 3, tags[0].length());
                System.arraycopy(tags[1].getBytes(), 0, tag, 33, tags[1].length());
                out.write(tag);
            }
        }
        return file;
    }

    /** Writes a one-second file into a new folder and adds that folder to the library. */
    protected File addToLibrary(String path) throws IOException {
        File file = wav(path, 1, null);
        try (ContentProviderClient library = context.getContentResolver().acquireContentProviderClient("media")) {
            ((MediaLibraryProvider) library.getLocalContentProvider()).index(file.getParentFile());
        }
        return file;
    }

    protected void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets playback and the app's clock run on for this long. */
    protected static void play(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /** Waits for what the app's own threads post to the main looper, up to three seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Opens the overflow panel with its action bar button and picks an item. */
    protected void overflow(int itemId) {
        click(R.id.action_overflow);
        click(itemId);
    }

    protected ListView list() {
        return activity.findViewById(R.id.listViewList);
    }

    protected ListItem row(int position) {
        return (ListItem) list().getAdapter().getItem(position);
    }

    protected List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++)
            names.add(row(i).FileName + "|" + row(i).Duration);
        return names;
    }

    protected void tapRow(int position) {
        View view = list().getAdapter().getView(position, null, list());
        list().performItemClick(view, position, position);
        idle();
    }

    protected void longPressRow(int position) {
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position);
        idle();
    }

    /** Opens a folder row of the folder list by its name. */
    protected void openFolder(String name) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            if (row(i).FileName.equals(name)) {
                tapRow(i);
                return;
            }
        }
        throw new AssertionError("no folder row " + name);
    }

    /** Starts the main screen where it is not running yet, opens a folder and taps a file. */
    protected void playFromFolder(String folder, int position) {
        if (activity == null)
            launch();
        openFolder(folder);
        tapRow(position);
    }

    protected <T> T setting(int keyId, Class<T> type, T defaultValue) {
        return NolFunctions.Setting.load(context, keyId, type, defaultValue);
    }
}
