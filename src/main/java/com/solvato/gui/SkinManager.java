/*
 * Answers skin questions for Swing components by asking UMSkin and UMUIManager, and turns changes
 * of the client property Aqua.appearance into ChangeEvents.
 */
package com.solvato.gui;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells components how the current skin shows them: skinned or in the native look, dark or
 * light, and when the native appearance (VAqua's "Aqua.appearance" property) changes.
 */
public final class SkinManager {

	private SkinManager() {
	}

	/** The listener hears of each change of the component's native appearance. */
	public static void addSkinChangeListener(final JComponent component, final ChangeListener listener) {
		// Old and new values are dropped, the event's source is the component, and the listener is
		// never removed here.
		component.addPropertyChangeListener("Aqua.appearance",
				evt -> listener.stateChanged(new ChangeEvent(component)));
	}

	/** True when the skin paints the program's own look rather than the native one. */
	public static boolean isSkinned(JComponent component) {
		// The component argument is not used, so every component gets the same answer.
		return !UMSkin.getInstance().useNativeLookAndFeel();
	}

	public static boolean isDarkAppearance(JComponent component) {
		return UMUIManager.isDarkAppearance(component);
	}
}
