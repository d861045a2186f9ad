/*
 * Holds whichever step of the plugin flow is current. It starts with an InfoPanel, and showResult
 * replaces all content with a ResultPanel and asks the frame to pack its height.
 */
package com.solvato.webdownloader;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class PluginPanel extends JPanel
{
   private InfoPanel infoPanel;
   private WebDownloaderGUI frame;

   public PluginPanel(WebDownloaderGUI frame)
   {
      this.frame = frame;
      setLayout(new MigLayout("ins 0 15 55 15, wmax 400", "[fill,grow]", "[fill,grow]"));

      this.infoPanel = new InfoPanel(this);
      add(this.infoPanel, "grow");
      revalidate();
   }

   public final void showResult(boolean success)
   {
      removeAll();
      ResultPanel resultPanel = new ResultPanel(this, success);
      add(resultPanel, "grow");
      revalidate();
      repaint();
      frame.packHeight();
   }


   public final void readState()
   {
      // This only reaches the InfoPanel, so it is meant for the first step.
      this.infoPanel.readState();
   }
}
