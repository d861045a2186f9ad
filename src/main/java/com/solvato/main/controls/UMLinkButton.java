/*
 * Label that shows its text underlined through HTML markup and switches to a hand cursor while the
 * mouse is over it.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UMLinkButton extends UMJLabel
{
	

	public UMLinkButton() {
		super();
		this.addMouseListener(new MouseAdapter() 
		{
			public void mouseEntered(MouseEvent e)
			{
				UMLinkButton.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			public void mouseExited(MouseEvent e)
			{
				UMLinkButton.this.setCursor(Cursor.getDefaultCursor());
			}			
		});
		
	}

	/**
	 * This constructor adds no hover listener, so only labels made with the no-argument
	 * constructor change the cursor.
	 */
	public UMLinkButton(String text) {
		super("<html><span style='text-decoration:underline;'>"+text+"</span></html>"); 
	}

	
	public void setText(String text) {
		super.setText("<html><span style='text-decoration:underline;'>"+text+"</span></html>"); 
	}
	


}
