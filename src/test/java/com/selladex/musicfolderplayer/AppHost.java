package com.selladex.musicfolderplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaLibraryProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The host's part of a start, as a device and a user do it: the media library indexes the music
 * folder, the player reads the files that it holds, the permissions MainActivity asks for are
 * granted, and the real AudioService is handed to bindService.
 */
final class AppHost {
    private AppHost() {
    }

    static AudioService start(File musicFolder) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media").index(musicFolder);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> mediaInfo(app, dataSource));
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT);
        AudioService service = Robolectric.setupService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
    }

    /**
     * A file the library holds and the disk still has plays, from its file URI, for the duration
     * the library gives; any other makes setDataSource throw, as a device's player does.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(Application app, DataSource dataSource) {
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (new File(path).exists() && DataSource.toDataSource(app, Uri.fromFile(new File(path))).equals(dataSource))
                    return new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 0);
            }
        }
        return null;
    }
}
