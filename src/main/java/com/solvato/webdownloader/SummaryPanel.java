/*
 * Final panel that reports whether the plugin download succeeded, fills the application name from
 * WebDownloaderGUI into the message, and offers a close button that ends the program.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class SummaryPanel extends JPanel {
    public SummaryPanel(WebDownloaderPanel webDownloaderPanel, boolean wasSuccessFul) {
        setLayout(new MigLayout("ins 0", "fill,grow", "[]20::[]"));
        setBorder(UMBorderFactory.createTitledBorder(" ", this));

        if(wasSuccessFul) {
            add(new JLabel(String.format("<html><h1>Plugin successfully downloaded.</h1> <br> Now you are ready to start %s.</html>", WebDownloaderGUI.appName)), "cell 0 0");
        } else {
            // String.format fills the %s placeholder with the application name; the longer failure
            // text gets a preferred height of 180 in its layout constraint.
            String message = "<html><h1>Failed downloading plugins.</h1>  The AAC/M4A plugin could not be downloaded because of an unspecified error (Do you have an internet connection?). Please go to www.vendor.example and download them manually.<br> Anyway you can start %s without having installed aac plugin.</html>";
            add(new JLabel(String.format(message, WebDownloaderGUI.appName)), "cell 0 0, h :180:");
        }

        JButton closeButton = new JButton("close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        add(closeButton, "cell 0 1, span 2 0, grow 0");
        // Making close the root pane's default button lets Enter trigger it, which exits the JVM.
        webDownloaderPanel.getRootPane().setDefaultButton(closeButton);
    }
}
