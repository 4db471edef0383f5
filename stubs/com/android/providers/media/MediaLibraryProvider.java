/*
 * Stand-in for the device's media library: the MediaStore audio table behind the authority
 * "media", which Robolectric does not have (its own fake provider rewrites _data). A real SQLite
 * table indexes the audio files under one folder, and query() and update() run what they are
 * given in SQLite, unchanged but for an item URI's row id.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public class MediaLibraryProvider extends ContentProvider {
    private static final String TABLE = "audio";
    private static final String[] AUDIO_EXTENSIONS = {
            "mp3", "wav", "ogg", "oga", "m4a", "aac", "flac", "wma", "mid", "midi", "amr", "opus"};

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, "
                + "_display_name TEXT, title TEXT, artist TEXT, duration INTEGER)");
        return true;
    }

    /**
     * Adds a row for each audio file under folder and its subfolders. A folder that does not
     * exist adds nothing.
     */
    public MediaLibraryProvider index(File folder) {
        File[] files = folder.listFiles();
        if (files == null)
            return this;
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
            } else if (isAudio(file.getName())) {
                mDatabase.insert(TABLE, null, readTags(file));
            }
        }
        return this;
    }

    private static boolean isAudio(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && Arrays.asList(AUDIO_EXTENSIONS).contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * Title and artist come from an ID3v1 trailer where the file has one, else the file name
     * without its extension and "<unknown>", as the device shows them. The duration is read from
     * a WAV header, else 0.
     */
    private static ContentValues readTags(File file) {
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Audio.Media.ARTIST, "<unknown>");
        values.put(MediaStore.Audio.Media.DURATION, 0L);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.length() >= 128) {
                byte[] tag = new byte[128];
                in.seek(in.length() - 128);
                in.readFully(tag);
                if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
                    putIfPresent(values, MediaStore.Audio.Media.TITLE, id3Text(tag, 3));
                    putIfPresent(values, MediaStore.Audio.Media.ARTIST, id3Text(tag, 33));
                }
            }
            values.put(MediaStore.Audio.Media.DURATION, wavDuration(in));
        } catch (IOException e) {
            // An unreadable file keeps the names above and a duration of 0.
        }
        return values;
    }

    private static String id3Text(byte[] tag, int offset) {
        return new String(tag, offset, 30, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
    }

    private static void putIfPresent(ContentValues values, String column, String text) {
        if (!text.isEmpty())
            values.put(column, text);
    }

    /**
     * Walks the RIFF chunks for the byte rate in "fmt " and the size of "data"; 0 for any other
     * file.
     */
    private static long wavDuration(RandomAccessFile in) throws IOException {
        byte[] header = new byte[12];
        in.seek(0);
        if (in.read(header) < 12 || !new String(header, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(header, 8, 4, StandardCharsets.US_ASCII).equals("WAVE"))
            return 0;
        long byteRate = 0;
        byte[] chunk = new byte[8];
        while (in.read(chunk) == 8) {
            String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
            long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
            if (id.equals("fmt ")) {
                byte[] format = new byte[16];
                in.readFully(format);
                byteRate = ByteBuffer.wrap(format, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                in.seek(in.getFilePointer() + size - 16 + (size & 1));
            } else if (id.equals("data")) {
                return byteRate == 0 ? 0 : size * 1000 / byteRate;
            } else {
                in.seek(in.getFilePointer() + size + (size & 1));
            }
        }
        return 0;
    }

    @Override
    public void shutdown() {
        mDatabase.close();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An item URI (the table's URI with a row id appended) selects that row.
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            selection = DatabaseUtils.concatenateWhere(selection, MediaStore.Audio.Media._ID + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
        }
        return mDatabase.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
