/*
 * Shows the opening prompt asking whether to download the AAC/M4A plugin, with a download button
 * and a cancel button. Pressing download replaces everything inside the given PluginPanel with a
 * PluginDownloadPanel and runs its download on a new thread, while cancel ends the program.
 * readState must be called only after the PluginPanel is inside a window, because it needs the
 * root pane.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

public final class InfoPanel extends JPanel
{
   private PluginPanel os;
   private JButton dlb;
   
   public InfoPanel(final PluginPanel pluginPanel)
   {
      this.os = pluginPanel;
      // flowy stacks the text pane above the button row, with at least 20 pixels between the two
      // rows.
      setLayout(new MigLayout("flowy, ins 0", "[fill,grow]", "[]20::[]"));
      setBorder(UMBorderFactory.createTitledBorder(" ", this));
      
      String txt = "<html> <style> h1{font-family:sans-serif;} div{font-family:sans-serif;}</style><h1>%s Plugins</h1>"+
            "<div>To play AAC/M4A-Files (e.g. from iTunes) %s needs the AAC/M4A-Plugin. <br><br>"+
            "Would you like to download it now? (needs internet connection)</div></html>";
      // appName fills both %s slots, so it must be set before this panel is built, as
      // WebDownloaderGUI.main does.
      txt=String.format(txt,WebDownloaderGUI.appName,WebDownloaderGUI.appName);
      JTextPane pane = new JTextPane();
      pane.setOpaque(false);
      pane.setContentType("text/html");
      pane.setEditable(false);
      pane.setText(txt);
      dlb = new JButton("Download Plugins");
      dlb.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            final PluginPanel parent = InfoPanel.this.os;
            parent.removeAll();
            final PluginDownloadPanel ddp = new PluginDownloadPanel(parent);
            parent.add(ddp, "grow");
            parent.revalidate();
            parent.repaint();
            // The download runs off the event thread so the window keeps repainting while the
            // files are fetched.
            Thread t = new Thread()
            {
               @Override
               public void run()
               {
                  ddp.startDownload();
               }
            };
            t.start();
         }
      });
      
      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            System.exit(0);
         }
      });
      
      JPanel bp = new JPanel(new MigLayout("ins 0, center,fill", "push[]push", "[]"));
      bp.setOpaque(false);
      bp.add(dlb, "tag ok, cell 0 0");
      bp.add(cancelButton, "tag chancel, cell 0 0");


      add(pane);
      add(bp, "");
   }

   public final void readState()
   {
      this.os.getRootPane().setDefaultButton(this.dlb);
   }
}
