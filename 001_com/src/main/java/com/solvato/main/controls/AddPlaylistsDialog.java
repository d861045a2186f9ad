/*
 * Shows a dialog with a spinning JXBusyLabel and a localized message while playlists are added,
 * and records whether the user gave up. Both the Cancel button and closing the window call cancel,
 * which sets the flag and disposes the dialog. isCancelled exposes that flag to the code doing the
 * work; the dialog itself runs no work.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;

public class AddPlaylistsDialog extends JDialog
{
    private boolean cancelled = false;
    private JXBusyLabel busyLabel;
    private JPanel busyPanel;

    /**
     * init lays the dialog out before setLocationRelativeTo, because centering uses the dialog's
     * packed size.
     */
    public AddPlaylistsDialog(Frame frame)
    {
        super(frame);
        init();

        setLocationRelativeTo(frame);

    }

    /**
     * The flag is set before dispose, so a check made after the window has closed sees true.
     */
    private void cancel()
    {
        cancelled = true;
        dispose();
    }

    private void buildUI()
    {
        SwingFactory_HC sf = SwingFactory_HC.getInstance();

        setTitle(sf.createMessageNew("general/dialogs/jdialog[@id='add_playlists']/title"));

        busyLabel = new JXBusyLabel();
        busyLabel.setText(sf.createI18NMessageNew("general/dialogs/jdialog[@id='add_playlists']/message").text);
        busyLabel.setBusy(true);

        busyPanel = new JPanel();
        busyPanel.setLayout(new MyMigLayout("flowy", "push[]push", "push[]push"));
        busyPanel.add(busyLabel, "");

        busyPanel.setBorder(UMBorderFactory.createBoxBorder(busyPanel));
        // MigLayout min:pref:max syntax: the height has a minimum of 10 and a preferred size of
        // 150, and the width has a preferred size of 300.
        setLayout(new MyMigLayout("flowy, ins 20 20 0 20,h 10:150:, w :300: ", "[fill,grow]", "[fill,grow]"));
        add(busyPanel, "hmin 10");


        add(createButtonPanel(), "south");

        // The pack call right after this replaces the fixed size with the layout's preferred size.
        setSize(500, 188);

        pack();
    }

    public JPanel createButtonPanel()
    {
        JPanel panel = new JPanel();
        MyUMJButton b_cancel = new MyUMJButton();
        SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
        b_cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });

        panel.add(b_cancel);
        return panel;
    }

    private void init()
    {

        buildUI();

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
