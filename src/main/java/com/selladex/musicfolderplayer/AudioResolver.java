/*
 * Queries the Android MediaStore external audio table to build list rows for a folder browser, one
 * folder's files, favorites and search, plus plain path lists and per-file metadata. Favorites
 * come from one saved setting string split on a delimiter, and each listing query is sorted by
 * file path. Folder listing, search and getResolvedFiles drop any file whose folder is one of the
 * public alarm, notification, ringtone or podcast directories, or whose folder path contains one
 * of those words. Every method opens its own cursor through the context's ContentResolver and
 * closes it before returning.
 */
package com.selladex.musicfolderplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioResolver {

    private Context mContext;
    /**
     * Full paths of the public alarm, notification, ringtone and podcast directories; a folder
     * equal to one of these is excluded.
     */
    private List<String> checkFolders = new ArrayList<String>();
    /**
     * Lowercase words that isSystemMusicFolder matches as substrings, so folders elsewhere whose
     * path contains one of them are excluded too.
     */
    private List<String> checkFolderNames = new ArrayList<String>();

    public AudioResolver(Context context) {
        mContext = context;
        checkFolders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS).toString());
        checkFolders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS).toString());
        checkFolders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).toString());
        checkFolders.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).toString());
        checkFolderNames.add("alarms");
        checkFolderNames.add("notifications");
        checkFolderNames.add("ringtones");
        checkFolderNames.add("podcasts");
    }

    /**
     * Lowercases the folder path and returns true when it contains any of the words, e.g.
     * "/sdcard/My Podcasts" becomes "/sdcard/my podcasts" and matches "podcasts"; any part of the
     * path can match.
     */
    private boolean isSystemMusicFolder(String folder) {
        for (int i = 0; i < checkFolderNames.size(); i++) {
            if (folder.toLowerCase().contains(checkFolderNames.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Chooses the list getData builds; LIST_FOLDERS is handled by its default branch.
     */
    public enum ListType {
        LIST_FOLDERS,
        LIST_FILES,
        LIST_SEARCH,
        LIST_FAVORITES
    }

    /**
     * Whether getResolvedFiles limits its paths to one folder or returns every audio file.
     */
    public enum ResolveType {
        FILES_IN_FOLDER,
        ALL_FILES
    }

    /**
     * Returns list rows for the given type; arg is a folder path for LIST_FILES and the search
     * text for LIST_SEARCH, and is not read for LIST_FAVORITES or LIST_FOLDERS.
     */
    public ArrayList<ListItem> getData(ListType type, String arg) {
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        String[] projection;
        String[] selectionArgs;
        String selection = "";
        Cursor cursor;
        String artist;
        String title;
        // Maps each folder path to the index of its row in data; only the folder branch uses it.
        HashMap<String, Integer> folderRows = new HashMap<String, Integer>();
        String catName;
        Resources res = mContext.getResources();
        switch (type) {
            case LIST_FILES:
            case LIST_FAVORITES:
                projection = new String[] {
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media._ID
                };
                // Favorites are read for both types because LIST_FILES marks favorite files in
                // their titles.
                String favorites = NolFunctions.Setting.load(mContext, R.string.favorites_array_string, String.class, "");
                ArrayList<String> favoritesArray = NolFunctions.NolString.convertToArray(favorites, NolFunctions.FAVORITES_DELIMITER);
                if (type.equals(ListType.LIST_FAVORITES)) {
                    // favorites filter
                    if (favoritesArray.size() <= 0) return data;
                    // With no favorites the method returns the empty list before querying;
                    // otherwise one "_data = ?" term per favorite is joined by "or", e.g. two
                    // favorites give "_data = ? or _data = ?" with both paths as arguments.
                    selectionArgs = new String[favoritesArray.size()];
                    for (int i = 0; i < favoritesArray.size(); i++) {
                        if (i > 0)
                            selection += " or ";
                        selection += MediaStore.Audio.Media.DATA + " = ?";
                        selectionArgs[i] = favoritesArray.get(i);
                    }
                }
                else {
                    // regular folder filter
                    selection = MediaStore.Audio.Media.DATA + " = ?" +
                            " || ?" +
                            " || " + MediaStore.Audio.Media.DISPLAY_NAME;
                    // In SQLite || concatenates and binds tighter than =, so this matches rows
                    // whose _data equals arg + "/" + display name, i.e. files directly inside arg:
                    // with arg "/sdcard/Music", "/sdcard/Music/a.mp3" matches but
                    // "/sdcard/Music/Sub/b.mp3" does not.
                    selectionArgs = new String[] { arg, "/" };
                }
                ContentResolver cr = mContext.getContentResolver();
                cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Audio.Media.DATA);
                while (cursor.moveToNext()) {
                    // Each row shows the file name as its title and "artist - title" as its second
                    // line.
                    title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)) +
                            " - " +
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    long songDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    if (type.equals(ListType.LIST_FILES)) {
                        // Only plain folder listings prefix favorite files with the favorites
                        // mark; the favorites list shows names unmarked.
                        if (favoritesArray.contains(path))
                            title = mContext.getResources().getString(R.string.favorites_mark) + title;
                    }
                    Drawable icon = res.getDrawable(R.drawable.ic_song);
                    data.add(new ListItem(icon, title, artist, songDuration, path, type));
                }
                cursor.close();
                break;
            case LIST_SEARCH:
                projection = new String[] {
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media._ID
                };

                // Search filter
                selectionArgs = null;
                // An empty search text leaves selection empty and arguments null, so every audio
                // file is read; otherwise the text is wrapped in % and matched with LIKE against
                // path, title and artist, so "love" finds any of them containing it.
                if (!TextUtils.isEmpty(arg)) {
                    selection = MediaStore.Audio.Media.DATA + " like ?" +
                            " or " + MediaStore.Audio.Media.TITLE + " like ?" +
                            " or " + MediaStore.Audio.Media.ARTIST + " like ?";
                    selectionArgs = new String[] {'%' + arg + '%', '%' + arg + '%', '%' + arg + '%'};
                }
                ContentResolver crSearch = mContext.getContentResolver();
                cursor = crSearch.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Audio.Media.DATA);
                while (cursor.moveToNext()) {
                    title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                    artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)) +
                            " - " +
                            cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    long songDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Folder is the path up to its last slash and folderName its last segment; a
                    // file at the root such as "/a.mp3" gives an empty folder, which becomes "/".
                    String folder = path.substring(0, path.lastIndexOf("/"));
                    String folderName = folder.substring(folder.lastIndexOf("/") + 1);
                    if (TextUtils.isEmpty(folder))
                        folder = "/";
                    if (TextUtils.isEmpty(folderName))
                        folderName = "(none)";
                    // Hits outside the excluded folders are added with type LIST_FILES rather than
                    // LIST_SEARCH.
                    if (!checkFolders.contains(folder) && !isSystemMusicFolder(folder)) {
                        Drawable icon = res.getDrawable(R.drawable.ic_song);
                        data.add(new ListItem(icon, title, artist, songDuration, path, ListType.LIST_FILES));
                    }
                }
                cursor.close();
                break;
            default:
                // Only paths are queried, since the folder list just counts files per folder.
                projection = new String[]{MediaStore.Audio.Media.DATA};
                catName = mContext.getResources().getString(R.string.favorites_folder_display_name);
                String favs = NolFunctions.Setting.load(mContext, R.string.favorites_array_string, String.class, "");
                ArrayList<String> arrFavs = NolFunctions.NolString.convertToArray(favs, NolFunctions.FAVORITES_DELIMITER);
                String favoriteFolder = mContext.getResources().getString(R.string.favorites_folder_name);
                // The favorites row always comes first; its count field carries the number of
                // saved favorites and its path is the favorites folder name resource.
                data.add(new ListItem(res.getDrawable(R.drawable.ic_folder), catName, "", (long)arrFavs.size(), favoriteFolder, ListType.LIST_FOLDERS));
                ContentResolver contentResolver = mContext.getContentResolver();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // Rows are sorted by _data, so a subfolder's files can come between those of its
                // parent; each folder's row is found again through folderRows.
                cursor = contentResolver.query(uri, projection, "", null, MediaStore.Audio.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String folder = NolFunctions.File.getFullPath(path);
                    String folderName = NolFunctions.File.getFolderName(folder);

                    if (!checkFolders.contains(folder) && !isSystemMusicFolder(folder)) {
                        if (!folderRows.containsKey(folder)) {
                            Drawable icon = res.getDrawable(R.drawable.ic_folder);
                            // A folder's first file creates its row, with the folder name as
                            // title, the full path as second line and path, and a count of 1 in
                            // the duration field.
                            data.add(new ListItem(icon, folderName, folder, 1L, folder, ListType.LIST_FOLDERS));
                            folderRows.put(folder, data.size() - 1);
                        }
                        else {
                            // Later files in the same folder increase the count of that folder's
                            // row.
                            data.get(folderRows.get(folder)).Duration++;
                        }
                    }
                }
                cursor.close();
                break;
        }

        return data;
    }

    /**
     * Returns file paths ordered by path: FILES_IN_FOLDER uses the same concatenation filter as
     * LIST_FILES to keep only files directly in folder, while ALL_FILES leaves selection null so
     * every audio file is read. Paths in excluded folders are dropped in both cases.
     */
    public ArrayList<String> getResolvedFiles(ResolveType type, String folder) {
        ArrayList<String> files = new ArrayList<String>();
        String[] projection;
        String selection = null;
        String[] selectionArgs = null;

        projection = new String[] { MediaStore.Audio.Media.DATA };
        if (type == ResolveType.FILES_IN_FOLDER) {
            // Folder filter
            selection = MediaStore.Audio.Media.DATA + " = ?" +
                    " || ?" +
                    " || " + MediaStore.Audio.Media.DISPLAY_NAME;
            selectionArgs = new String[] { folder, "/" };
        }

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Audio.Media.DATA);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            String currentFolder = NolFunctions.File.getFullPath(path);

            if (!checkFolders.contains(currentFolder) && !isSystemMusicFolder(currentFolder))
                files.add(path);
        }
        cursor.close();
        return files;
    }

    /**
     * Sets Title and Artist of info from the row whose path equals info.Data; only the first
     * matching row is read, and if none matches the fields keep their previous values.
     */
    public void fillAudioFileInfo(AudioFileInfo info) {
        String[] projection = { MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME };

        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[] { info.Data };

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            // A null or empty title falls back to the file's display name.
            if (TextUtils.isEmpty(title))
                info.Title = displayName;
            else
                info.Title = title;
            info.Artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        }
        cursor.close();
    }
}
