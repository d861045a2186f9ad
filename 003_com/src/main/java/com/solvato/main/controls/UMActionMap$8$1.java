/*
 * Runnable that passes the BPM of a tapping result, together with the archive file given at
 * construction, to the static UMActionMap.setBPM.
 */
package com.solvato.main.controls;

import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

class UMActionMap$8$1 implements Runnable
{
	private BPMTappingResultObject tappingResult;

	private UMFileArchiveFile finalFile;
	private UMActionMap$8 outer;

	UMActionMap$8$1(UMActionMap$8 this$1, BPMTappingResultObject tappingResult, UMFileArchiveFile finalFile)
	{
		this.tappingResult = tappingResult;
		this.finalFile = finalFile;
		this.outer = this$1;
	}

	@Override
	public void run()
	{
		UMActionMap actionMap = outer.this$0;
		// The BPM is read only when run executes, so it is whatever the tapping result holds at
		// that moment.
		UMActionMap.setBPM(tappingResult.getBPM(), finalFile);
	}
}
