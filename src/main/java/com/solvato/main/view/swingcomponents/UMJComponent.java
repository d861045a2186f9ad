/*
 * JComponent subclass whose constructor and setUI only delegate upward; the override widens setUI
 * from protected to public.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class UMJComponent extends JComponent {

	public UMJComponent() {
		super();
	}

	@Override
	public void setUI(ComponentUI newUI) {
		super.setUI(newUI);
	}
	
}
