/*
 * Context menu for the LCD's BPM label. Its entries come from the component factory's
 * "soundplayer,lcd,popupmenu" definition and report to actionPerformed here, which dispatches on
 * the clicked component's name. The "save_bpm" entry copies the panel's current BPM into its track
 * and passes the track to the file archive.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.filearchive.TrackEntry;
import com.solvato.widgets.filearchive.FileArchive2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class LcdPopupMenu extends JPopupMenu implements ActionListener {
    private LcdPanel lcd;

    public LcdPopupMenu(LcdPanel lcd) {
        super();

        this.lcd = lcd;
        buildMenu();

        addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
        });
    }

    /**
     * The command is the name the factory gave the source component, not its action command.
     */
    public void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();
        String command = source.getName();

        if(command.equals("save_bpm")) {
            TrackEntry track = lcd.getTrack();
            // With no track loaded, nothing is saved, but the menu still closes.
            if (track != null) {
                track.setBpm(lcd.getBpm());

                FileArchive2.getInstance().updateFile(track);
            }
        }

        setVisible(false);
    }

    private void buildMenu() {
        SwingFactory_HC componentFactory = ComponentFactory.getInstance();
        // This menu is passed both as the menu to fill and as the listener for its entries.
        componentFactory.createJPopupMenu("soundplayer,lcd,popupmenu", this, this);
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
