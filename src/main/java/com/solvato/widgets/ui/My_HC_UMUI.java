/*
 * Picks the search label from the preferred locale: German only when it equals Locale.GERMAN
 * exactly, so German-with-country locales get English.
 */
package com.solvato.widgets.ui;

import com.solvato.preferences.SystemPreferences;

import java.util.Locale;

public class My_HC_UMUI {
	
	public static String getSearchLabel(){
		String searchLabel;
		Locale locale = SystemPreferences.getInstance().getLocale();

		if (locale.equals(Locale.GERMAN)) {
			searchLabel = "Suche nach:";
		} else {
			searchLabel = "Search for:";
		}

		return searchLabel;
	}
    
}
