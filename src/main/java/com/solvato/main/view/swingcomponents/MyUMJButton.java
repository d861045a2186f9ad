/*
 * Button that adds its keyboard shortcut to its tooltip. getShortcutString looks up the keystroke
 * bound to actionName in UMInputMap, formats it and caches it, and getToolTipText triggers that
 * lookup on first use. The UMSwingComponent state methods do nothing here.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.controls.UMInputMap;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class MyUMJButton extends UMJButton implements UMSwingComponent
{
	/**
	 * Only this constructor makes the button non-focusable.
	 */
	public MyUMJButton()
	{
		setFocusable(false);
	}

	/**
	 * @param a
	 */
	public MyUMJButton(Action a)
	{
		super(a);
	}

	/**
	 * @param text
	 */
	public MyUMJButton(String text)
	{
		super(text);
	}

	/**
	 * @param icon
	 */
	public MyUMJButton(Icon icon)
	{
		super(icon);
	}

	/**
	 * @param text
	 * @param icon
	 */
	public MyUMJButton(String text, Icon icon)
	{
		super(text, icon);
	}

	/**
	 * @param i18nID
	 * @param actionName
	 */
	public MyUMJButton( String i18nID, String actionName )
	{
		super();
		this.actionName = actionName;
		UMSwingFactory_HC.getInstance().updateJButton( this, i18nID );
	}

	protected String shortcutString=null;
	protected String actionName;
	
	/* (non-Javadoc)
	 * @see com.solvato.main.view.swingcomponents.UMSwingComponent#getShortcutString()
	 */
	@Override
	public String getShortcutString()
	{
		// The lookup and the tooltip suffix happen once, because shortcutString is set before
		// getToolTipText is called, so that override does not recurse; with no keystroke bound,
		// the value stays null and the lookup repeats on every call.
		if (shortcutString == null)
		{
			KeyStroke ks = UMInputMap.getInstance().getKeyStrokeForAction( actionName );
			if (ks != null)
			{
				String key = KeyEvent.getKeyText( ks.getKeyCode() );
				String keyModifier = KeyEvent.getKeyModifiersText( ks.getModifiers() );
				// For example, Ctrl plus P gives "Ctrl+P", which turns a tooltip "Play" into "Play
				// (Ctrl+P)".
				shortcutString = keyModifier + "+" + key;
				
				setToolTipText( getToolTipText() + " (" + shortcutString + ")" );
			}
		}
		return shortcutString;
	}

	/* (non-Javadoc)
	 * @see com.solvato.main.view.swingcomponents.UMSwingComponent#setShortcutString(java.lang.String)
	 */
	public void setShortcutString( String shortcutString )
	{
		// A non-null value skips both the lookup and the tooltip suffix.
		this.shortcutString = shortcutString;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		if (shortcutString == null)
			getShortcutString();
		
		return super.getToolTipText();
	}

	/* (non-Javadoc)
	 * @see com.solvato.main.view.swingcomponents.UMSwingComponent#readState()
	 */
	@Override
	public void readState()
	{
	}

	@Override
	public void saveState()
	{
	}
	
	@Override
	public String getValueString()
	{
		return "";
	}
}
