/*
 * Hosts a black-list table as a widget with a footer of add, remove, menu and expand buttons plus
 * a file summary. The constructor only sets a two-row layout; init then builds the panel and
 * footer, places them, registers for player events and fills the summary. Selection changes on the
 * table enable or disable the remove button, and player events of type 17 whose source is this
 * widget's own table refresh the summary. panel, summaryPanel and removeButton stay null until
 * init runs, so getPanel triggers init lazily while the other callbacks assume init has already
 * happened.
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
import com.solvato.widgets.filearchive.wishlist.WishListPanel;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.waitlist.SummaryPanel25;
import com.solvato.widgets.waitlist.TableAddMenu;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BlackListWidget extends UMWidget_AC implements PlayerListener, ListSelectionListener {

    public static final String WIDGET_ID = "blacklist";
    /**
     * The default text is replaced in the constructor by the localized message lookup, and getName
     * returns whatever is stored here.
     */
    public String displayName = "BlackList";
    // preferences
    private SystemPreferences preferences = SystemPreferences.getInstance();
    /**
     * Null until init, so readState, updateSummary and valueChanged throw if called before init.
     */
    private BlackListPanel panel;
    private SummaryPanel25 summaryPanel;
    /**
     * Kept as a field, unlike the other footer buttons, because valueChanged toggles it after
     * construction.
     */
    private WidgetChooserFooterRemoveButton removeButton;

    public BlackListWidget() {
        displayName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='blacklist']");

        // One filling column; row 0 grows to take the table, and row 1 is sized to the footer with
        // a fixed zero gap above it, matching the cells used in init.
        this.setLayout(new MyMigLayout("flowy, insets 0 0 0 0, hidemode 2", "[fill,grow]", "[fill,grow]0![]"));
    }

    private void buildFooter() {
        footerPanel = createBlankFooterPanel();
        footerPanel.setBackground(UMUIManager.widgetFooterBackground);

        summaryPanel = new SummaryPanel25();

        // The footer buttons report the wish-list component identifiers, so observers see them
        // under the same IDs as the wish-list widget.
        final UMButton b_add = new WidgetChooserFooterAddButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_ADD_WISHLIST.getObservableUIComponentType();
            }
        };
        b_add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // A fresh add menu is built on every click and bound to the current table.
                TableAddMenu menu = new TableAddMenu(panel.getTable());
                menu.showForButton(b_add);
            }
        });

        removeButton = new WidgetChooserFooterRemoveButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE_WISHLIST.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_REMOVE_WISHLIST.getObservableUIComponentType();
            }
        };
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                panel.getTable().removeSelectedEntries(false);
            }
        });
        // Starts disabled because nothing is selected yet; valueChanged enables it once a row is
        // selected.
        removeButton.setEnabled(false);

        final UMButton b_menu = new WidgetChooserFooterMenuButton() {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_MENU_WISHLIST.getObservableUIComponentType();
            }
        };
        b_menu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The negative y offset equal to the menu's preferred height opens the menu
                // directly above the button instead of below it.
                WishListMenu.getInstance(panel.getTable())
                        .show(b_menu, 0, -WishListMenu.getInstance(panel.getTable()).getPreferredSize().height);
            }
        });

        // b_expandWidget is an inherited field; the button is given this widget as its target.
        b_expandWidget = new ExpandWidgetButton(this) {
            @Override
            public String getObservableUIComponentID() {
                return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_WISHLIST.getType();
            }

            @Override
            public String getObservableUIComponentType() {
                return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_WISHLIST.getObservableUIComponentType();
            }
        };

        // Fixed -1 gaps between the four buttons let neighbouring borders overlap by one pixel,
        // and the push gaps before and after the last column shift the summary panel away from the
        // buttons.
        footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx",
                                              "0![]-1![]-1![]-1![]-1:push[]2:push",
                                              "[]"));
        footerPanel.add(b_add, "");
        footerPanel.add(removeButton, "");
        footerPanel.add(b_menu, "");
        footerPanel.add(b_expandWidget, "");
        footerPanel.add(summaryPanel, "");
    }

    public WishListPanel getPanel() {
        // init runs only while panel is still null, so later calls return the same panel without
        // rebuilding it.
        if (panel == null) {
            init();
        }
        return panel;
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
        return this.displayName;
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    @Override
    public void showConfiguration(Point locationOnScreen) {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solvato.widgets.filearchive.UMWidget_AC#init()
     */
    @Override
    public void init() {
        // The panel must exist before buildFooter, because the footer's listeners and
        // updateSummary read panel.getTable().
        panel = new BlackListPanel();

        buildFooter();

        if (panel != null) {
            this.add(panel.getScrollPane(), "cell 0 0,grow");
            // Listening to the table's selection model is what drives valueChanged and thus the
            // remove button state.
            panel.getTable().getSelectionModel().addListSelectionListener(this);
        }

        if (footerPanel != null) {
            this.add(footerPanel, "cell 0 1");
        }


        // A PrioException from registration is only printed, so init continues and the widget
        // simply receives no player events.
        try {
            // register with priority 0
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            e.printStackTrace();
        }

        // Runs last because it needs both summaryPanel from buildFooter and the table from the
        // panel.
        updateSummary();
    }

    @Override
    public void playerStateChanged(SolvaToEvent me) {
        // Events are ignored unless they have type 17 and the table is currently showing, so a
        // hidden widget does not recompute its summary.
        if (me.getEventType() == 17
            && panel.getTable().isShowing()) {
            // The cast assumes every type 17 event carries a PlayListTable_AC as its source.
            PlayListTable_AC table = (PlayListTable_AC) me.getSourceObject();
            // Only events from this widget's own table update the summary; events from other
            // tables of the same type are skipped.
            if (panel.getTable() != null && table != null && table.equals(panel.getTable())) {
                updateSummary();
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {

    }

    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
        // Reading state only empties the list, and saveState stores nothing, so entries are not
        // restored across calls.
        panel.clearList();
    }

    public void updateSummary() {
        // The summary is recomputed from the table's complete file list each time, not from the
        // selection.
        summaryPanel.updateSummaryForFiles(panel.getTable().getFileList(), panel.getTable());
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // getSelectedRow returns -1 when no row is selected, so the remove button is enabled
        // exactly when at least one row is selected.
        if (panel.getTable().getSelectedRow() == -1) {
            removeButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
        }
    }

}
