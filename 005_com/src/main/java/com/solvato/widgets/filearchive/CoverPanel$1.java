/*
 * Handles the mouse for a cover panel. Entering puts the shared hover layer UI on the panel's
 * layer and leaving removes it again. A click opens an artist promotion window for the cover's
 * current file.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.controls.CoverComponent;
import com.solvato.widgets.artistpromotion.ArtistPromotionWindow;
import com.solvato.widgets.artistpromotion.PromoIDs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

class CoverPanel$1 extends MouseAdapter {
	private CoverPanel owner;

	CoverPanel$1(CoverPanel coverPanel) {
		super();
		// Fails at once on a null owner, since every handler dereferences it.
		Objects.requireNonNull(coverPanel);
		this.owner = coverPanel;
	}

	@Override
	public void mouseEntered(MouseEvent mouseEvent) {
		owner.layer.setUI(CoverComponent.hoverLayerUI);
	}

	@Override
	public void mouseExited(MouseEvent mouseEvent) {
		owner.layer.setUI(null);
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {

		// a cover belonging to a promotion opens that promotion, any other opens the file's promotion window
		boolean found = false;
		for (PromoIDs promoIDs : PromoIDs.values()) {
			// A null current file matches no promotion, so the loop ends and showPromotionForFile
			// is called with null.
			if (owner.currentFaf != null && owner.currentFaf.getFile().equals(promoIDs.file)) {
				found = true;
				ArtistPromotionWindow.showPromotionById(promoIDs.id);
				// The first matching promotion wins; later entries are not checked.
				break;
			}
		}

		if (!found) {
			ArtistPromotionWindow.showPromotionForFile(owner.currentFaf);
		}
	}


}
