package com.solvato.main.view.swingcomponents;

import com.solvato.main.controls.UMGeneralFileChooser;

import java.io.File;

/**
 * The empty init override means UMGeneralFileChooser's init setup does not run here.
 */
public class UMJFileChooser extends UMGeneralFileChooser {

	/**
	 * Constructor
	 * @param currentDirectory
	 */
	public UMJFileChooser(File currentDirectory) {
		super(currentDirectory);
	}

	/**
	 * This is just an empty implementation of that method
	 */
	@Override
	protected void init() {
		// Do nothing
	}

}
