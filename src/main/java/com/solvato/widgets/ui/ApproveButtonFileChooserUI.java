package com.solvato.widgets.ui;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * File chooser UI that makes the approve button of the chooser publicly
 * accessible.
 */
public final class ApproveButtonFileChooserUI extends MetalFileChooserUI {

    /** The file last approved in a chooser with this UI, null until one is approved. */
    private static File lastSelectedFile;

    /**
     * Installs the Metal chooser UI for the given chooser; the Metal code creates the approve
     * button.
     */
    public ApproveButtonFileChooserUI(JFileChooser chooser) {
        super(chooser);
        chooser.addActionListener(e -> {
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                lastSelectedFile = chooser.getSelectedFile();
            }
        });
    }

    public static File getLastSelectedFile() {
        return lastSelectedFile;
    }

    /**
     * Makes the approve button public so that it can be used by listeners.
     */
    @Override
    public final JButton getApproveButton(JFileChooser filechooser) {
        // Only the access changes; the Metal implementation returns the button unchanged.
        return super.getApproveButton(filechooser);
    }
}
