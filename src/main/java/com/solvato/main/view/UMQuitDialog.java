/*
 * Dialog shown while the application quits: a label and progress bar in a titled panel, with a
 * link-styled button to the application website below them. OK and cancel have no action, so the
 * dialog's content is driven from outside through setProgress and setProgressMessage. The layout
 * is built once in the constructor, then sized and centred on the main GUI.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.HeadlessException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class UMQuitDialog extends UMInfoDialog_AC {

    private  JPanel panel = new JPanel();
    private  UMJLabel l_progress;
    private UMJProgressBar progressBar;

    public UMQuitDialog(SolvaTo_GUI solvaTo_gui) throws HeadlessException{
        super(solvaTo_gui);
        panel.setOpaque(false);
        // The push rows above and below keep the label and bar vertically centred, with 20 pixels
        // of bottom inset.
        panel.setLayout(new MyMigLayout("ins 0 0 20 0, flowy","[fill,grow]","push[][]push"));
        panel.setBorder(UMBorderFactory.createTitledBorder(" ", panel));
        l_progress = new UMJLabel("");
        progressBar = new UMJProgressBar();
        panel.add(l_progress,"");
        panel.add(progressBar,"growx");

        // The button shows the website string itself and is styled flat, blue and with a hand
        // cursor so it reads as a link.
        JButton link= new JButton(SystemPreferences.getInstance().getAppWebsite());
        link.setBorderPainted(false);
        link.setFocusPainted(false);
        link.setContentAreaFilled(false);
        link.setForeground(Color.BLUE);
        link.setCursor(new Cursor(Cursor.HAND_CURSOR));
        link.addActionListener(e->{
            try {
                // The address is read from the preferences again at click time. A string that is
                // not a valid URI, or a failure to open the browser, is only logged as a warning.
                Desktop.getDesktop().browse(new URI(SystemPreferences.getInstance().getAppWebsite()));
            } catch (IOException | URISyntaxException ex) {
                logger.log(Level.WARNING,"Fehler beim Öffnen der URL",ex);
            }
        });
        // w 250:: gives the content a minimum width of 250 pixels.
        JPanel mainPanel=new JPanel(new MyMigLayout("ins 0 0 20 0, w 250::, flowy, fill", "[fill,grow]", "[][]"));
        mainPanel.setOpaque(false);
        mainPanel.add(panel,"");
        mainPanel.add(link, "center, grow 0");

        showMainPanel(mainPanel, null, null);
        // A fixed 300x300 size is set first, after which packHeight adjusts the height.
        setSize(300,300);
        packHeight();
        setLocationRelativeTo(solvaTo_gui);
    }

    @Override
    public void ok() {

    }

    @Override
    public void cancel() {

    }

    public void setProgress(int progress){
        // The value is passed to the bar unchanged; its range is whatever the bar's model defines.
        this.progressBar.setValue(progress);
    }

    public void setProgressMessage(String message){
         // Replaces the text above the progress bar.
         this.l_progress.setText(message);
    }
}
