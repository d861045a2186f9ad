/*
 * Holds a reference to UMUIManager's renderingHints object, fetched once when this class is first
 * loaded. The class itself cannot be instantiated.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.RenderingHints;

/**
 * The rendering hints the program's components paint with: the ones UMUIManager fills when it
 * applies the look and feel.
 */
public abstract class UMUIManager_AC {

	public static final RenderingHints renderingHints = UMUIManager.getInstance().renderingHints;

	private UMUIManager_AC() {
	}
}
