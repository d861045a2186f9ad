/*
 * Shows the playlists tree in a scrolling area above a footer bar of buttons. The constructor only
 * sets a two-row vertical layout. init then creates the tree from the FileArchivePanel instance,
 * wraps it in the scroll pane, and builds and adds the footer, so the widget shows no content
 * until init has run. The add and remove footer buttons call straight into the tree, which holds
 * all playlist state; the widget itself saves and reads nothing.
 */
package com.solvato.widgets.playlists;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.playlists.FAPlayListsTree;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.waitlist.SummaryPanel25;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;

import org.jdesktop.swingx.JXPanel;

public class PlayListsWidget extends UMWidget_AC {
	 public static final String WIDGET_ID = "playlists";
	 public static final String displayName = "Playlists";
	   
	  private UMJScrollPane scrollPane;
	  private FAPlayListsTree playListsTree;
	  private JXPanel footerPanel;
	  private SummaryPanel25 summaryPanel;

	  public String getWidgetID() {
	    return WIDGET_ID;
	  }

	  public void setImage(BufferedImage image) {
	  }

	  public String getButtonSkin() {
	    return null;
	  }

	  public String getName() {
	    return displayName;
	  }

	  public boolean hasConfigMenu() {
	    return false;
	  }

	  public void showConfiguration(Point location) {
	  }

	  public void init()
	  {
	    
	    this.playListsTree = new FAPlayListsTree(FileArchivePanel.getInstance());

	    this.scrollPane = new UMJScrollPane(this.playListsTree);
	    this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
	    // Replaces the empty border set just above, so the scroll pane ends up with a line border
	    // in the system panel background colour.
	    this.scrollPane.setBorder(BorderFactory.createLineBorder(UMUIManager.systemPanelBackgroundColor));
	    add(this.scrollPane, "grow");
	    // The footer panel is only created inside buildFooter, so this call must come before the
	    // add on the next line, which places the footer in the second row under the scroll pane.
	    buildFooter();
	    add(this.footerPanel, "cell 0 1");
	  }

	  public void saveState() {
	  }

	  public void readState() {
	  }

	  public PlayListsWidget() {
	    // The first row fills and grows to hold the tree, and the 0! gap joins it directly to the
	    // second row, which keeps the footer at its natural height.
	    setLayout(new MyMigLayout("flowy, insets 0 0 0 0", "[fill,grow]", 
	      "[fill,grow]0![]"));
	  }

	  private void buildFooter()
	  {
	    this.footerPanel = createBlankFooterPanel();
	    this.footerPanel.setBackground(UMUIManager.systemPanelBackgroundColor);
	    
	    UMButton b_add = new WidgetChooserFooterAddButton(){
	         public String getObservableUIComponentType() {
	           return null;
	         }

	         public String getObservableUIComponentID() {
				return "button.playlistswidget.add";
	         }
	       };
	    b_add.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        PlayListsWidget.this.playListsTree.addPlayList();
	      }
	    });

	    UMButton b_remove = new WidgetChooserFooterRemoveButton(){

	         public String getObservableUIComponentType() {
	           return null;
	         }

	         public String getObservableUIComponentID() {
				return "button.playlistswidget.remove";
	         }
	       };
	    b_remove.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        PlayListsWidget.this.playListsTree.removePlayList();
	      }
	    });

	    UMButton b_menu = new WidgetChooserFooterMenuButton(){
	         public String getObservableUIComponentType() {
	           return null;
	         }

	         public String getObservableUIComponentID() {
				return "button.playlistswidget.menu";
	         }
	       };
	    b_menu.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	      }
	    });

	    // b_expandWidget is an inherited field, so the expand button is stored where the base
	    // class can reach it. Like the other three buttons, it reports its own distinct observable
	    // ID and a null type.
	    this.b_expandWidget = new ExpandWidgetButton(this){

	         public String getObservableUIComponentType() {
	           return null;
	         }

	         public String getObservableUIComponentID() {
				return "button.playlistswidget.expand";
	         }
	       };

	    // Adjacent buttons are separated by -1 gaps, so their edges overlap by one pixel. The push
	    // gap before the empty fifth column keeps all four buttons packed to the left.
	    this.footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx", 
	      "0![]-1![]-1![]-1![]-1:push[]", "[]"));

	    this.footerPanel.add(b_add, "");
	    this.footerPanel.add(b_remove, "");
	    this.footerPanel.add(b_menu, "");
	    this.footerPanel.add(this.b_expandWidget, "");
	  }
	}
