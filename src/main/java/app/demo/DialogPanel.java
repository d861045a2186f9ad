/*
 * Opens a test window with two buttons, and each button builds, configures and shows a native file
 * panel, then prints what the user chose to standard output. The constructor does all the setup
 * and shows the frame itself, so creating an instance is enough. Each dialog method creates a
 * fresh panel on every call and keeps no state between calls.
 */
package app.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import com.solvato.macfilechooser.NSOpenPanel;
import com.solvato.macfilechooser.NSSavePanel;

public class DialogPanel extends JPanel {

    /**
     * The panel adds itself to a frame it creates, so the frame's content is this panel and its
     * two buttons.
     */
    public DialogPanel() {
        JFrame frame = new JFrame("Test");
        frame.setSize(800, 600);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(this);
        frame.setLocationRelativeTo(null);

        JButton b_open = new JButton("Show Open Dialog");
        b_open.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                showOpenDialog();
            }
        });

        JButton b_save = new JButton("Show Save Dialog");
        b_save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                showSaveDialog();
            }
        });

        add(b_open);
        add(b_save);

        // The frame is shown only after both buttons are added, so they are part of the first
        // layout.
        frame.setVisible(true);
    }

    private void showOpenDialog() {
        NSOpenPanel nsOpenPanel = new NSOpenPanel();
        nsOpenPanel.setTitle("Musik hinzufügen");
        nsOpenPanel.setPrompt("Hinzufügen");
        nsOpenPanel.setAllowMultipleSelections(true);
        nsOpenPanel.setAllowedFileTypes(new String[]{"mp3"});

        nsOpenPanel.runModal();

        // A null result is treated as no selection; otherwise each chosen path is printed on its
        // own line.
        File[] selectedFiles = nsOpenPanel.getSelectedFiles();
        if (selectedFiles != null) {
            for (File file : selectedFiles) {
                System.out.println("file = " + file);
            }
        }
    }

    private void showSaveDialog() {
        NSSavePanel nsSavePanel = new NSSavePanel();
        nsSavePanel.setTitle("Als M3U-Playlist speichern");
        nsSavePanel.setPrompt("Playlist speichern");
        nsSavePanel.setNameFieldLabel("Playlist speichern untern:");
        nsSavePanel.setNameFieldStringValue("playlist.m3u");
        nsSavePanel.setAllowedFileTypes(new String[] {"m3u"});
        nsSavePanel.setCanCreateDirectories(true);
        nsSavePanel.runModal();

        // Both values are printed even when null, because string concatenation turns null into the
        // text null.
        File selectedFile = nsSavePanel.getSelectedFile();
        System.out.println("selectedFile = " + selectedFile);
        System.out.println("nsSavePanel.getSelectedFileType() = " + nsSavePanel.getSelectedFileType());
    }

    public static void main(String[] args) {
        // The instance is not kept; the frame built in the constructor holds it, and exit on close
        // ends the program.
        new DialogPanel();
    }
}
