/*
 * A file archive entry that fills itself from a CD track option and carries a selection flag,
 * which starts out true.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.ToggleOption;

public class UMCDTrack extends UMFileArchiveFile
{
	private boolean selected = true;

	public UMCDTrack(ToggleOption cdTrack) {
		fillFrom(cdTrack);
	}

	public UMCDTrack() {
		super();
	}

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
