/*
 * Plain data for one row of the file list: what ListItemView shows plus the extra data rows are
 * matched by.
 */
package com.selladex.musicfolderplayer;

import android.graphics.drawable.Drawable;

public class ListItem {
    public Drawable Icon;
    public String FileName;
    public String FileInfo;
    /**
     * Shown as a raw number in folder lists and as formatted time otherwise.
     */
    public Long Duration;
    public String ExtraData;
    public AudioResolver.ListType ListType;

    public ListItem(Drawable icon,
                    String fileName,
                    String fileInfo,
                    Long duration,
                    String extraData,
                    AudioResolver.ListType listType) {
        Icon = icon;
        FileName = fileName;
        FileInfo = fileInfo;
        Duration = duration;
        ExtraData = extraData;
        ListType = listType;
    }
}
