/*
 * Shows a wish-list table with a footer row of buttons and a summary below it. The constructor
 * sets only the name and layout. init builds the panel and footer, registers the widget for table
 * selection and player events, and fills the summary. getWishListPanel runs init the first time
 * the panel is needed. Until init has run, wishListPanel and summaryPanel are null, so readState,
 * updateSummary, playerStateChanged and valueChanged all depend on it. The remove button is
 * enabled only while a table row is selected. The summary is recomputed when a type 17 event comes
 * from this widget's own table.
 */
package com.solvato.widgets.waitlist;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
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

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WishListWidget extends UMWidget_AC implements PlayerListener,ListSelectionListener
{

	/**
	 * The default "WishList" is replaced in the constructor by the message looked up for the id
	 * "wishlist".
	 */
	public String widgetName = "WishList";
	private UMJToggleButton b_playOrder;
	private SystemPreferences prefs = SystemPreferences.getInstance();
	WishListPanel wishListPanel;
	private SummaryPanel25 summaryPanel;
	private WidgetChooserFooterRemoveButton b_remove;

/**
	 * Constructor
	 */
	public WishListWidget()
	{
		super();
		widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='wishlist']");

		// One column and two rows: the first fills and grows to hold the table, and the second
		// follows with no gap and takes the footer's own height.
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow]", "[fill,grow]0![]"));
	}

	/**
	 * Lazy entry point: the first call builds everything through init, and later calls return the
	 * same panel.
	 */
	public final WishListPanel getWishListPanel()
	{
		if(this.wishListPanel==null) {
			this.init();
		}
		return wishListPanel;
	}
	
	@Override
	public String getWidgetID() { return "wishlist"; }

	@Override
	public void setImage(BufferedImage image)
	{
	}
	
	@Override
	public String getButtonSkin()
	{
		return null;
	}

	@Override
	public String getName() { return widgetName; }

	@Override
	public boolean hasConfigMenu() { return false; }

	@Override
	public void showConfiguration(Point locationOnScreen) { }

	@Override
	public void init()
	{
        this.wishListPanel	=	new WishListPanel();
		// footerPanel and b_expandWidget are inherited fields, filled here and laid out below.
		footerPanel = createBlankFooterPanel();
		footerPanel.setBackground(UMUIManager.toggleBackground);
		summaryPanel = new SummaryPanel25();
		final WidgetChooserFooterAddButton addButton = new WidgetChooserFooterAddButton()
		{
			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getObservableUIComponentType();
			}
		};
		addButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {
			    // The add menu is built for the wish-list table each time the button is pressed
			    // and is shown at the button.
			    TableAddMenu menu	=	new TableAddMenu(wishListPanel.getWishListTable());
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
		b_remove.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {
			    ((PlayListTable_AC)wishListPanel.getWishListTable()).removeSelectedFiles(false);
			}
		});
		// Starts disabled because nothing is selected yet, and valueChanged turns it on and off
		// after that.
		b_remove.setEnabled(false);

		final WidgetChooserFooterMenuButton menuButton = new WidgetChooserFooterMenuButton()
		{

			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getObservableUIComponentType();
			}
		};
		menuButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {
			    // A y offset equal to minus the menu's preferred height puts the menu directly
			    // above the button, opening upwards from the footer.
			    WishListMenu.getInstance(wishListPanel.getWishListTable()).show(menuButton, 0, -(WishListMenu.getInstance(wishListPanel.getWishListTable()).getPreferredSize().height));
			}
		});

		b_expandWidget = new ExpandWidgetButton(this)
		{

			@Override
			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_WISHLIST.getType();
			}

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_WISHLIST.getObservableUIComponentType();
			}
		};

		// The -1 gaps make the four buttons overlap by one pixel each, and the push gaps move the
		// summary panel to the right, 2 px from the edge.
		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx", "0![]-1![]-1![]-1![]-1:push[]2:push", "[]"));
		footerPanel.add(addButton, "");
		footerPanel.add(b_remove, "");
		footerPanel.add(menuButton, "");
		footerPanel.add(b_expandWidget, "");
		footerPanel.add(summaryPanel, "");
		
		if (wishListPanel != null) {
			add(wishListPanel.getScrollPane(), "cell 0 0,grow");
    	// Selection changes on the table reach valueChanged and drive the enabled state of the
    	// remove button.
    	wishListPanel.getWishListTable().getSelectionModel().addListSelectionListener(this);
		}
			if (footerPanel != null) {
			add(footerPanel, "cell 0 1");
		}
		try {
			// Registers with priority 0; if that throws PrioException, the trace is printed and
			// the widget works on without player events.
			SolvaToEventManager.getInstance().addListener(this, 0);
		}
		catch (PrioException e) {
			e.printStackTrace();
		}
		updateSummary();
	}

	/**
	 * Called by class SolvaToEventManager.
	 * @param solvaToEvent SolvaToEvent
	 */
	@Override
	public void playerStateChanged(final SolvaToEvent solvaToEvent)
	{
		// Reacts only to type 17 events, and only while the table is on screen; the event source
		// must be a PlayListTable_AC or the cast fails.
		if (solvaToEvent.type == 17 && wishListPanel.getWishListTable().isShowing()) {
			PlayListTable_AC table = (PlayListTable_AC) solvaToEvent.source;
			if (wishListPanel.getWishListTable() != null && table != null
					&& table.equals(wishListPanel.getWishListTable())) {
				// Update the summary
				updateSummary();
			}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	@Override
	public void saveState() {
		
	}

	@Override
	public void readState()
	{
		wishListPanel.applyHiddenColumns();
		if( HC_OS.isMacOSX() )
		{
			// On macOS the scroll pane is removed and added again with the same cell constraint
			// used in init.
			remove(wishListPanel.getScrollPane());
			add(wishListPanel.getScrollPane(), "cell 0 0,grow");
		}
	}

	private void updateSummary()
	{
		// Passes the table's full file list, not only the selected rows, together with the table
		// itself.
		summaryPanel.updateSummary(((PlayListTable_AC)wishListPanel.getWishListTable()).getAllFilesAsList2(), wishListPanel.getWishListTable());
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// getSelectedRow returns -1 when no row is selected, which disables remove; any selected
		// row enables it.
		if (((UMJTable) wishListPanel.getWishListTable()).getSelectedRow() == -1) {
			b_remove.setEnabled(false);
	  }
	  else {
			b_remove.setEnabled(true);
	  }
	}
}
