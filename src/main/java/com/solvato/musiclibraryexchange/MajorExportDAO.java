/*
 * Export entry that also holds the minor exports added after it, in insertion order; the tree
 * model reads this list and its size directly.
 */
package com.solvato.musiclibraryexchange;

import java.io.File;
import java.util.ArrayList;

public class MajorExportDAO extends ExportDAO {

	private ArrayList<MinorExportDAO> minorExorts = new ArrayList<MinorExportDAO>();
	
	public MajorExportDAO(File file) {
		super(file);
	}
	
	public void addMinorExport(MinorExportDAO minorExportDAO) {
		minorExorts.add(minorExportDAO);
	}
	
	public ArrayList<MinorExportDAO> getMinorExorts() {
		return minorExorts;
	}
	
	public int getMinorExportCount() {
		return minorExorts.size();
	}
	
}
