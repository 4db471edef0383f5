/*
 * Tests start the main screen through HostedApp, with the service already bound by the host, and
 * act as a user does. They cover restoring state on start, permission refusal, folder and file
 * lists, the play, next, previous, repeat and shuffle buttons, the seek bar, A-B repeat, the sleep
 * timer, favorites, renaming, overflow items, back and view intents. Assertions read the service's
 * state, saved settings, views, and Robolectric's records of toasts, dialogs, started activities
 * and unbound connections.
 */
package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** The main screen's jobs, started as a user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HostedApp {

    private int icon(int viewId) {
        // Compares icons by the drawable resource an ImageButton's image was created from, so they
        // can be matched against R.drawable ids.
        return shadowOf(((ImageButton) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private boolean highlighted(int position) {
        // getView with no view to reuse builds a fresh row, whose background colour shows whether
        // the row is marked as selected.
        ListItemView view = (ListItemView) list().getAdapter().getView(position, null, list());
        return ((ColorDrawable) view.getBackground()).getColor() == context.getColor(R.color.list_item_selected_background);
    }

    @Test
    public void startRestoresLastFileRepeatAndShuffleAndAutoResumes() {
        NolFunctions.Setting.save(context, R.string.file_to_play, String.class, rockB.getPath());
        NolFunctions.Setting.save(context, R.string.file_last_position, Integer.class, 1500);
        // Repeat is saved as the enum's ordinal.
        NolFunctions.Setting.save(context, R.string.setting_repeat, Integer.class, AudioService.RepeatType.ONE.ordinal());
        NolFunctions.Setting.save(context, R.string.setting_shuffle, Boolean.class, true);
        NolFunctions.Setting.save(context, R.string.settings_auto_resume_key, Boolean.class, true);
        launch();

        assertEquals(rockB.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
        // With auto-resume on, launching must restore b and start it at the saved 1500 ms, within
        // 100 ms.
        assertEquals(1500, service.getMediaCurrentPosition(), 100);
        assertEquals(AudioService.RepeatType.ONE, service.getRepeatType());
        assertTrue(service.getShuffleFlag());
        assertEquals(R.drawable.ic_repeat_one, icon(R.id.imageButtonRepeat));
        assertEquals(R.drawable.ic_shuffle_on, icon(R.id.imageButtonShuffle));
        assertEquals(R.drawable.ic_pause, icon(R.id.imageButtonPlay));
    }

    @Test
    public void startWithoutAutoResumeOnlyEnablesPlay() {
        NolFunctions.Setting.save(context, R.string.file_to_play, String.class, rockB.getPath());
        launch();

        assertTrue(service.isMediaStopped());
        assertTrue(activity.findViewById(R.id.imageButtonPlay).isEnabled());
        // Without auto-resume nothing is loaded, so only play is usable and repeat keeps its
        // FOLDER default.
        assertFalse(activity.findViewById(R.id.imageButtonNext).isEnabled());
        assertEquals(AudioService.RepeatType.FOLDER, service.getRepeatType());
    }

    @Test
    public void refusedPermissionShowsTheFinishDialog() {
        // Only the audio permission is denied; AppHost grants the others.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        launch();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.permission_read_disk_check), shadowOf(explanation).getMessage());
        // Accepting the explanation must ask for exactly the denied permission.
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_AUDIO), Arrays.asList(asked));

        // A denied result replaces the explanation with a finish dialog, whose button closes the
        // screen.
        activity.onRequestPermissionsResult(123, asked, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.permission_read_disk_alert), shadowOf(finish).getMessage());
        finish.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderListCountsFilesAndLeavesOutSystemFolders() throws IOException {
        addToLibrary("Rock/ab/f.wav"); // sorts between Rock's own files
        launch();
        // Folder rows show their file count in the duration slot, and Ringtones is left out. The
        // order matches the all-files path order of each folder's first file: Jazz/Live/e.wav
        // before Jazz/d.wav, and Rock/a.wav before Rock/ab/f.wav.
        assertEquals(Arrays.asList("Favorites|0", "Live|1", "Jazz|1", "Rock|3", "ab|1"), rowNames());
        assertEquals(context.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void openFolderListsItsFilesAndBackAndUpReturn() {
        launch();
        openFolder("Jazz");
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Jazz", actionBar.getTitle());
        assertEquals(Arrays.asList("d.wav|4000"), rowNames());
        // FileInfo is "artist - title" from the tags, and the four-second duration is shown as
        // "0:04".
        assertEquals("Coltrane - Blue Train", row(0).FileInfo);
        assertEquals("0:04", ((TextView) list().getAdapter().getView(0, null, list())
                .findViewById(R.id.textViewPlayTime)).getText().toString());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        activity.onBackPressed();
        assertEquals(context.getString(R.string.app_name), actionBar.getTitle());
        // The folder list is back with its four rows: Favorites, Live, Jazz and Rock.
        assertEquals(4, list().getAdapter().getCount());

        openFolder("Rock");
        // An untagged file shows "<unknown>" as artist and its name without extension as title.
        assertEquals("<unknown> - a", row(0).FileInfo);
        // The home button, like back, returns to the folder list and also removes the up arrow.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(4, list().getAdapter().getCount());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0);
    }

    @Test
    public void tapFilePlaysAndHighlightsItAndSeekBarFollows() throws InterruptedException, IOException {
        playFromFolder("Rock", 1);

        assertEquals(rockB.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
        assertEquals(rockB.getPath(), setting(R.string.file_to_play, String.class, ""));
        assertEquals(R.drawable.ic_pause, icon(R.id.imageButtonPlay));
        assertTrue(activity.findViewById(R.id.seekBarPlaying).isEnabled());
        // Only the playing row is highlighted.
        assertTrue(highlighted(1));
        assertFalse(highlighted(0));

        // The total time and seek bar range are set from the app's own thread, so the test waits
        // for them instead of idling once.
        waitFor(() -> text(R.id.textViewTotal).equals("0:03"));
        assertEquals(3000, ((SeekBar) activity.findViewById(R.id.seekBarPlaying)).getMax());

        // A name with '#' and '?', characters that have special meaning in a URI, must still
        // resolve to the same file and play.
        File hash = addToLibrary("Hits/no #1?.wav");
        activity.onBackPressed();
        playFromFolder("Hits", 0);
        assertEquals(hash.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
    }

    @Test
    public void playButtonStopsThenReloadsTheSavedFileAtItsPosition() {
        playFromFolder("Rock", 0);
        click(R.id.imageButtonPlay);
        // The play button stops rather than pauses, which also disables next.
        assertTrue(service.isMediaStopped());
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(R.id.imageButtonPlay));
        assertFalse(activity.findViewById(R.id.imageButtonNext).isEnabled());

        NolFunctions.Setting.save(context, R.string.file_last_position, Integer.class, 2500);
        // Play reloads the saved file a at the saved 2500 ms.
        click(R.id.imageButtonPlay);
        assertEquals(rockA.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
        assertEquals(2500, service.getMediaCurrentPosition(), 100);
        assertEquals(R.drawable.ic_pause, icon(R.id.imageButtonPlay));
    }

    @Test
    public void nextAndPreviousWalkTheFolderTheFavoritesAndAllFiles() {
        // Favorites hold c and d.
        NolFunctions.Setting.save(context, R.string.favorites_array_string, String.class, rockC.getPath() + "," + jazzD.getPath());
        playFromFolder("Rock", 0);
        click(R.id.imageButtonNext);
        assertEquals(rockB.getPath(), service.getFilePlaying());
        click(R.id.imageButtonPrevious);
        // The first previous goes from b back to a; the second, from Rock's first file, wraps to
        // c.
        click(R.id.imageButtonPrevious);
        assertEquals(rockC.getPath(), service.getFilePlaying());

        activity.onBackPressed();
        openFolder("Favorites");
        // The favorites list shows d then c, so row 1 is c, and next from the last row wraps to d,
        // keeping the player in favorites.
        tapRow(1);
        click(R.id.imageButtonNext);
        assertEquals(jazzD.getPath(), service.getFilePlaying());
        assertTrue(service.isInFavorites());
        assertEquals("Favorites", activity.getSupportActionBar().getTitle());

        // Three taps from the FOLDER default pass ONE and NONE and land on ALL.
        for (int i = 0; i < 3; i++)
            click(R.id.imageButtonRepeat);
        assertEquals(AudioService.RepeatType.ALL, service.getRepeatType());
        click(R.id.imageButtonNext);
        // Under ALL, next leaves favorites and follows the all-files order e, d, a, b, c, so after
        // d comes a.
        assertEquals(rockA.getPath(), service.getFilePlaying());
        assertFalse(service.isInFavorites());
        assertTrue(player.isPlaying());
    }

    @Test
    public void repeatButtonCyclesWithToastAndIsSaved() {
        launch();
        // The cycle starts from the FOLDER default, and each step must change the icon, the toast
        // and the saved ordinal together.
        AudioService.RepeatType[] types = {AudioService.RepeatType.ONE, AudioService.RepeatType.NONE,
                AudioService.RepeatType.ALL, AudioService.RepeatType.FOLDER};
        int[] icons = {R.drawable.ic_repeat_one, R.drawable.ic_repeat_x, R.drawable.ic_repeat_all, R.drawable.ic_repeat_folder};
        String[] toasts = {"Repeat: one file", "Repeat: off", "Repeat: all files", "Repeat: folder"};
        for (int i = 0; i < types.length; i++) {
            click(R.id.imageButtonRepeat);
            assertEquals(types[i], service.getRepeatType());
            assertEquals(icons[i], icon(R.id.imageButtonRepeat));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(types[i].ordinal(), (int) setting(R.string.setting_repeat, Integer.class, -1));
        }
    }

    @Test
    public void shuffleButtonTogglesWithToastAndIsSaved() {
        launch();
        // Each tap flips the flag and must update the saved setting, the icon and the toast.
        click(R.id.imageButtonShuffle);
        assertTrue(service.getShuffleFlag());
        assertTrue(setting(R.string.setting_shuffle, Boolean.class, false));
        assertEquals(R.drawable.ic_shuffle_on, icon(R.id.imageButtonShuffle));
        assertEquals("Shuffle: on", ShadowToast.getTextOfLatestToast());
        click(R.id.imageButtonShuffle);
        assertFalse(service.getShuffleFlag());
        assertFalse(setting(R.string.setting_shuffle, Boolean.class, true));
        assertEquals(R.drawable.ic_shuffle_off, icon(R.id.imageButtonShuffle));
        assertEquals("Shuffle: off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekBarDragSeeks() throws InterruptedException {
        playFromFolder("Rock", 0);
        SeekBar bar = activity.findViewById(R.id.seekBarPlaying);
        // The bar's maximum becomes a's 8000 ms only after the app's thread reports the duration,
        // so dragging any earlier would seek on the wrong scale.
        waitFor(() -> bar.getMax() == 8000);
        // The touch lands halfway along the track between the paddings, so the seek goes to half
        // of 8000 ms, about 4000 ms.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
        assertEquals(4000, service.getMediaCurrentPosition(), 200);
    }

    @Test
    public void abRepeatMarksLoopBackThenResetAndClose() throws InterruptedException {
        playFromFolder("Rock", 0);
        overflow(R.id.textViewABRepeat);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRepeatA).getVisibility());

        play(2000);
        // A is marked at 0:02 and B at 0:04 of play.
        click(R.id.buttonRepeatA);
        assertEquals("0:02", text(R.id.buttonRepeatA));
        play(2000);
        click(R.id.buttonRepeatB);
        assertEquals("0:04", text(R.id.buttonRepeatB));
        // One more second passes B, so playback jumps back to A. The test waits because that check
        // runs off the main looper.
        play(1000);
        waitFor(() -> service.getMediaCurrentPosition() < 4000);
        assertEquals(service.getRepeatA(), service.getMediaCurrentPosition(), 100);

        // Tapping a marked A again clears it to 0 and restores its "A" label; reset clears B.
        click(R.id.buttonRepeatA);
        assertEquals(0, service.getRepeatA());
        assertEquals("A", text(R.id.buttonRepeatA));
        click(R.id.buttonRepeatReset);
        assertEquals(0, service.getRepeatB());
        assertEquals("B", text(R.id.buttonRepeatB));
        click(R.id.imageButtonClose);
        assertEquals(View.GONE, activity.findViewById(R.id.buttonRepeatA).getVisibility());
    }

    @Test
    public void sleepTimerCountsDownAndClosesTheApp() throws InterruptedException {
        launch();
        overflow(R.id.textViewSleepTimer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioButton minutes = dialog.findViewById(R.id.radioButtonTime);
        // Nothing is playing, so the end-of-song option is disabled and only a time can be chosen.
        assertEquals("10 minutes", minutes.getText().toString());
        assertFalse(dialog.findViewById(R.id.radioButtonSong).isEnabled());
        ((SeekBar) dialog.findViewById(R.id.seekBarTime)).setProgress(0);
        // Progress 0 is one minute, so progress n stands for n + 1 minutes.
        assertEquals("1 minutes", minutes.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The countdown shows 1:00, 0:30 after another 30 s, and the app finishes only after a
        // further 31 s, 61 s in all.
        waitFor(() -> text(R.id.textViewTimerCount).equals("1:00"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewTimerCount).getVisibility());
        play(30000);
        waitFor(() -> text(R.id.textViewTimerCount).equals("0:30"));
        assertFalse(activity.isFinishing());
        play(31000);
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void favoritesAddSortedWithMarkAndRemove() {
        launch();
        openFolder("Rock");
        // Row 2 is c, which is not a favorite yet, so the dialog offers to add it.
        longPressRow(2);
        TextView favorites = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewFavorites);
        assertEquals("Add to Favorites", favorites.getText().toString());
        favorites.performClick();
        idle();
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        longPressRow(0);
        favorites.performClick();
        idle();
        // c was added before a, yet the saved list is sorted as a then c.
        assertEquals(rockA.getPath() + "," + rockC.getPath(), setting(R.string.favorites_array_string, String.class, ""));
        // Rows of favorite files carry a star in the folder list, but not in the Favorites list
        // itself.
        assertEquals(Arrays.asList("★ a.wav|8000", "b.wav|3000", "★ c.wav|3000"), rowNames());

        activity.onBackPressed();
        assertEquals("Favorites|2", rowNames().get(0));
        openFolder("Favorites");
        assertEquals("Favorites", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("a.wav|8000", "c.wav|3000"), rowNames());
        // Removing c from the Favorites list drops its row there at once.
        longPressRow(1);
        assertEquals("Remove from Favorites", favorites.getText().toString());
        favorites.performClick();
        idle();
        assertEquals("Removed from Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("a.wav|8000"), rowNames());
    }

    private void rename(int position, String newName) {
        longPressRow(position);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewRename).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        // The rename box starts with the file's current name.
        assertEquals(new File(row(position).ExtraData).getName(), name.getText().toString());
        name.setText(newName);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void renameRenamesTheFileInTheLibraryAndTheList() {
        launch();
        openFolder("Rock");
        rename(1, "renamed.wav");
        File renamed = new File(rockB.getParent(), "renamed.wav");
        assertFalse(rockB.exists());
        assertTrue(renamed.exists());
        // The renamed file moves to its sorted place and can be played from it.
        assertEquals(Arrays.asList("a.wav|8000", "c.wav|3000", "renamed.wav|3000"), rowNames());
        tapRow(2);
        assertEquals(renamed.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());

        // Renaming a to its own name leaves the file and the list as they were.
        rename(0, "a.wav");
        assertTrue(rockA.exists());
        assertEquals(Arrays.asList("a.wav|8000", "c.wav|3000", "renamed.wav|3000"), rowNames());
    }

    @Test
    public void appInfoOpensTheStorePageAndBackFollowsTheQuitSetting() {
        launch();
        overflow(R.id.textViewAppInfo);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The app info item opens the app's store page through a VIEW intent aimed at the store
        // app's package.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selladex.musicfolderplayer", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // By default back only moves the task to the back; with quit-on-back on, it finishes the
        // screen.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
        NolFunctions.Setting.save(context, R.string.settings_quit_on_back_key, Boolean.class, true);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overflowHidesOnAnOutsideTouchAndQuitClosesAndUnbinds() {
        launch();
        click(R.id.action_overflow);
        View panel = (View) activity.findViewById(R.id.textViewQuit).getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A touch at (5, 400) must fall outside the panel, which hides it as INVISIBLE rather than
        // GONE.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 400, 0));
        assertEquals(View.INVISIBLE, panel.getVisibility());

        overflow(R.id.textViewQuit);
        assertTrue(activity.isFinishing());
        // Quit must unbind the one service connection as it finishes.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void viewIntentPlaysFromTheStartOnColdStartAndWhileRunning() {
        NolFunctions.Setting.save(context, R.string.file_to_play, String.class, rockA.getPath());
        NolFunctions.Setting.save(context, R.string.file_last_position, Integer.class, 2000);
        // On a cold start, a VIEW intent overrides the saved a at 2000 ms: d plays from 0 and its
        // folder opens with d highlighted.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(jazzD))).setup();
        activity = controller.get();
        idle();
        assertEquals(jazzD.getPath(), service.getFilePlaying());
        assertEquals(0, service.getMediaCurrentPosition(), 100);
        assertEquals("Jazz", activity.getSupportActionBar().getTitle());
        assertTrue(highlighted(0));

        // A new intent while the screen runs switches both the file and the folder shown.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(rockB)));
        idle();
        assertEquals(rockB.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
        assertEquals("Rock", activity.getSupportActionBar().getTitle());

        Uri content;
        // A content URI built from c's library id must resolve to the same file as its path.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[] {rockC.getPath()}, null)) {
            cursor.moveToFirst();
            content = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        controller.newIntent(new Intent(Intent.ACTION_VIEW, content));
        idle();
        assertEquals(rockC.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
    }

    @Test
    public void viewIntentForAMissingFilePlaysNothingAndClearsTheSavedFile() {
        NolFunctions.Setting.save(context, R.string.file_to_play, String.class, rockA.getPath());
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(music, "gone.wav")))).setup();
        idle();
        assertTrue(service.isMediaStopped());
        // The default "x" tells a cleared setting, which is an empty string, apart from one that
        // was never saved.
        assertEquals("", setting(R.string.file_to_play, String.class, "x"));
    }
}
