/*
 * Colour scheme for the user management tree: d and j both return highlightColor, and i returns
 * textColor, which is white.
 */
package com.solvato.options.usermanagement;

import com.explodingpixels.macwidgets.be;

import java.awt.Color;

public class UserManagementColorScheme extends be
{
	private Color highlightColor = new Color(0xbbbbbb);
	private Color textColor = Color.white;

	@Override
	public Color d()
	{
		return this.highlightColor;
	}

	@Override
	public Color i()
	{
		return this.textColor;
	}

	@Override
	public Color j()
	{
		return this.highlightColor;
	}
}
