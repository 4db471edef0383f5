/*
 * Holds a fixed table of named equalizer presets, each with five band levels, and looks them up by
 * name case-insensitively, falling back to Flat for unknown names. The name list adds a trailing
 * Custom entry that has no levels in the table.
 */
package com.selladex.musicfolderplayer;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PresetBand {

	public static class PresetLevel {
		public String		PresetName;
		public short[]	Levels;

		public PresetLevel(String name, short[] levels) {
			PresetName = name;
			Levels = levels;
		}
	}

	/**
	 * The Flat entry must stay at index 3, because getFlatName and the unknown-name fallback both
	 * use that index directly.
	 */
	private static PresetLevel[]	mPresetLevels	= {
		new PresetLevel("Normal", new short[] { 300, 0, 0, 0, 300 }),
		new PresetLevel("Classical", new short[] { 500, 300, -200, 400, 400 }),
		new PresetLevel("Dance", new short[] { 600, 0, 200, 400, 100 }),
		new PresetLevel("Flat", new short[] { 0, 0, 0, 0, 0 }),
		new PresetLevel("Folk", new short[] { 300, 0, 0, 200, -100 }),
		new PresetLevel("Heavy Metal", new short[] { 400, 100, 900, 300, 0 }),
		new PresetLevel("Hip Hop", new short[] { 500, 300, 0, 100, 300 }),
		new PresetLevel("Jazz", new short[] { 400, 200, -200, 200, 500 }),
		new PresetLevel("Pop", new short[] { -100, 200, 500, 100, -200 }),
		new PresetLevel("Rock", new short[] { 500, 300, -100, 300, 500 }) };

	private static String	TAG						= "PresetBand";
	private static String	mCustomName	= "Custom";

	public static String getCustomName() {
		return mCustomName;
	}

	public static String getFlatName() {
		return mPresetLevels[3].PresetName;
	}

	/**
	 * Returns the shared array itself, so any change to an entry's Levels affects every later
	 * lookup.
	 */
	public static PresetLevel[] getPresetLevels() {
		return mPresetLevels;
	}

	public static List<String> getPresetNames() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < mPresetLevels.length; i++)
			list.add(mPresetLevels[i].PresetName);
		// Custom ends up at position mPresetLevels.length (10), one past the last table index.
		list.add(mCustomName);
		return list;
	}

	public static int getPresetIndexByName(String presetName) {
		int presetIndex;
		for (presetIndex = 0; presetIndex < mPresetLevels.length; presetIndex++) {
			if (presetName.equalsIgnoreCase(mPresetLevels[presetIndex].PresetName))
				break;
		}
		// Unknown names fall back to the "Flat" preset
		if (presetIndex == mPresetLevels.length)
			presetIndex = 3;
		Log.d(TAG, "getPresetIndexByName:" + presetIndex);
		return presetIndex;
	}

	public static List<Short> getBandLevelsByName(String presetName) {
		List<Short> list = new ArrayList<Short>();
		// A name missing from the table, including "Custom", resolves to Flat, so this returns
		// five zeros.
		int presetIndex = getPresetIndexByName(presetName), length = mPresetLevels[presetIndex].Levels.length;

		for (int i = 0; i < length; i++) {
			list.add(mPresetLevels[presetIndex].Levels[i]);
		}
		return list;
	}
}
