/*
 * Shows one list row as a file name, file info and a duration taken from a ListItem. The item
 * constructor inflates the row layout into itself, binds the child views and fills them; the
 * setters rebind a recycled view to another item, and setTextViewSelected switches the bold italic
 * highlight and the marquee scroll.
 */
package com.selladex.musicfolderplayer;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemView extends LinearLayout {
    public String ExtraData = "";

    private ImageView mImageViewIcon;
    private TextView mTextViewFileName;
    private TextView mTextViewFileInfo;
    private TextView mTextViewDuration;

    /**
     * Leaves the child views unbound; only the ListItem constructor inflates and finds them.
     */
    @SuppressWarnings("unused")
    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemView(Context context, ListItem listItem) {
        super(context);

        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.list_item, this, true);

        this.mImageViewIcon = this.findViewById(R.id.imageViewNotifyIcon);
        this.mTextViewFileName = this.findViewById(R.id.textViewFileName);
        this.mTextViewFileInfo = this.findViewById(R.id.textViewFileInfo);
        this.mTextViewDuration = this.findViewById(R.id.textViewPlayTime);

        this.mTextViewFileName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.mTextViewFileName.setSingleLine(true);
        // A limit of -1 repeats the marquee forever; it only runs while the text view is selected,
        // which setTextViewSelected controls.
        this.mTextViewFileName.setMarqueeRepeatLimit(-1);

        this.mTextViewFileInfo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.mTextViewFileInfo.setSingleLine(true);
        this.mTextViewFileInfo.setMarqueeRepeatLimit(-1);

        // The icon stays hidden; setIcon changes its drawable but not its visibility.
        this.mImageViewIcon.setVisibility(GONE);
        mTextViewFileName.setText(listItem.FileName);
        mTextViewFileInfo.setText(listItem.FileInfo);
        mTextViewDuration.setText(formatDuration(listItem.Duration, listItem.ListType));

        ExtraData = listItem.ExtraData;
    }

    public String formatDuration(Long duration, AudioResolver.ListType listType) {
        // Folder lists print the value as a plain number; other lists format it as time through
        // NolFunctions.formatTime.
        return (listType.equals(AudioResolver.ListType.LIST_FOLDERS)) ? duration.toString() : NolFunctions.formatTime(duration);
    }

    public void setFileName(String fileName) {
        mTextViewFileName.setText(fileName);
    }

    public void setFileInfo(String fileInfo) {
        mTextViewFileInfo.setText(fileInfo);
    }

    public void setDuration(Long duration, AudioResolver.ListType listType) {
        String time = formatDuration(duration, listType);
        mTextViewDuration.setText(time);
    }

    public void setIcon(Drawable icon) {
        mImageViewIcon.setImageDrawable(icon);
    }

    public void setTextViewSelected(boolean selected) {
        if (selected) {
            mTextViewFileName.setTypeface(null, Typeface.BOLD_ITALIC);
            mTextViewFileInfo.setTypeface(null, Typeface.BOLD_ITALIC);
        } else {
            mTextViewFileName.setTypeface(null, Typeface.NORMAL);
            mTextViewFileInfo.setTypeface(null, Typeface.NORMAL);
        }
        // Selecting the text views is what starts their marquee scroll; deselecting stops it.
        mTextViewFileName.setSelected(selected);
        mTextViewFileInfo.setSelected(selected);
    }
}
