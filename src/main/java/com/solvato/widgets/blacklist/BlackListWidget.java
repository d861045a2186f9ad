/*
 * Puts the black list into a widget: a table over a fixed zero gap from a footer with add, remove,
 * menu and expand buttons and a summary panel. The constructor only sets the name and layout. init
 * builds the panel and footer, listens to table selection and to the event manager, and then fills
 * the summary. Events of type 17 from this widget's own visible table refresh the summary, and the
 * selection state turns the remove button on or off. playerStateChanged, readState and
 * valueChanged use blackListPanel, so init must run before them; getBlackListPanel runs it on
 * demand.
 */
package com.solvato.widgets.blacklist;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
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
import com.solvato.widgets.waitlist.SummaryPanel25;
import com.solvato.widgets.waitlist.TableAddMenu;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class BlackListWidget extends UMWidget_AC implements PlayerListener,ListSelectionListener {
	

	public String widgetName = "BlackList";
	
	private SystemPreferences prefs = SystemPreferences.getInstance();
	
	BlackListPanel blackListPanel;
	private SummaryPanel25 summaryPanel;

	private WidgetChooserFooterRemoveButton b_remove;

	public BlackListWidget() {

				
		// Replaces the default name with a localized message looked up by path; getName returns
		// this value.
		widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='blacklist']");
		
		// A single column; row 0 grows to hold the table's scroll pane, and row 1, after a fixed
		// zero gap, holds the footer.
		setLayout(new MyMigLayout(
				"flowy, insets 0 0 0 0, hidemode 2",
				"[fill,grow]",
				"[fill,grow]0![]"));
		
	}
	
	

	/**
	 * Runs the whole of init on the first call, so the returned panel is already placed in this
	 * widget.
	 */
	public final BlackListPanel getBlackListPanel() {

		if (blackListPanel == null) {
			init();
		}
		return blackListPanel;
	}

	
	

	@Override
	public String getWidgetID() {

		return "blacklist";
	}

	@Override
	public void setImage(BufferedImage image) {

	}

	@Override
	public String getButtonSkin() {

		return null;
	}

	@Override
	public String getName() {

		return widgetName;
	}

	@Override
	public boolean hasConfigMenu() {

		return false;
	}

	@Override
	public void showConfiguration(Point where) {

	}


	@Override
	public void init() {

		// Created first because every button listener below reads its table.
		blackListPanel = new BlackListPanel();
		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.toggleBackground);
		summaryPanel = new SummaryPanel25();

		
		final WidgetChooserFooterAddButton addButton;
		(addButton = new WidgetChooserFooterAddButton()
		{
			@Override
			public String getObservableUIComponentID() {
					return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getType();
				}

				@Override
				public String getObservableUIComponentType() {
					return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getObservableUIComponentType();
				}
			}).addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A new menu is built on each click, bound to the panel's current table.
				TableAddMenu menu = new TableAddMenu(blackListPanel.getWishListTable());
					
				menu.showAt(addButton);
				
			}			
		});

		b_remove = new WidgetChooserFooterRemoveButton()
		{
			@Override
			public String getObservableUIComponentID() {
					return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE_WISHLIST.getType();
				}

			@Override
			public String getObservableUIComponentType() {
					return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE_WISHLIST.getObservableUIComponentType();
				}
		};
		
		// Removes the table's selected rows; valueChanged keeps this button enabled only while a
		// row is selected.
		b_remove.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				((PlayListTable_AC) blackListPanel.getWishListTable()).removeSelectedFiles(false);;
				
			}			
		});
		// Starts disabled because no row is selected yet.
		b_remove.setEnabled(false);

		WidgetChooserFooterMenuButton menuButton;
		(menuButton = new WidgetChooserFooterMenuButton()
		{
			@Override
			public String getObservableUIComponentID() {
					return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getType();
				}

				@Override
				public String getObservableUIComponentType() {
					return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getObservableUIComponentType();
				}
			}).addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The negative y offset of one preferred menu height opens the menu above the
				// button; for example, a 120 px menu is shown at y = -120, so it ends at the
				// button's top edge.
				WishListMenu.getInstance(blackListPanel.getWishListTable()).show(menuButton, 0,
						-WishListMenu.getInstance(blackListPanel.getWishListTable()).getPreferredSize().height);
					
				
			}			
		});

		b_expandWidget = new ExpandWidgetButton(this)	{

			@Override
			public String getObservableUIComponentID() {
					return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_WISHLIST.getType();
				}

			@Override
			public String getObservableUIComponentType() {
					return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_WISHLIST.getObservableUIComponentType();
				}
		};

		
		// The -1 gaps overlap neighbouring buttons by one pixel, and the push gaps move the fifth
		// cell, the summary panel, to the right.
		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx"
				
				,"0![]-1![]-1![]-1![]-1:push[]2:push", 
					"[]"));
		footerPanel.add(addButton,"");
		footerPanel.add(b_remove,"");
		footerPanel.add(menuButton,"");
		footerPanel.add(b_expandWidget,"");
		footerPanel.add(summaryPanel,"");

		
		
		
		// The table fills row 0, and this widget listens to its selection to drive the remove
		// button.
		if (blackListPanel != null) {
			this.add(blackListPanel.getScrollPane(), "cell 0 0,grow");
			blackListPanel.getWishListTable().getSelectionModel().addListSelectionListener(this);
			
		}
		
		if (footerPanel != null) {
			this.add(footerPanel, "cell 0 1");
		}
		
		
		try {
			// If registration throws PrioException, the trace is printed and init goes on, but no
			// player events will then refresh the summary.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e1) {
			e1.printStackTrace();
		}
		
		// The first summary is taken from the table contents present at init time.
		updateSummary();

	}
	
	
	
	// Refreshes the summary when the model of this widget's visible table changes
	@Override
	public void playerStateChanged(SolvaToEvent e) {

		// Only event type 17 is handled; every other type is ignored.
		if (e.eventType == 17)
        {
			// While the table is hidden, the refresh is skipped, so the summary stays as it was
			// until a later event arrives while it is shown.
			if (!blackListPanel.getWishListTable().isShowing()){
				return;
			}
			
			PlayListTable_AC table = (PlayListTable_AC) e.source;
            // The equality test keeps events from other tables from refreshing this summary.
            if (blackListPanel.getWishListTable()!=null && table !=null && table.equals(blackListPanel.getWishListTable()))
            {
            		updateSummary();
            }
        }
		

		
	}

	private void updateSummary() {
		
		// The summary gets both the full file list and the table itself.
		summaryPanel.updateSummary(
			((PlayListTable_AC) blackListPanel.getWishListTable()).getAllFilesAsList2(),
			blackListPanel.getWishListTable());
	}


	

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF e) {
				


	}


	@Override
	public void saveState() {

	}


	@Override
	public void readState() {
		
		// Only the hidden columns are restored; saveState writes nothing.
		blackListPanel.applyHiddenColumns();

	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		
		// A result of -1 means no row is selected; any selected row enables removal.
		if (blackListPanel.getWishListTable().getSelectedRow() == -1) {
			b_remove.setEnabled(false);

		} else {
			b_remove.setEnabled(true);
		}
		
	}
	
}
