/*
 * Progress dialog centred on the SolvaTo_GUI that owns it. It shows a message label, a progress
 * bar and a link to the application website. The constructor builds this content once and passes
 * it to the inherited showMainPanel with no button panel. After that, callers change only the
 * label text and the bar value, through setProgressMessage and setProgress. cancel and ok do
 * nothing.
 */
package com.solvato.main.view;

import com.bley.nativeX.Native_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.preferences.SystemPreferences;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXHyperlink;

public class UMQuitDialog extends UMInfoDialog_AC
{

    private JPanel panel = new JPanel();
    private UMJLabel l_progress;
    private UMJProgressBar pb;

    @Override
    public void cancel()
    {
    }

    @Override
    public void ok()
    {
    }

    public UMQuitDialog(SolvaTo_GUI solvaTo_gui) throws HeadlessException
    {
        super(solvaTo_gui);
        panel.setOpaque(false);
        // Flows vertically; the "push" rows centre the label and bar inside the titled border.
        panel.setLayout(new MyMigLayout("ins 0 0 20 0, flowy", "[fill,grow]", "push[][]push"));
        panel.setBorder(UMBorderFactory.createTitledBorder(" ", panel));
        l_progress = new UMJLabel("");
        pb = new UMJProgressBar();
        panel.add(l_progress, "");
        panel.add(pb, "growx");

        JXHyperlink link = new JXHyperlink();
        // The link text is read from the preference once, here; the click handler reads it again
        // when the link is clicked.
        link.setText(SystemPreferences.getInstance().getAppWebsite());
        link.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    Native_HC.openURLInBrowser(new URL(SystemPreferences.getInstance().getAppWebsite()));
                } catch (MalformedURLException e1)
                {
                    // A malformed website string is only logged, and no browser is opened.
                    logger.log(Level.WARNING, "", e1);
                }

            }
        });
        // "w 250::" gives the content a minimum width of 250.
        JPanel mainPanel = new JPanel(new MyMigLayout("ins 0 0 20 0, w 250::, flowy, fill", "[fill,grow]", "[][]"));
        mainPanel.setOpaque(false);
        mainPanel.add(panel, "");
        mainPanel.add(link, "center, grow 0");

        // Uses the three-argument overload from UMInfoDialog_AC, passing no button panel.
        showMainPanel(mainPanel, null, null);
        // 300x300 is the starting size before packHeight runs.
        setSize(300, 300);
        packHeight();
        setLocationRelativeTo(solvaTo_gui);
    }

    public void setProgress(int progress)
    {
        // The value goes straight to the bar, so its range is whatever UMJProgressBar allows.
        pb.setValue(progress);
    }

    public void setProgressMessage(String message)
    {
        l_progress.setText(message);
    }
}
