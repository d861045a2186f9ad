/*
 * Widget that shows a CoverPanel above the default footer panel. The constructor loads the
 * localized widget name, then builds the layout. It also registers the widget as a player
 * listener, although its player event handlers, like its state, init and configuration overrides,
 * do nothing.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

import java.awt.Point;
import java.awt.image.BufferedImage;

public class CoverWidget extends UMWidget_AC implements PlayerListener {

	public static final String WIDGET_ID = "cover";


	private CoverPanel coverPanel;

	private String widgetName;

	public CoverWidget() {
		super();
		widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='cover']");
		initLayout();
	}

	private void initLayout() {
		this.setOpaque(false);
		coverPanel = new CoverPanel();

		// footerPanel must exist before the layout code below adds it; otherwise a null component
		// would be added.
		initFooter(); //Important do be called first

		// The layout is a single vertical column: the cover row grows to take the remaining space,
		// and the footer row only fills its width.
		this.setLayout(new MyMigLayout(
				"flowy, insets 0 0 0 0",
				"[fill,grow,center]",
				"5:push[fill,grow,center]1:5[fill]0!"));

		// The layer is added instead of the bare panel so the panel's hover and click listeners
		// work; the gaps of 5 pixels or more keep the cover off the sides.
		this.add(coverPanel.getLayer(), "grow, gapx 5:push 5:push");
		this.add(footerPanel, "grow");
		try {
			// Registered at priority 500; a PrioException is printed, and the widget then receives
			// no player events.
			SolvaToEventManager.getInstance().addListener(this, 500);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	}

	private void initFooter() {
		footerPanel = createDefaultFooterPanel();
	}

	@Override
	public void saveState() {

	}

	@Override
	public void readState() {

	}

	public CoverPanel getCoverPanel() {
		return this.coverPanel;
	}

	@Override
	public void init() {

	}

	@Override
	public String getWidgetID() {
		return WIDGET_ID;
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
	public void setImage(BufferedImage image) {
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {

	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
}
