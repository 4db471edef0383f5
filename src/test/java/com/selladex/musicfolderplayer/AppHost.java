package com.selladex.musicfolderplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start, as a device and a user do it: grants the permissions MainActivity
 * asks for and hands the real AudioService to bindService.
 */
final class AppHost {
    private AppHost() {
    }

    static AudioService start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT);
        AudioService service = Robolectric.setupService(AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
        return service;
    }
}
