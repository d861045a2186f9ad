/*
 * Provides one shared popup menu for image sample player widgets, built from the popup definition
 * at middleconsole/imagesampleplayer/popupmenu with this object listening to its items. The
 * submenu named load_default_sample_bank gets one item per bank from ImageSampleBankManager, and
 * each item sets its bank on the current widget. The target widget is held in samplerWidget. The
 * first getInstance call sets it and every showAt replaces it, so opening the menu through showAt
 * aims it at the right widget.
 */
package com.solvato.widgets.imagesampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class ImageSamplePlayerMenu extends MyUMJPopupMenu implements ActionListener {

	public static ImageSamplePlayerMenu instance = null;
	
	private SamplerPlayerWidget_AC samplerWidget;

	/**
	 * Singleton - so only a single instance of this class can exist
	 * in the system at anytime.
	 */
	public static synchronized ImageSamplePlayerMenu getInstance(SamplerPlayerWidget_AC samplePlayerWidget){
		if (instance == null ){
			instance = new ImageSamplePlayerMenu(samplePlayerWidget);
		}
		return instance;
	}

	/**
	 * Constructor
	 * 
	 * @param samplePlayerWidget SamplerPlayerWidget_AC
	 */
	private ImageSamplePlayerMenu(SamplerPlayerWidget_AC samplePlayerWidget){
		samplerWidget = samplePlayerWidget;
		populateDefaultSampleBanks();
	}
	
	private void populateDefaultSampleBanks(){
		
		UMSwingFactory_HC.getInstance().createJPopupMenuNew("middleconsole/imagesampleplayer/popupmenu", this, this);
		
		// The submenu is found by its name and cast to JMenu, so the popup definition must give
		// that entry a submenu.
		JMenu item = (JMenu) SwingFactory_HC.getInstance().getMenu(this, "load_default_sample_bank");
				
		ArrayList<SampleBank> defaultSampleBanks = ImageSampleBankManager.getInstance().getSampleBanks();
			
		for (final SampleBank sb : defaultSampleBanks){
			JMenuItem mi = new JMenuItem(sb.getName());
			mi.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					// samplerWidget is read when the item is clicked, not when it is built, so the
					// bank goes to whichever widget showAt set last.
					samplerWidget.setSampleBank(sb);
				}
			});
			item.add(mi);
		}
		
	}

	/**
	 * Processes actions triggered by the individual menuitems
	 * in the menu.
	 * 
	 * @param e the action event of the menuitem
	 */
	@Override
	public void actionPerformed(ActionEvent e){

		// Items are told apart by their component name, which comes from the popup definition; a
		// name matching no branch only closes the menu.
		Component c = (Component)e.getSource();
		String id = c.getName();
				
		if (id.equals("load_sample_bank")){
			
			samplerWidget.refreshSlots();
			
		}else if (id.equals("load_default_sample_bank")){
			
			populateDefaultSampleBanks();
			
		}else if (id.equals("save_sample_bank")){
			
			samplerWidget.playNextSlot();
			
		}else if (id.equals("save_sample_bank_as")){
			
			samplerWidget.stopPlayback();
			
		}else if (id.equals("reset_sample_bank")){
			
			samplerWidget.pausePlayback();
			
		}else if (id.equals("edit_sample_bank")){
			
			samplerWidget.setLooping(true);
			
		}
				
		// Runs after every item, so the popup closes whichever branch ran.
		setVisible(false);
		
	}

	@Override
	protected void firePopupMenuCanceled(){
		super.firePopupMenuCanceled();
	}

	@Override
	protected void firePopupMenuWillBecomeInvisible(){
		super.firePopupMenuWillBecomeInvisible();
	}

	@Override
	protected void firePopupMenuWillBecomeVisible(){
		super.firePopupMenuWillBecomeVisible();
	}

	/**
	 * Enables/disables a menu-item
	 * 
	 * @param cmd command-id
	 * @param enabled boolean
	 */
	public void setItemEnabled(String cmd, boolean enabled){
		// cmd is the item's name as given in the popup definition.
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}

	/**
	 * Shows the popup menu at the given coordinates
	 * for the given sampler widget.
	 * 
	 * @param component Component in whose space the popup appears
	 * @param x X-position of the popup
	 * @param y Y-position of the popup
	 * @param cardRef Sampler widget the menu acts on
	 */
	public void showAt(Component component, int x, int y, SamplerPlayerWidget_AC cardRef){
		//update the card-ref
		samplerWidget = cardRef;
		//show the popup menu
		show(component, x, y);
	}

}
