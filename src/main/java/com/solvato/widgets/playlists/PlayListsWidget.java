/*
 * Shows a playlist tree in a scroll pane, with a footer bar of add, remove, menu and expand
 * buttons below it. The constructor sets a vertical two-row layout, and init() fills it: the
 * tree's scroll pane goes in the growing first row and the footer in cell 0 1. The add and remove
 * buttons act directly on the tree, and the menu button's listener does nothing. Image,
 * configuration and state save/restore calls are all no-ops here.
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
import com.solvato.widgets.waitlist.SummaryPanel25;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;

import org.jdesktop.swingx.JXPanel;

public class PlayListsWidget extends UMWidget_AC {

	private UMJScrollPane scrollPane;
	/**
	 * Package-private, and read by the footer listeners through the captured widget reference.
	 */
	FAPlayListsTree playlistsTree;
	private JXPanel bottomPanel;
	private SummaryPanel25 summaryPanel;

	@Override
	public String getWidgetID() {
		// Fixed identifier of this widget, separate from the display name returned by getName().
		return("playlists");
	}

	@Override
	public void setImage(BufferedImage image) {
	}

	@Override
	public String getButtonSkin() {
		return(null);
	}

	@Override
	public String getName() {
		return("Playlists");
	}

	@Override
	public boolean hasConfigMenu() {
		return(false);
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {
		
	}

	@Override
	public void init() {
		// The tree is built against the shared FileArchivePanel instance.
		playlistsTree= new FAPlayListsTree(FileArchivePanel.getInstance());
		scrollPane = new UMJScrollPane(playlistsTree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		// Uses the same toggle background colour as the footer, so the pane's edge and the footer
		// bar match.
		scrollPane.setBorder(BorderFactory.createLineBorder(UMUIManager.toggleBackground));
		add(scrollPane, "grow");
		
		// Local copy of this, so the anonymous listeners below can reach playlistsTree.
		PlayListsWidget widget=this;
		bottomPanel=createBlankFooterPanel();
		bottomPanel.setBackground(UMUIManager.toggleBackground);
		
		WidgetChooserFooterAddButton b_addWidget = new WidgetChooserFooterAddButton() {
			@Override
			public String getObservableUIComponentType() {
				return null;
			}
			@Override
			public String getObservableUIComponentID() {
				return "button.playlistswidget.add";
			}
		};
		b_addWidget.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				widget.playlistsTree.addPlaylist();
			}
		});
		
		WidgetChooserFooterRemoveButton b_removeWidget = new WidgetChooserFooterRemoveButton() {
			@Override
			public String getObservableUIComponentType() {
				return null;
			}
			@Override
			public String getObservableUIComponentID() {
				return "button.playlistswidget.remove";
			}
		};
		b_removeWidget.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Acts on whatever group is selected in the tree when the button is pressed.
				widget.playlistsTree.removeSelectedGroup();
			}
		});
		
		WidgetChooserFooterMenuButton b_menuWidget = new WidgetChooserFooterMenuButton() {
			@Override
			public String getObservableUIComponentType() {
				return null;
			}
			@Override
			public String getObservableUIComponentID() {
				return "button.playlistswidget.menu";
			}
		};
		b_menuWidget.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
			}
		});

		
		// Assigned to a field this class does not declare, so it comes from the superclass, and
		// this widget is passed in for the button to act on.
		b_expandWidget = new ExpandWidgetButton(widget) {
			@Override
			public String getObservableUIComponentType() {
				return null;
			}
			@Override
			public String getObservableUIComponentID() {
				return "button.playlistswidget.expand";
			}
		};
		
		// Fixed zero inset and a 0! lead gap keep the first button flush left; the -1 gaps make
		// neighbouring buttons overlap by one pixel.
		bottomPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1![]-1![]-1:push[]", "[]"));
		bottomPanel.add(b_addWidget, "");
		bottomPanel.add(b_removeWidget, "");
		bottomPanel.add(b_menuWidget, "");
		bottomPanel.add(b_expandWidget, "");
		add(bottomPanel, "cell 0 1");
		
		
	}
	
	@Override
	public void saveState() {
	}

	@Override
	public void readState() {
	}

	public PlayListsWidget() {
		// One column that fills and grows; the first row grows with the widget, and the second is
		// sized to its content with no gap above it.
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0", "[fill,grow]", "[fill,grow]0![]"));
	}
	
}
