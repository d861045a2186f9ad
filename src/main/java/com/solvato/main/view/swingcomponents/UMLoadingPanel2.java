/*
 * Abstract subclass of UMLoadingPanel4 that adds nothing beyond a no-argument constructor.
 */
package com.solvato.main.view.swingcomponents;

/**
 * A panel that shows a busy indicator while it loads (see UMLoadingPanel4).
 */
public abstract class UMLoadingPanel2 extends UMLoadingPanel4 {

	private static final long serialVersionUID = 1L;

	public UMLoadingPanel2() {
		super();
	}
}
