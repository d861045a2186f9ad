/*
 * Popup menu for the user picture widget that loads or removes its image. It is built from the
 * menu definition under middleconsole/userpanel/popupmenu and shared as a single instance.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.util.MenuFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UserPanelMenu extends MyUMJPopupMenu implements ActionListener {
    
    private static UserPanelMenu instance; // Singleton
    private UserPicWidget userPanel; // To keep a reference to the caller

    /**
     * Lazy singleton: only the first call's userPanel is stored, so later arguments are ignored
     * and every action targets that first widget.
     */
    public static UserPanelMenu getInstance(UserPicWidget userPanel) {
        if (instance == null) {
            instance = new UserPanelMenu(userPanel);
        }
        return instance;
    }

    private UserPanelMenu(UserPicWidget userPanel) {
        this.userPanel=userPanel;
        this.create();
        this.initConfigure();
    }

    @Override
    public void create() {
        // Builds the items from the definition with this menu as their action listener.
        MenuFactory.getInstance().createJPopupMenuNew("middleconsole/userpanel/popupmenu", this, this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Items are told apart by component name, so each item needs a name. The menu hides after
        // any action, including an unknown name.
        Component c = (Component) e.getSource();
        String id = c.getName();
        if (id.equals("load_image")) {
            this.userPanel.chooseImage();
        } else if (id.equals("remove_image")) {
            // Removal clears the loaded image and then the painter, so the widget shows no
            // picture.
            this.userPanel.loadImage(null);
            this.userPanel.imagePainter.setImage(null);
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
}
