/*
 * A single shared popup menu that loads, saves or resets presets on an equalizer. The equalizer
 * passed on the first getInstance call is kept, and later arguments are ignored. The constructor
 * builds the items through MenuFactory with this menu as their listener. actionPerformed picks the
 * action by the clicked item's component name, then hides the menu.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.effects.UMEqualizer;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.util.MenuFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MasterEQMenu extends MyUMJPopupMenu implements ActionListener {
	
    private static MasterEQMenu instance;

    private UMEqualizer umEqualizer;
    
	public static synchronized MasterEQMenu getInstance(UMEqualizer umEqualizer) {
		
		// Only the first call creates the menu, so later calls get that first equalizer's menu.
		if (instance==null) {
			instance= new MasterEQMenu(umEqualizer);
		}
		return(instance);
	}
    
    private MasterEQMenu(UMEqualizer umEqualizer) {
        this.umEqualizer = umEqualizer;
        create();
		initConfigure();
    }
    
	@Override
	public void create() {
        MenuFactory.getInstance().createJPopupMenuNew("master/equalizer/popupmenu", this, this);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		Component component=(Component) ae.getSource();
		// The name set on each item when the menu was built selects the action.
		String id=component.getName();
		
		if(id.equals("load_preset")) {
			umEqualizer.loadPresetsByFC();
		}
		else if (id.equals("save_preset")) {
			umEqualizer.savePresetsByFC();
		}
		else if (id.equals("reset_equalizer")) {
			umEqualizer.resetEqualizer();
		}
		
		// Hides the menu after every click, including names that match no branch.
		setVisible(false);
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
