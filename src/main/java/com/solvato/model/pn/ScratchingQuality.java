/*
 * Lists five scratching quality levels, each with an id equal to its ordinal and English and
 * German labels. toString returns the German label only when the default locale equals
 * Locale.GERMAN, which is language "de" with no country. A default such as de_DE is not equal to
 * it and gets the English label.
 */
package com.solvato.model.pn;

import java.util.Locale;

public enum ScratchingQuality
{
	SCRATCHING_QUALITY_LINEAR		(0,	"Low Quality - Low CPU Usage",		"Niedrige Qualität"),
	SCRATCHING_QUALITY_LOW			(1,	"Default Quality",					"Normale Qualität"),
	SCRATCHING_QUALITY_NORMAL		(2,	"High Quality - High CPU Usage",	"Hohe Qualität - hohe Systemauslastung"),
	SCRATCHING_QUALITY_HIGH			(3,	"Higher Quality - Higher CPU Usage","Höhere Qualität - höhere Systemauslastung"),
	SCRATCHING_QUALITY_HIGHEST		(4,	"Highest Quality - Highest CPU Usage","Höhste Qualität - höchste Systemauslastung"),
	;

    private int id;
    private String nameEN, nameDE;

	public final int getId() {
		return id;
	}

	public final String getNameEN() {
		return nameEN;
	}
	
	ScratchingQuality(int id, String nameEN, String nameDE)
	{
		this.id = id;
		this.nameEN = nameEN;
		this.nameDE = nameDE;
	}
	
	@Override
	public final String toString()
	{
		if(Locale.getDefault().equals(Locale.GERMAN))
			return nameDE;
		
		return nameEN;
	}
}
