/*
 * A fixed 115 by 60 panel with no layout manager. It paints a texture image and holds two
 * icon-only check boxes at absolute positions. Both boxes start unselected, and getters expose
 * them so other code can read or wire them.
 */
package com.solvato.widgets.dualsoundplayer;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class LCDScreenOld
	extends JPanel
{
	private Image texture = new ImageIcon(getClass().getResource("/res/pics/widgets/dualsoundplayer/lcdscreen_texture1.gif")).getImage();

	private JCheckBox linkCheckBox;
	private JCheckBox modeCheckBox;
	
	public LCDScreenOld()
	{
		// With no layout manager, each child's setSize and setLocation decide where it appears;
		// without them the boxes would have zero size.
		setLayout(null);

		setSize(115, 60);
		
		initLinkCheckBox();
		initModeCheckBox();
	}
	
	private void initLinkCheckBox()
	{
		linkCheckBox = new JCheckBox();
		linkCheckBox.setSelectedIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/dualsoundplayer/lcd_link_enabled.gif")));
		linkCheckBox.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/dualsoundplayer/lcd_link_disabled.gif")));
		
		linkCheckBox.setSize(11, 6);
		linkCheckBox.setLocation(6, 24);
		linkCheckBox.setOpaque(false);
		linkCheckBox.setSelected(false);

		add(linkCheckBox);
	}

	private void initModeCheckBox()
	{
		modeCheckBox = new JCheckBox();
		modeCheckBox.setSelectedIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/dualsoundplayer/lcd_mode_over.gif")));
		modeCheckBox.setIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/dualsoundplayer/lcd_mode_x_2.gif")));
		// The disabled icon replaces the normal one whenever the box is disabled.
		modeCheckBox.setDisabledIcon(new ImageIcon(getClass().getResource("/res/pics/widgets/dualsoundplayer/lcd_mode_x.gif")));
		
		modeCheckBox.setSize(61, 53);
		modeCheckBox.setLocation(41, 10);
		modeCheckBox.setOpaque(false);
		modeCheckBox.setSelected(false);

		add(modeCheckBox);
	}
	
	public JCheckBox getLinkCheckBox()
	{
		return linkCheckBox;
	}
	
	public JCheckBox getModeCheckBox()
	{
		return modeCheckBox;
	}	
	
	@Override
	public void paintComponent(Graphics g)
	{
		// Only the texture is drawn, at its own size from the top-left corner; no background fill
		// is done here.
		if (texture != null)
			g.drawImage(texture, 0, 0, null);
	}
}
