package com.solvato.widgets.filearchive;

import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.view.SolvaTo_GUI;

import java.util.Objects;

/**
 * Waiting dialog around the quick-search worker.
 */
class FileArchiveFooterPanel$12 extends UMGeneralWaitingForTaskDialog {
	final FileArchiveFooterPanel panel;
	
	FileArchiveFooterPanel$12 (FileArchiveFooterPanel paramContainer, FileArchiveFooterPanel$11 paramSwingWorker, SolvaTo_GUI solvaTo_GUI ,String title, String text){
		super (paramSwingWorker, solvaTo_GUI , title, text);
		Objects.requireNonNull( paramContainer );
		this.panel = paramContainer;
	}
	
	@Override
	public final void onTaskFinished () {
		// The file archive database flag is set back to enabled only after the superclass has
		// handled the task's completion.
		super.onTaskFinished();
		FileArchiveDBHSQL.enabled = true;
	}

}
