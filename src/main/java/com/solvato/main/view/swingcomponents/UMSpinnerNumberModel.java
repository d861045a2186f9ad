/*
 * Spinner number model whose four-argument constructor sets a fixed range of 0 to 10000, with step
 * 100 and value 400.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.SpinnerNumberModel;

public class UMSpinnerNumberModel extends SpinnerNumberModel{
	
	public UMSpinnerNumberModel(){
	}
	
	public UMSpinnerNumberModel(int value,int minimum,int maximum,int stepSize){

		setMinimum(0);
		setMaximum(10000);
		setStepSize(100);
		setValue(400);
		
	}
	
}
