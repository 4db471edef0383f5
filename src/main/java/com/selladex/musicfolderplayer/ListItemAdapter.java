/*
 * Feeds ListItem rows to a list view and highlights the row whose extra data matches the playing
 * name. setListItems swaps in the items and the list type together, and getView builds a
 * ListItemView for a new row or rebinds a recycled one, then sets its highlight.
 */
package com.selladex.musicfolderplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ListItem> mItems = new ArrayList<>();
    private String mPlayingFileName = "";
    private AudioResolver.ListType mListType = AudioResolver.ListType.LIST_FOLDERS;

    public ListItemAdapter(Context context) {
        mContext = context;
    }

    public void setPlayingFileName(String extraData) {
        mPlayingFileName = extraData;
    }

    public String getPlayingFileName() {
        return mPlayingFileName;
    }

    /**
     * Compares case-insensitively against each item's extra data and returns the first match or
     * -1; for folder lists the name is first turned into a full path through
     * NolFunctions.File.getFullPath.
     */
    public int findIndexByName(String extraData, AudioResolver.ListType listType) {
        if (listType.equals(AudioResolver.ListType.LIST_FOLDERS)) {
            extraData = NolFunctions.File.getFullPath(extraData);
        }

        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).ExtraData.equalsIgnoreCase(extraData))
                return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ListItem getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListItemView itemView;
        // A recycled view is rebound field by field, since it still shows the row it held before.
        if (view == null) {
            itemView = new ListItemView(mContext, mItems.get(i));
        } else {
            itemView = (ListItemView) view;

            itemView.setIcon(mItems.get(i).Icon);
            itemView.setFileName(mItems.get(i).FileName);
            itemView.setFileInfo(mItems.get(i).FileInfo);
            itemView.setDuration(mItems.get(i).Duration, mItems.get(i).ListType);
            itemView.ExtraData = mItems.get(i).ExtraData;
        }

        int backgroundColor = 0;

        // Only the first row matching the playing name is highlighted; a background of 0 clears
        // the highlight on rows that are reused.
        if (findIndexByName(mPlayingFileName, mListType) == i) {
            backgroundColor = this.mContext.getResources().getColor(R.color.list_item_selected_background);
            itemView.setTextViewSelected(true);
        } else {
            itemView.setTextViewSelected(false);
        }
        itemView.setBackgroundColor(backgroundColor);

        return itemView;
    }

    public void setListItems(ArrayList<ListItem> listItems, AudioResolver.ListType listType) {
        // The list is held by reference, not copied.
        mItems = listItems;
        mListType = listType;
    }

}
