/*
 * Thin UMBox2 subclass that hands the container straight through.
 */
package com.solvato.main.controls;

public class MyUMBox2 extends UMBox2 {

	public MyUMBox2(UMBoxContainer boxContainer) {
		super(boxContainer);
	}

	@Override
	public void updateUI() {
		super.updateUI();
	}
}
