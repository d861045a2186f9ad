/*
 * Helpers that derive stretchable button image paths from one base image path and pick a localized
 * search label.
 */
package com.solvato.widgets.ui;

import com.solvato.preferences.SystemPreferences;

import java.util.Locale;

public class My_HC_UMUI {

	/**
	 * Create button paths for stretchable-means.
	 * 
	 * @param baseImagePath image path including its extension.
	 * @return UMButtonStretchableUIPaths
	 */
	public static UMButtonStretchableUIPaths createStretchablePaths(String baseImagePath) 
	{
		UMButtonStretchableUIPaths paths = new UMButtonStretchableUIPaths();
		// The path must contain a dot, otherwise lastIndexOf returns -1 and substring throws.
		// "img/btn.png" yields "img/btn_off_left.png", "img/btn_off_center.png" and
		// "img/btn_off_right.png".
		int lastPt = baseImagePath.lastIndexOf(".");	
		String extension = baseImagePath.substring(lastPt); 
		baseImagePath = baseImagePath.substring(0, lastPt);
		paths.normalPath = baseImagePath.concat("_off_left").concat(extension);
		paths.pressedPath = baseImagePath.concat("_off_center").concat(extension);
		paths.disabledSelectedPath = baseImagePath.concat("_off_right").concat(extension);
		String imageNonPressedRight ="";
		String imageNonPressedCenter ="";
		return paths;
	}

	public static String getSearchLabel()
	{
		Locale lang = SystemPreferences.getInstance().getLocale();
		// Only a locale equal to Locale.GERMAN, which is language only with no country, gives
		// German; de_DE gets English.
		if (lang.equals( Locale.GERMAN))
		  return "Suche nach:";
		
		return "Search for:";
	}
}
