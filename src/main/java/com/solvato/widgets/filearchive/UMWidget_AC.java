package com.solvato.widgets.filearchive;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.ExpandWidgetButton;

import java.awt.Point;
import java.awt.image.BufferedImage;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdom2.Element;

/**
 * Abstract Class for Widgets. Every widget is expected to provide name and
 * buttons skin as well as its id. Saves its state in the saveState() method
 * and restores it in the readState() method.
 *
 */
public abstract class UMWidget_AC extends JXPanel {

	/**
	 * indicates if this is the default footer panel
	 * <p>
	 * If this is the default's footer panel, it can be hidden independent from
	 * the given object by setExpandWidgetButtonVisible()
	 */
	protected boolean defaultFooter = false;

	/**
	 * holds the custom footer panel if one is given - else it holds the default
	 * footer panel
	 */
	protected JXPanel footerPanel;

	/**
	 * reference to the expand widget button in the default footer panel.
	 */
	protected ExpandWidgetButton b_expandWidget;

	/**
	 * a reference to the widget chooser header combo box of this widget
	 */
	private WidgetChooserHeaderComboBox widgetChooserHeaderComboBox;

	/**
	 * gives you the footer panel object
	 * 
	 * @return the custom footer panel if one is given, otherwise the default
	 *         footer panel
	 */
	public JXPanel getFooterPanel() {
		// May be null until createDefaultFooterPanel runs or a subclass sets its own footer.
		return footerPanel;
	}

	/**
	 * gives you the button reference to the expand widget button
	 * <p>
	 * the object will be null for widgets that contain a custom footer panel,
	 * except if this footer panel is the default footer panel
	 * 
	 * @return the button object or null
	 */
	public ExpandWidgetButton getB_expandWidget() {
		return b_expandWidget;
	}

	/**
	 * gives you the widget chooser header object that this widget attaches to
	 * 
	 * @return the widget chooser header combo box object
	 */
	public WidgetChooserHeaderComboBox getWidgetChooserHeaderComboBox() {
		return widgetChooserHeaderComboBox;
	}

	/**
	 * sets the widget chooser header object
	 * 
	 * @param widgetChooserHeaderComboBox
	 *            the items widget chooser header
	 */
	public void setWidgetChooserHeaderComboBox(WidgetChooserHeaderComboBox widgetChooserHeaderComboBox) {
		this.widgetChooserHeaderComboBox = widgetChooserHeaderComboBox;
	}

	/**
	 * Returns the name of this widget.
	 *
	 * @return the name of this widget
	 */
	@Override
	public String toString() {
		// Returns the name, so lists and combo boxes that render items by toString show the widget
		// name.
		return getName();
	}

	/**
	 * Returns the name of this widget.
	 * 
	 * @return the name of this widget
	 */
	@Override
	public abstract String getName();

	/**
	 * this method provides a default footer panel
	 * <p>
	 * the default footer panel is also the one that is provided when the
	 * getFooterPanel() method is called, @see getFooterPanel()
	 * 
	 * @return  the default footer panel
	 */
	protected JXPanel createDefaultFooterPanel() {
		// Set first, so setExpandWidgetButtonVisible later hides the whole panel and not only the
		// button.
		this.defaultFooter = true;
		this.footerPanel = this.createBlankFooterPanel();
		this.footerPanel.setBackground(UMUIManager.toggleBackground);
		// hidemode 2 gives hidden components zero size and zero gaps, so a hidden expand button
		// leaves no empty space.
		this.footerPanel.setLayout(new MyMigLayout("flowx,insets 0 0 0 0, hidemode 2", "0![]push", "[]"));

		// Each call builds a new panel and button and replaces both earlier references.
		this.b_expandWidget = new ExpandWidgetButton(this) {

			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND.getObservableUIComponentType();
			}

			@Override
			public String getComponentState() {
				return this.getObservableButtonState().getId();
			}

			@Override
			public String getObservableUIComponentID() {
				// The widget ID is read on each call, so a widget with ID x gives the expand
				// button type + "_x".
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND.getType() + "_" + UMWidget_AC.this.getWidgetID();
			}
		};
		
		this.footerPanel.add(this.b_expandWidget, "");

		return this.footerPanel;
	}
	
	/**
	 * creates a blank footer panel providing the correct background, but no
	 * components
	 * 
	 * @return the footer panel
	 */
	protected JXPanel createBlankFooterPanel() {
		final UMSkin umSkin = UMSkin.getInstance();

		// The skin background is applied in updateUI, so it is set again whenever the UI is
		// updated. If the skin has no footer images entry, the painter stays unchanged. JXPanel
		// paints through its UI delegate, which super.updateUI installs.
		return new JXPanel() {
			@Override
			public void updateUI() {
				super.updateUI();
				Element elImages;
				if ((elImages = umSkin.getElementNew("general/widgetchooser/footer/images")) != null) {
					String bgImageStr = elImages.getAttributeValue("background");
					if (elImages != null) {
						ImagePainter ip = new ImagePainter(SkinningCacheManager.loadBufferedImage(umSkin.getResource(bgImageStr)));
						// The background image is tiled across the footer's width.
						ip.setHorizontalRepeat(true);
						setBackgroundPainter(ip);
					}

				}
			}
		};
	}

	/**
	 * Returns the skin name of the widget's buttons.
	 *
	 * @return the name of the widget's buttons skin
	 */
	public abstract String getButtonSkin();

	/**
	 * returns the id of this widget.
	 *
	 * @return the id.
	 */
	public abstract String getWidgetID();

	/**
	 * indicates if this widget has a configuration menu or not
	 * 
	 * @return indicates if this widget has a configuration menu or not
	 */
	public abstract boolean hasConfigMenu();

	/**
	 * Initializes this widget.
	 */
	public abstract void init();

	/**
	 * Saves state of this widget so that it can be restored by readState().
	 */
	public abstract void saveState();

	/**
	 * Reads state of this widget if it has been reloaded. Must load state saved
	 * in the saveState() method
	 */
	public abstract void readState();

	/**
	 * indicates if this is a widget showing the default footer panel with the
	 * expand widget button in it
	 * 
	 * @return boolean value if this is the default footer widget
	 */
	public boolean isDefaultFooter() {
		return defaultFooter;
	}

	/**
	 * it may be indicated that this widget has no expand widget button and
	 * therefore should not keep space for it
	 * 
	 * @param visible
	 *            do we have an expand widget button or not
	 */
	public void setExpandWidgetButtonVisible(boolean visible) {
		// for non-default footers as well as for the default one
		if (this.b_expandWidget != null) {
			// The button is null for widgets that supplied a custom footer.
			this.b_expandWidget.setVisible(visible);
		}

		// only for default footers
		if (this.isDefaultFooter()) {
			// A custom footer stays visible, and only its button is affected.
			this.footerPanel.setVisible(visible);
		}
	}
	
	/**
	 * displays a visualisation of the track on this widget. If no track is
	 * loaded, the given image is null.
	 * 
	 * @param img
	 *            BufferedImage that should be displayed on this widget or null
	 */
	public abstract void setImage(BufferedImage img);
	
	/**
	 * called to inform the widget that the configuration is needed
	 * 
	 * @param point
	 *            the position of the mouse is given in this point
	 */
	public abstract void showConfiguration(Point point);
	
}
