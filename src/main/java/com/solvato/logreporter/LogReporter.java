/*
 * Runs a standalone window that hosts the support panel for sending logs. main starts logging,
 * adjusts the look and feel and then builds the frame. The constructor places the panel in a
 * single grow cell, makes the panel's send button the default, and centers and shows the frame.
 */
package com.solvato.logreporter;

import com.solvato.main.debug.UMLogger;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.options.UMSupportPanel;
import com.solvato.util.HC_OS;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LogReporter extends JPanel {

    private UMJFrame frame;

    public LogReporter() {
        frame = new UMJFrame("LogReporter");
        frame.setSize(800, 600);
        // Closing this window ends the whole JVM, since it is the program's only frame.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Enable the brushed look for Mac OS X
        frame.getRootPane().putClientProperty("apple.awt.brushMetalLook", true);


        if (HC_OS.isMacOSX()) {
            this.setBorder(UMBorderFactory.createTitledBorder("", this));
        }

        UMSupportPanel supportPanel = new UMSupportPanel();
        supportPanel.setOpaque(false);

        this.setLayout(new MyMigLayout("insets 0", "[fill,grow]", "[fill,grow]"));
        this.add(supportPanel, "grow, h :300:, w :450:");

        // Pressing Enter anywhere in the window triggers the support panel's send button.
        frame.getRootPane().setDefaultButton(supportPanel.bSend);
        frame.add(this);
        frame.pack();
        frame.setLocationRelativeTo(null); // Center the frame
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        UMLogger.getInstance().initLogging();
        try {
            if (HC_OS.isMacOSX()) {
                // The aqua titled-border variant must be put in the defaults before the look and
                // feel and the panels are created, so that later titled borders use it.
                UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
            }
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new LogReporter();
    }
}
