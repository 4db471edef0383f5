/*
 * Lets the user search audio and pick a result. Each text change in the action bar SearchView
 * reloads the list from AudioResolver, and tapping an item returns its ExtraData to the calling
 * activity as the "filePath" extra with RESULT_OK. The list is first filled with an empty-query
 * search shown as folders, while later query results are shown as files. mSearchView exists only
 * after onCreateOptionsMenu has run, and both the query listener and onNewIntent depend on it.
 */
package com.selladex.musicfolderplayer;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;

public class SearchableActivity extends AppCompatActivity {

	private ActionBar			mActionBar;
	private AudioResolver	mAudioResolver;
	private ListItemAdapter	mAdapter;
	private ListView			mListViewSearch;
	private SearchView		mSearchView;
	private Resources			mResources;

	private AdapterView.OnItemClickListener	mOnItemClickListener	= new AdapterView.OnItemClickListener() {

																										@Override
																										public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
																											final String filePath = mAdapter.getItem(pos).ExtraData;
																											Intent result = new Intent();
																											result.putExtra("filePath", filePath);
																											// The result is set before finish so the caller
																											// receives it.
																											setResult(RESULT_OK, result);
																											finish();
																										}
																									};

	private SearchView.OnQueryTextListener mOnQueryTextListener	= new SearchView.OnQueryTextListener() {

																														@Override
																														public boolean onQueryTextSubmit(String query) {
																															// Returning true marks the submission as handled, so
																															// SearchView does not start a search intent of its
																															// own; results already follow each text change.
																															mSearchView.clearFocus();
																															return true;
																														}

																														@Override
																														public boolean onQueryTextChange(String query) {
																															Log.i("tag", query);
																															// Reruns the query on every keystroke, refilling the
																															// same adapter and setting it again to refresh the
																															// list.
																															ArrayList<ListItem> listItems = mAudioResolver.getData(AudioResolver.ListType.LIST_SEARCH, query);
																															mAdapter.setListItems(listItems, AudioResolver.ListType.LIST_FILES);
																															mListViewSearch.setAdapter(mAdapter);
																															return false;
																														}
																													};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchable);
		// setViews must run first, since setActivity fills mListViewSearch.
		setViews();
		setActivity();
		setEvents();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String searchQuery = intent.getStringExtra(SearchManager.QUERY);
			// Passing true also submits, and changing the text fires onQueryTextChange, which
			// reloads the results.
			mSearchView.setQuery(searchQuery, true);
		}
	}

	private void setViews() {
		mListViewSearch = findViewById(R.id.listViewSearch);
	}

	private void setActivity() {
		mResources = getResources();
		// Get the action bar
		mActionBar = getSupportActionBar();

		// Customize the action bar background
		mActionBar.setBackgroundDrawable(new ColorDrawable(mResources.getColor(R.color.action_bar_background)));

		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

		mAudioResolver = new AudioResolver(SearchableActivity.this);
		mAdapter = new ListItemAdapter(SearchableActivity.this);
		mListViewSearch.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// An empty query gives the initial list, which is displayed with the folder list type,
		// unlike later results.
		ArrayList<ListItem> listItems = mAudioResolver.getData(AudioResolver.ListType.LIST_SEARCH, "");
		mAdapter.setListItems(listItems, AudioResolver.ListType.LIST_FOLDERS);
		mListViewSearch.setAdapter(mAdapter);
	}

	private void setEvents() {
		mListViewSearch.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.searchable, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search_new);

		mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		// Looks up the searchable configuration declared for this activity itself.
		SearchableInfo info = searchManager.getSearchableInfo(getComponentName());

		mSearchView.setSearchableInfo(info);
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setSubmitButtonEnabled(false);
		mSearchView.setOnQueryTextListener(mOnQueryTextListener);
		// Because the view is not iconified, focus goes straight to the query field.
		mSearchView.requestFocus();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent back = new Intent();
			// A cancelled result tells the caller no file was chosen. There is no break, so the
			// call still falls through to the superclass.
			setResult(RESULT_CANCELED, back);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the system search dialog from opening, leaving the action bar
		// SearchView as the only entry point.
		return false;
	}
}
