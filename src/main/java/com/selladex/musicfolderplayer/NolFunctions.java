/*
 * Static helpers grouped in nested classes: typed reads and writes of the default
 * SharedPreferences, slash-based path splitting, joining and splitting of string lists with a
 * delimiter, and formatting a millisecond length as minutes and seconds. Setting picks the typed
 * SharedPreferences call from the wrapper class passed in, so a key must be loaded with the same
 * class it was saved with.
 */
package com.selladex.musicfolderplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class NolFunctions {

	public static class Setting {

		/**
		 * Writes synchronously via commit. An unsupported classType puts nothing but still
		 * commits, and a value that does not match classType throws ClassCastException, which is
		 * not caught here.
		 */
		public static void save(Context context, String key, Class<?> classType,
				Object value) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();

			if (classType == Boolean.class) {
				editor.putBoolean(key, (Boolean) value);
			} else if (classType == Float.class) {
				editor.putFloat(key, (Float) value);
			} else if (classType == Integer.class) {
				editor.putInt(key, (Integer) value);
			} else if (classType == Long.class) {
				editor.putLong(key, (Long) value);
			} else if (classType == String.class) {
				editor.putString(key, (String) value);
			}
			editor.commit();
		}

		public static void save(Context context, int keyId, Class<?> classType,
				Object value) {
			Resources resources = context.getResources();
			save(context, resources.getString(keyId), classType, value);
		}

		public static <T> T load(Context context, String key, Class<T> classType, T defaultValue) {			
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			// A stored value of another type, or a default that cannot be cast or unboxed, throws
			// inside the try, and the catch below returns the default instead. An unsupported
			// classType returns null rather than the default.
			try {
				if (classType == Boolean.class) {			
					return classType.cast(preferences.getBoolean(key, (Boolean)defaultValue));
				} else if (classType == Float.class) {
					return classType.cast(preferences.getFloat(key, (Float)defaultValue));
				} else if (classType == Integer.class) {
					return classType.cast(preferences.getInt(key, (Integer)defaultValue));
				} else if (classType == Long.class) {
					return classType.cast(preferences.getLong(key, (Long)defaultValue));
				} else if (classType == String.class) {
					return classType.cast(preferences.getString(key, (String)defaultValue));
				} else {
					return null;
				}
			} catch(Exception e) {	
				return defaultValue;
			}
		}

		public static <T> T load(Context context, int keyId, Class<T> classType, T defaultValue) {
			Resources resources = context.getResources();
			return load(context, resources.getString(keyId), classType, defaultValue);
		}
	}

	public static class File {

		public static String getFullPath(String filePath) {
			String folderPath;
			if(TextUtils.isEmpty(filePath))
				folderPath = "/";
			else
			{
				// For example, "/music/a.mp3" gives "/music", while "/a.mp3" leaves an empty
				// string, which becomes "/" below.
				folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
				if(TextUtils.isEmpty(folderPath))
					folderPath = "/";
			}
			return folderPath;
		}
		
		public static String getFileName(String filePath) {
			String fileName;
			if(TextUtils.isEmpty(filePath))
				fileName = "";
			else {
				// With no slash, lastIndexOf is -1, so the whole string is kept; a trailing slash
				// yields an empty name.
				fileName= filePath.substring(filePath.lastIndexOf("/") + 1);
				if(TextUtils.isEmpty(fileName))
					fileName= "";
			}
			return fileName;
		}
		
		public static String getFolderName(String filePath) {
			String folderName;
			if(TextUtils.isEmpty(filePath))
				folderName = "/";
			else {
				// Uses the same last-segment rule as getFileName, but an empty result becomes "/":
				// for example, "/music/" gives "/".
				folderName = filePath.substring(filePath.lastIndexOf("/") + 1);
				if(TextUtils.isEmpty(folderName))
					folderName = "/";
			}
			return folderName;
		}
	}

	public static class NolString {


		public static String convertToString(ArrayList<String> listItems, String splitter) {
			StringBuilder builder = new StringBuilder();
			// The splitter goes only before the second and later items, so ["a","b"] with ","
			// gives "a,b".
			String newSplitter = "";
			for(String item: listItems) {
				builder.append(newSplitter).append(item);
				newSplitter = splitter;
			}
			return builder.toString();
		}

		public static ArrayList<String> convertToArray(String string, String splitter) {
			// This check is needed because splitting an empty string would give one empty element.
			// The splitter is treated as a regular expression, and trailing empty pieces are
			// dropped.
			if(string.isEmpty())
				return new ArrayList<>();
			else
				return new ArrayList<>(Arrays.asList(string.split(splitter)));
		}

	}
	
	public static final String FAVORITES_DELIMITER = ",";
	
	public static String formatTime(Long length) {
		String time;
		Long minutes, seconds;

		// Integer division truncates: 3725000 ms is 3725 s, which is 62 minutes and 5 seconds,
		// shown as "62:05".
		seconds = length / 1000;

		// Minutes are not wrapped into hours
		minutes = seconds / 60;
		seconds = seconds % 60;

		time = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);

		return time;
	}

	public static class Version {

		public static boolean isInVersion4() {
			// Always false, so callers take their non-version-4 branch.
			return false;
		}

	}

}
