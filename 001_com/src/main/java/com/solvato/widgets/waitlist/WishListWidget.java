/*
 * Shows a wish-list table in a scroll pane above a footer that holds add, remove, menu and expand
 * buttons and a summary panel. The constructor only sets the localized title and the layout; init,
 * called directly or lazily through getPanel, builds the table panel and footer, adds both, and
 * registers this widget for table selection changes and player events. Selection changes switch
 * the remove button on or off, and player events of type 17 for this widget's own table refresh
 * the summary. updateSummary, readState and valueChanged read panel or summaryPanel, so they need
 * init to have run first.
 */
package com.solvato.widgets.waitlist;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.WidgetChooserFooterRemoveButton;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.wishlist.WishListMenu;
import com.solvato.widgets.filearchive.wishlist.WishListPanel;
import com.solvato.widgets.ui.UMButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WishListWidget extends UMWidget_AC implements PlayerListener, ListSelectionListener {

	public static final String  WIDGET_ID = "wishlist";
	private UMJToggleButton toggleButton;
	private SystemPreferences preferences = 
		SystemPreferences.getInstance();
	private WishListPanel panel;
	private SummaryPanel25 summaryPanel;
	private WidgetChooserFooterRemoveButton removeButton;
	
	public String title = "WishList";
	
	public WishListWidget() {
		super();		
		title = 
			UMSwingFactory_HC.getInstance().
				createMessageNew("widgetchooser/dialogs/message[@id='wishlist']");
		
		// One grow column; the first row (cell 0 0) takes the scroll pane and grows, and the
		// second row, set off by a fixed zero gap, holds the footer at its own height.
		setLayout( new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2", 
								   "[fill,grow]", "[fill,grow]0![]") );
	}
	
	/**
	 * Assigns the inherited footerPanel and b_expandWidget fields and creates summaryPanel, which
	 * updateSummary needs before it can run.
	 */
	private void createFooter() {
		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.FOOTER_BACKGROUND);
		
		summaryPanel = new SummaryPanel25();

		// Each footer button overrides its ID and type getters with its own wish-list entry of
		// UMComponentTypeEnum.
		final UMButton b_add = new WidgetChooserFooterAddButton() {
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getType();
			}
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getObservableUIComponentType();
			}
		};
		b_add.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
            	// A new menu is built on each click from the table as it is at that moment.
            	final TableAddMenu menu = new TableAddMenu( panel.getTable() );
            	menu.showForButton( b_add );
            }
        } );
		
		removeButton =  new WidgetChooserFooterRemoveButton() {
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE_WISHLIST.getType();
			}
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE_WISHLIST.getObservableUIComponentType();
			}		
		};
		removeButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
            	panel.getTable().removeSelectedRows( false );
            }
        });
		// No row is selected when the footer is built; valueChanged enables the button once a
		// selection exists.
		removeButton.setEnabled(false);

		final UMButton b_menu = new WidgetChooserFooterMenuButton() {
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getType();
			}
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getObservableUIComponentType();
			}
		};
		b_menu.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
            	// The negative y offset of the menu's preferred height places the menu's bottom
            	// edge at the button's top, so it opens above the button.
            	WishListMenu.getInstance( panel.getTable() ).show( b_menu, 0, -WishListMenu.getInstance( panel.getTable() ).getPreferredSize().height );;
            }
        } );
		
		b_expandWidget = new ExpandWidgetButton( this ) {
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.
					WIDGET_BUTTON_EXPAND_WISHLIST.getType();
			}
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.
					WIDGET_BUTTON_EXPAND_WISHLIST.getObservableUIComponentType();
			}
		};
		
		// A fixed zero gap starts the row and minus-one gaps make neighbouring buttons overlap by
		// one pixel; the two push gaps around the summary panel share the spare width.
		footerPanel.setLayout( new MyMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1![]-1![]-1:push[]2:push", "[]") );
		
		footerPanel.add(b_add, "");
		footerPanel.add(removeButton, "");
		footerPanel.add(b_menu, "");
		footerPanel.add(b_expandWidget, "");
		footerPanel.add(summaryPanel, "");
	}

	/**
	 * Builds the widget on first access, so callers get a non-null panel without calling init
	 * themselves.
	 */
	public WishListPanel getPanel() {
		if (panel == null)
			init();
		return panel;
	}

	public String getWidgetID() {
		return WIDGET_ID;
	}
	
	public void setImage(BufferedImage img) {
		// No image for this widget.
	}

	public String getButtonSkin() {
		// no skin available
		return null;
	}
	
	/**
	 * Returns the localized title of this widget.
	 */
	public String getName() {
		return title;
	}

	/**
	 * Indicates whether this Widget has a Configuration Menu.
	 */
	public boolean hasConfigMenu() {
		return false;
	}
	
	/**
	 * Shows the configuration menu; this widget has none.
	 */
	public void showConfiguration( Point loc ) {
	}
	
	/**
	 * The panel is created before createFooter so the footer's listeners and the final
	 * updateSummary have a table to work on.
	 */
	public void init() {		
		this.panel = new WishListPanel();		

		// Create Footer panel
		createFooter();
		
		if (panel != null) {
			add(panel.getScrollPane(), "cell 0 0,grow");
			panel.getTable().getSelectionModel().addListSelectionListener( this );
		}
  		if (footerPanel != null) {
  			add(footerPanel, "cell 0 1"); 
  		}
  		
		try {
			// Registers at priority 0; if that fails, the trace is printed and init still
			// finishes, but player events then never refresh the summary.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
		
		updateSummary();
	}	
	
	public void playerStateChanged( SolvaToEvent me ) {
		// Only event type 17 is handled, and only while the table is showing and the event names
		// this very table.
		if ( me.getEventType() == 17 ) {
			if ( panel.getTable().isShowing() ) {
				PlayListTable_AC table = (PlayListTable_AC) me.getTable();
				if (panel.getTable() != null 
						&& table != null 
						&& table.equals( panel.getTable() ) ) {
					updateSummary();
				}
			}
		}
	}
	public void playerStateChangedNew( SolvaToEvent_IF solvaToEvent ) {
	}
	
	public void saveState() {
		// Nothing to do
	}

	/**
	 * Restoring state empties the list rather than reloading anything.
	 */
	public void readState() {
		panel.clearList();
	}

	
	/**
	 * The summary is computed from every file in the table, not just the selected rows.
	 */
	public void updateSummary(){
		summaryPanel.updateSummaryForFiles( panel.getTable().getFiles(), panel.getTable() );
	}

	/**
	 * getSelectedRow returns -1 when nothing is selected, so the remove button is enabled exactly
	 * while at least one row is selected.
	 */
	public void valueChanged( ListSelectionEvent e ) {
		if ( panel.getTable().getSelectedRow() == -1 ) {
			removeButton.setEnabled( false );
		} else {
			removeButton.setEnabled( true );
		}
	}
	
}
