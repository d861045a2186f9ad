/*
 * Popup menu for a ScratchPadWidget, filled by the swing factory from a skin path. Items whose
 * component name is load_image open the image chooser, items named remove_image clear the image,
 * and the menu hides after any item.
 */
package com.solvato.widgets.test;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ScratchPanelPanelMenu extends MyUMJPopupMenu implements ActionListener{

    public static ScratchPanelPanelMenu instance;
    private ScratchPadWidget widget;

    /**
     * Only the first call creates the menu; later calls return it bound to the first widget and
     * ignore their argument.
     */
    public static ScratchPanelPanelMenu getInstance(ScratchPadWidget userPanel) {
        if (instance == null) {
            instance = new ScratchPanelPanelMenu(userPanel);
        }
        return instance;

    }

    private ScratchPanelPanelMenu(ScratchPadWidget userPanel) {
        this.widget = userPanel;
        buildMenu();
    }

    private void buildMenu() {
        UMSwingFactory_HC.getInstance().createJPopupMenuNew("middleconsole/userpanel/popupmenu", this, this);
    }

    public void actionPerformed(ActionEvent e) {

        // The source must be a Component, and its name picks the action; any other name only hides
        // the menu.
        Component c = (Component) e.getSource();
        String id = c.getName();
        if (id.equals("load_image")) {
            widget.chooseImage();
        } else if (id.equals("remove_image")) {
            widget.clearImage();
        }

        this.setVisible(false);
    }

    @Override
    protected void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }

    @Override
    protected void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
    }

    @Override
    protected void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();
    }

    /**
     * Enables or disables the item identified by cmd through the swing factory.
     */
    public void setItemEnabled(String cmd, boolean enabled){
        UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
    }
}
