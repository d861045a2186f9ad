/*
 * Wraps the wish list panel in a widget with a footer row holding add, remove, menu and expand
 * buttons and a `SummaryPanel25`. The constructor sets only the localized name and the layout.
 * `init` creates the panel, builds the footer, stacks both in one column, listens to the table's
 * selection and to player events, and then computes the summary. `updateSummary`, `readState` and
 * `valueChanged` read `wishListPanel`, so `init` has to run before them; `getWishListPanel` calls
 * `init` if it has not run yet. The footer's listeners look up the table when clicked, not when
 * built.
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

/**
 * Wishlist widget: shows the wish list panel and a footer with
 * add, remove, menu and expand buttons and a summary panel.
 */

public class WishListWidget extends UMWidget_AC implements PlayerListener , ListSelectionListener
{
	public static final String WIDGET_ID = "wishlist";

	public String widgetName = "WishList";
	private UMJToggleButton toggleButton;

	private SystemPreferences preferences = SystemPreferences.getInstance();

	private WishListPanel wishListPanel;
	private  SummaryPanel25 summaryPanel;
	private WidgetChooserFooterRemoveButton removeButton;

	/**
	 * Constructor
	 */
	public WishListWidget() {
		// Replaces the default name with the localized one; `getName` returns this value.
		this.widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='wishlist']");
		// Two rows in one column: the panel row fills and grows, and the footer row sits directly
		// below at its natural height.
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2",
	             "[fill,grow]",
	             "[fill,grow]0![]"));
	}

	/**
	 * Assigns the inherited `footerPanel` and `b_expandWidget`. `init` calls it right after
	 * creating `wishListPanel`.
	 */
	private void buildFooter() {
		footerPanel = createBlankFooterPanel();

		footerPanel.setBackground( UMUIManager.toggleBackground );
		
		summaryPanel =  new SummaryPanel25();


		final UMButton b_add = new WidgetChooserFooterAddButton() {


			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getObservableUIComponentType();
			}
			
		};
		b_add.addActionListener(new ActionListener() 
		{			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// A fresh menu is built on each click, bound to the table current at that moment.
				TableAddMenu menu = new TableAddMenu(wishListPanel.getTable());
				menu.showForButton(b_add);
			}
		});
		
		 removeButton = new WidgetChooserFooterRemoveButton()
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE_WISHLIST.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE_WISHLIST.getObservableUIComponentType();
			}
		};
		removeButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				wishListPanel.getTable().removeSelected(false);
				}
			} );
		// Starts disabled; `valueChanged` enables it once a row is selected.
		removeButton.setEnabled(false);


		final UMButton b_menu = new WidgetChooserFooterMenuButton()
		{
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getObservableUIComponentType();
			}
		};
		b_menu.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the table's menu with its bottom edge at the top of the menu button.
				WishListMenu.getInstance(wishListPanel.getTable()).show(b_menu, 0, -WishListMenu.getInstance(wishListPanel.getTable()).getPreferredSize().height);	
			}
		});

		b_expandWidget = new ExpandWidgetButton(this)	{
			
			@Override
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_WISHLIST.getType();
			}

			@Override
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_WISHLIST.getObservableUIComponentType();
			}
		};

		
		String layout = "insets 0 0 0 0, flowx";
		// Four button columns with a -1 gap between them, then a pushing gap before the summary
		// column and a small pushing gap after it, so the summary sits to the right.
		String columns = "0![]-1![]-1![]-1![]-1:push[]2:push";
		String rows = "[]";
		footerPanel.setLayout(new MyMigLayout(layout, columns, rows));
		footerPanel.add(b_add, "");
		footerPanel.add(removeButton, "");
		footerPanel.add(b_menu, "");
		footerPanel.add(b_expandWidget, "");
		footerPanel.add(summaryPanel, "");

	}

	public WishListPanel getWishListPanel() {
		// Lazily initializes the widget, so callers get the panel even if `init` was not called
		// first.
		if (wishListPanel == null) {
			init();
		}

		return wishListPanel;
	}

	@Override
	public String getWidgetID() {
		return WIDGET_ID;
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
	public void showConfiguration(Point locationOnScreen) {

	}

	

	@Override
	public void init() {
		wishListPanel = new WishListPanel();
		buildFooter();

		// add the panel with MIG-Layout
		if (wishListPanel != null)
		{
			
			// Cell 0 0 is the growing top row; the footer goes into cell 0 1 below it.
			add(wishListPanel.getContentPanel(), "cell 0 0,grow");
			wishListPanel.getTable().getSelectionModel().addListSelectionListener(this);
		}

		if (footerPanel != null) {
			add(footerPanel, "cell 0 1");
		}

		try {
			// If registration fails, the stack trace is printed and `init` continues without event
			// updates.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
		// Runs once after the table exists, so the footer shows the count and total duration from
		// the start.
		updateSummary();
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) 
	{
		if(solvaToEvent.getEventId() == 17)
		{
			if (wishListPanel.getTable().isShowing())
				{
				PlayListTable_AC table = (PlayListTable_AC)solvaToEvent.getTable();
				if (wishListPanel.getTable() != null && table != null && table.equals(wishListPanel.getTable()))
					{
					}
				}
		}
		
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) 
	{
		
	}

	@Override
	public void saveState() {
		
	}

	@Override
	public void readState() {
		
		// Delegates restoring to the panel; `init` must already have created it.
		wishListPanel.restoreState();

	}

	public void updateSummary()
	{
		// Hands the table's current file list and the table to the summary panel. That panel
		// returns at once on null input, and otherwise sets its labels on the event dispatch
		// thread.
		summaryPanel.updateSummary(wishListPanel.getTable().getFiles(), wishListPanel.getTable());
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// -1 means no row is selected, so removal is allowed only while at least one row is
		// selected.
		if(wishListPanel.getTable().getSelectedRow() == -1)
		{
			removeButton.setEnabled(false);
		}
		else
		{
			removeButton.setEnabled(true);
	
		}
		
	}

	
}
