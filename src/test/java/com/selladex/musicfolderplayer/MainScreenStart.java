package com.selladex.musicfolderplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's start: launches MainActivity in its host, Robolectric, on the music folder that
 * -Dmusic names, and prints what the main screen shows. It asserts nothing, so the plain test run
 * leaves it out (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStart {
    @Test
    public void start() {
        AppHost.start(new File(System.getProperty("music", "")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder screen = new StringBuilder("\n== " + activity.getSupportActionBar().getTitle() + "\n");
        ListView list = activity.findViewById(R.id.listViewList);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            screen.append(String.format("%-30s | %-40s | %s%n", text(row, R.id.textViewFileName),
                    text(row, R.id.textViewFileInfo), text(row, R.id.textViewPlayTime)));
        }
        screen.append("play ").append(enabled(activity, R.id.imageButtonPlay))
                .append(", previous ").append(enabled(activity, R.id.imageButtonPrevious))
                .append(", next ").append(enabled(activity, R.id.imageButtonNext)).append('\n');
        System.out.println(screen);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    private static String enabled(MainActivity activity, int id) {
        return activity.findViewById(id).isEnabled() ? "enabled" : "disabled";
    }
}
