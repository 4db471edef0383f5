/*
 * Turns media-button broadcasts into playback calls on the AudioService instance: a key down of
 * play, pause, play/pause or the headset hook calls goPlay, next calls playNext and previous calls
 * playPrevious.
 */
package com.selladex.musicfolderplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Objects;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getName();
    @Override
    public void onReceive(Context context, Intent intent) {

        // requireNonNull throws for an intent with no action, before the action check below.
        Log.d(TAG, "action: " + Objects.requireNonNull(intent.getAction()));
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        Log.d(TAG, "event: " + keyEvent);

        if (keyEvent == null) {
            return;
        }
        int action = keyEvent.getAction();
        Log.d(TAG, Integer.toString(action));
        // Only key down is handled, so a press, which also sends key up, acts once.
        if (action == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, "test "+keyEvent.getKeyCode());
            int event = keyEvent.getKeyCode();


            // Other key codes are ignored.
            switch (event) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    AudioService.getInstance().goPlay();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    AudioService.getInstance().playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    AudioService.getInstance().playPrevious();
                    break;
            }
        }

    }
}
