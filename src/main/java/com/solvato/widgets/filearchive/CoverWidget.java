/*
 * A widget that shows a CoverPanel's layer above a default footer and registers itself as a player
 * event listener. Its ID is "cover" and its display name comes from a message lookup; it has no
 * configuration menu, and its state, image, configuration and player event methods do nothing.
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

	/*
	 * Instance variables
	 */
	CoverPanel coverPanel;

	private String widgetName = UMSwingFactory_HC.getInstance().createMessageNew(
			"widgetchooser/dialogs/message[@id='cover']");

	public CoverWidget() {
		
		setOpaque(false);
		coverPanel = new CoverPanel();
		footerPanel = createDefaultFooterPanel();
		
		// flowy stacks the cover layer over the footer; the cover row grows after a top gap of at
		// least 5 pixels, and the footer keeps a 1 to 5 pixel gap above and none below.
		setLayout(new MyMigLayout("flowy, insets 0 0 0 0", "[fill,grow,center]",
				"5:push[fill,grow,center]1:5[fill]0!"));
		add(coverPanel.layer, "grow, gapx 5:push 5:push");
		add(footerPanel, "grow");
		
		try {
			// A PrioException from registering is only printed; construction goes on.
			SolvaToEventManager.getInstance().addListener(this, 500);
		} catch (PrioException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void init() {

	}

	@Override
	public void saveState() {

	}

	@Override
	public void readState() {

	}

	@Override
	public String getWidgetID() {
		return "cover";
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
	public void showConfiguration(Point parentDialogLocation) {

	}

	@Override
	public void playerStateChanged(SolvaToEvent evt) {
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF umEvent) {
	}

}
