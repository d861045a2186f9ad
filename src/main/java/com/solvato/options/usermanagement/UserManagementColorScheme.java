/*
 * Overrides three colours of the standard source-list scheme: category text and the inactive
 * background both use grayColor, while the active background is white.
 */
package com.solvato.options.usermanagement;

import com.explodingpixels.macwidgets.SourceListStandardColorScheme;

import java.awt.Color;

public class UserManagementColorScheme extends SourceListStandardColorScheme{
    private Color grayColor = new Color(12303291);
    private Color whiteColor = Color.white;
    
    @Override
    public Color getCategoryTextColor() {
        return grayColor;
    }
    
    @Override
    public Color getActiveBackgroundColor() {
        return whiteColor;
    }
    
    @Override
    public Color getInactiveBackgroundColor() {
        return grayColor;
    }
    
}
