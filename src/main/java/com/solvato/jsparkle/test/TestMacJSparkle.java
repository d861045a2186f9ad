/*
 * Shows a Swing window labelled with the bundle version from JNativeMacJava7, then starts the Mac
 * Sparkle wrapper from its bundled framework and prints any exception without ending the program.
 */
package com.solvato.jsparkle.test;

import com.solvato.jnative.mac.JNativeMacJava7;
import com.solvato.jsparkle.JMacSparkle;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class TestMacJSparkle {
    private JFrame frame = new JFrame("Test JSparkle");

    public static void main(String[] args) {
        new TestMacJSparkle();
    }

    public TestMacJSparkle() {
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.add(new JLabel(String.format("CFBundleVersion: %s", JNativeMacJava7.GetCFBundleVersion())));

        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // The wrapper is a local, so nothing else in this class can reach it after the constructor
        // returns.
        JMacSparkle sparkle = new JMacSparkle();
        try
        {
            sparkle.initWithBundledFramework();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
