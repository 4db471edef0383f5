/*
 * Drives search as a user would, using HostedApp's launch, click and idle helpers. openSearch taps
 * the main screen's search action and builds SearchableActivity from the intent that was started
 * for a result. The tests then type queries and count the rows, or leave through Up. A pick's
 * result is handed back to the main activity, which must then play the chosen file.
 */
package com.selladex.musicfolderplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** Search, opened from the main screen's action bar as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest extends HostedApp {
    /**
     * Set by openSearch. Its intent is needed later to hand the search's result back to the main
     * activity.
     */
    private ShadowActivity.IntentForResult request;
    private SearchableActivity search;

    /**
     * Must run before resultsFor or any use of search, since both fields are set only here.
     */
    private void openSearch() {
        launch();
        click(R.id.action_search);
        request = shadowOf(activity).getNextStartedActivityForResult();
        search = Robolectric.buildActivity(SearchableActivity.class, request.intent).setup().get();
        idle();
    }

    /**
     * Depth-first search for the first SearchView. A view that is not a ViewGroup fails the loop
     * test at once, and null comes back when the tree has none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView)
            return (SearchView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private int resultsFor(String query) {
        // Passing false sets the text without submitting, as typing does. The count is then read
        // from the results list itself.
        searchView(search.getWindow().getDecorView()).setQuery(query, false);
        return ((ListView) search.findViewById(R.id.listViewSearch)).getAdapter().getCount();
    }

    @Test
    public void searchFiltersAsYouTypeAndThePickPlaysInTheMainScreen() {
        openSearch();
        // With no query, all five files are listed.
        assertEquals(5, ((ListView) search.findViewById(R.id.listViewSearch)).getAdapter().getCount());
        // A query with a slash can only match the folder part of a path. Each of the next two
        // narrows the list to one track.
        assertEquals(3, resultsFor("Rock/"));
        assertEquals(1, resultsFor("train"));
        assertEquals(1, resultsFor("coltrane"));

        ListView results = search.findViewById(R.id.listViewSearch);
        // This taps the only row left after "coltrane".
        results.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The two activities are built separately, so the result intent is passed to the main
        // activity by hand. The idle that follows lets it act on the result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        idle();
        assertEquals(jazzD.getPath(), service.getFilePlaying());
        assertTrue(player.isPlaying());
    }

    @Test
    public void upCancelsTheSearch() {
        openSearch();
        // Up finishes the search with RESULT_CANCELED and no file picked.
        search.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }
}
