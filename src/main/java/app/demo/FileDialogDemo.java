/*
 * Shows an empty frame, then opens a file dialog owned by it with a title and a preset file name,
 * and prints the chosen file name and directory.
 */
package app.demo;

import javax.swing.JFrame;

import net.tomahawk.XFileDialog;

public class FileDialogDemo {

    public static void main(String[] args) {

        JFrame frame = new JFrame("Test");
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        XFileDialog fd = new XFileDialog(frame);

        fd.initWithWindowTitle("Test");
        fd.setFilename("test-kim.mp3");

        String file = fd.getFile();
        System.out.println("file = " + file);
        System.out.println("dialog.getDirectory() = " + fd.getDirectory());

    }

}
