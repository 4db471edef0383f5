/*
 * Turns media button broadcasts into AudioService playback calls: next, previous, or goPlay for
 * both the headset hook and play/pause keys.
 */
package com.selladex.musicfolderplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class RemoteControlReceiver extends BroadcastReceiver {
	private final String TAG = getClass().getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		Log.d(TAG, "key:" + keyEvent);

		// Only key-down events act, so the matching key-up of the same press is ignored; key codes
		// not listed below do nothing.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = keyEvent.getKeyCode();

			switch (keyCode) {
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					AudioService.getInstance().playNext();
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					AudioService.getInstance().playPrevious();
					break;
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					AudioService.getInstance().goPlay();
					break;
			}
		}

	}

}
