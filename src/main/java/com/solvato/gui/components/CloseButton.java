/*
 * Button preset with close icons loaded from the classpath; disabled-selected reuses the disabled
 * icon and pressed reuses the normal one, so pressing shows no change.
 */
package com.solvato.gui.components;

import com.solvato.main.view.swingcomponents.UMJButton;

import javax.swing.ImageIcon;

public class CloseButton extends UMJButton
{

  public CloseButton()
  {
    super();
    setIcon(new ImageIcon(getClass().getResource("/com/solvato/gui/res/pics/icon-close.png")));
    setDisabledIcon(new ImageIcon(getClass().getResource("/com/solvato/gui/res/pics/icon-close-disabled.png")));
    setDisabledSelectedIcon(getDisabledIcon());
    setPressedIcon(getIcon());
    setIsSkinnedButton();
  }
}
