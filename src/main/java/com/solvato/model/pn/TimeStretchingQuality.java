/*
 * Lists three time-stretching modes, each with an id equal to its ordinal and English and German
 * labels. toString uses the German label only when the default locale equals Locale.GERMAN
 * exactly.
 */
package com.solvato.model.pn;

import java.util.Locale;

public enum TimeStretchingQuality
{
	TIMESTRETCHING_QUALITY_CRISP_BEATS	(0, "Crisp Beats",		"knackige Beats"),
	TIMESTRETCHING_QUALITY_COMPROMISE	(1, "Compromise",		"Kompromiss"),
	TIMESTRETCHING_QUALITY_CLEAR_SOUND	(2, "Clear Sound",		"klarer Sound"),
	;

    private int id;
    private String nameEN, nameDE;

	public final int getId() {
		return id;
	}

	public final String getNameEN() {
		return nameEN;
	}

	TimeStretchingQuality(int id, String nameEN, String nameDE)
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
