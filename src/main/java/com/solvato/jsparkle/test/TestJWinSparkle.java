/*
 * Opens a Swing window with one button that asks the WinSparkle wrapper to check for updates with
 * its own dialog. The constructor builds and shows the frame first, then creates the wrapper,
 * gives it app details and an appcast URL, and initializes it. Closing the window calls cleanUp on
 * the native side.
 */
package com.solvato.jsparkle.test;

import com.solvato.jsparkle.JWinSparkle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;

public class TestJWinSparkle {
    private JFrame frame = new JFrame("Test JSparkle");

    private JWinSparkle sparkle;

    public static void main(String[] args) {
        new TestJWinSparkle();
    }

    public TestJWinSparkle() {
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                // Reads the field when the event fires, so it sees the wrapper assigned at the end
                // of the constructor.
                sparkle.cleanUp();
            }
        });

        JButton button = new JButton("Check for Updates");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sparkle.checkUpdateWithUI();
            }
        });
        button.setMaximumSize(new Dimension(100, 40));
        frame.add(button);

        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        sparkle = new JWinSparkle();
        try
        {
            // Details and the appcast URL are set before init, so the native library has them when
            // it starts.
            sparkle.setAppDetails("Example Audio Company", "JWinSparkleTest", "1.0.0");
            sparkle.setAppCastURL("https://www.appcast-host.example/sparkletest/appcast.xml");
            sparkle.init();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
