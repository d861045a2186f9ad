package com.solvato.effects;

import com.solvato.main.controls.UMGeneralFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser for loading a VST plugin. Its filter shows directories and files whose path ends in
 * "dll".
 */
public class LoadPluginFC extends UMGeneralFileChooser {

	public LoadPluginFC() {
		super();
	}

	public LoadPluginFC(File currentDirectory) {
		super(currentDirectory);
	}

	@Override
	public void init() {
		this.setDialogTitle("Load Plugin"); // Name des Fensters ändern
		this.setDialogType(JFileChooser.OPEN_DIALOG); // Dialog zum Öffnen
		this.addChoosableFileFilter(new PluginFileFilter()); // nur Datein erlauben die mit dem Endung in Methode "accept" übereinstimmen
	}
}
