/*
 * Single shared file chooser, created on first request, for picking one image file; only the image
 * extension filter is offered, since the accept-all filter is turned off.
 */
package com.solvato.main.controls;

import com.solvato.main.FilenameExtensionFilterEnum;

import java.awt.Dimension;

import javax.swing.JFileChooser;

import org.jdesktop.swingx.JXImageView;

public class LoadImageFC extends UMGeneralFileChooser {
	
	private static LoadImageFC instance;
	
	/**
	 * Synchronized so concurrent first calls still create just one chooser.
	 */
	public static synchronized LoadImageFC getInstance() {
        if (instance == null) {
            instance = new LoadImageFC();
        }
        return instance;
    }
	
	
	private LoadImageFC(){
		super();
	}
	
	
	@Override
	protected void init() {
		setDialogType(JFileChooser.OPEN_DIALOG);
		setFileSelectionMode(JFileChooser.FILES_ONLY);
		setAcceptAllFileFilterUsed(false);
		addChoosableFileFilter(FilenameExtensionFilterEnum.Images.filter);

		setMultiSelectionEnabled(false);
		JXImageView iv = new JXImageView();
		iv.setPreferredSize( new Dimension(200, 200 ));
		iv.setDragEnabled(false);
		iv.setEditable(false);
	}

}
