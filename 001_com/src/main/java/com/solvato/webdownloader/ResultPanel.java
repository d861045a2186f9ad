/*
 * Shows the outcome of the plugin download: a success or failure message formatted with appName,
 * and a close button that ends the program. The button becomes the root pane's default, so the
 * PluginPanel must already be inside a window when this panel is built.
 */
package com.solvato.webdownloader;

import com.solvato.main.view.swingcomponents.UMBorderFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import net.miginfocom.swing.MigLayout;

public final class ResultPanel extends JPanel
{

   public ResultPanel(final PluginPanel pluginPanel, boolean success)
   {
      setLayout(new MigLayout("ins 0", "fill,grow", "[]20::[]"));
      setBorder(UMBorderFactory.createTitledBorder(" ", this));
      if (success)
      {
         String txt = "<html><h1>Plugin successfully downloaded.</h1>"+
               " <br> Now you are ready to start %s.</html>";
         txt=String.format(txt,WebDownloaderGUI.appName);
         add(new JLabel(txt), "cell 0 0");
      } else
      {
         String txt = "<html><h1>Failed downloading plugins.</h1>  " +
               "The AAC/M4A plugin could not be downloaded because of an unspecified error (Do you have an internet connection?). Please go to www.vendor.example and download them manually."
               + "<br> Anyway you can start %s without having installed aac plugin.</html>";
         txt = String.format(txt,WebDownloaderGUI.appName);
         // The longer failure text gets a preferred height of 180 so the wrapped message has room.
         add(new JLabel(txt), "cell 0 0, h :180:");
      }

      JButton okButton = new JButton("close");
      okButton.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            System.exit(0);
         }
      });
      // Placed in the second row, below the message, at its natural size.
      add(okButton, "cell 0 1, span 2 0, grow 0");
      final JRootPane root = pluginPanel.getRootPane();
      root.setDefaultButton(okButton);
   }
}
