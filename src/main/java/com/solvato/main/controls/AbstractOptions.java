/*
 * Base panel for option pages, where subclasses supply applying, cancelling, reading state and
 * showing. setupUI builds a MigLayout and docks the sub-navigation from createSubnavi on top,
 * unless an override returns null. Content is shown as one card in cell 0 0, which setCardPanel
 * swaps. Because a new card can change the panel's height, setCardPanel then moves the owning
 * window back inside its screen's usable area. initGUI sets guiCreated as soon as the superclass
 * call returns.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMLoadingPanel4;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public abstract class AbstractOptions extends UMLoadingPanel4 {
	protected SwingFactory_HC sf;
	protected boolean guiCreated;
	protected Logger logger;
	/**
	 * Card shown in cell 0 0; null until the first successful setCardPanel.
	 */
	private CardPanel currentCard;
	protected UMSubNavi subNavi;
	
	public AbstractOptions(){
		logger = Logger.getAnonymousLogger();
		sf = SwingFactory_HC.getInstance();
	}
	
	public boolean isGuiCreated() {
		return guiCreated;
	}

	public void setGuiCreated(boolean value) {
		guiCreated = value;
	}	

	public abstract boolean applyChanges();


	public abstract void cancelChanges();
	@Override
	public SwingWorker initGUI(Runnable... tasksAfterGUIInit) {
		SwingWorker sw = super.initGUI(tasksAfterGUIInit);
		guiCreated = true;
		return sw;
	}	
	public abstract void readState();
	

	
	/**
	 * Clean up and set card-panel
	 * 
	 * @param cp CardPanel
	 * 
	 */
	public void setCardPanel(CardPanel cp){
		// Null while this panel is not inside a window; then only a repaint happens and no
		// repositioning.
		Window w = SwingUtilities.getWindowAncestor(this);
		
		// A null card or the card already shown leaves the content as it is, but the window
		// position is still checked below.
		if (cp != null && cp != currentCard) {
			if (currentCard != null) {
				this.remove(currentCard);
			}
			currentCard = cp;
			this.add(currentCard, "cell 0 0,grow");
			
			this.revalidate();
			this.repaint();
		}		
		//Keep the window vertically inside the usable bounds of its screen
		if(w != null){
			GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			if(devices == null){
				return;
			}
			
			for (GraphicsDevice device : devices) {
				// The screen is picked by the window's centre point; if no screen contains it, the
				// window is not moved.
				if (device.getDefaultConfiguration().getBounds().contains(w.getBounds().getCenterX(), w.getBounds().getCenterY())) {
					GraphicsConfiguration config = device.getDefaultConfiguration();
					Rectangle bounds = config.getBounds();

					// exclude the OS screen insets like the taskbar from the bounds
					Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(config);

					int x = bounds.x + screenInsets.left;
					int y = bounds.y + screenInsets.top;
					int width = bounds.width - screenInsets.left - screenInsets.right;
					int height = bounds.height - screenInsets.top - screenInsets.bottom;

					bounds = new Rectangle(x, y, width, height);

					Point p = w.getLocation();
					// The bottom is clamped before the top, so a window taller than the usable
					// area ends up top-aligned. Example: usable area 0 to 1040, window 600 high at
					// y 600 gives 1200 > 1040, so y becomes 440.
					if (p.y + w.getHeight() > bounds.getMaxY()) {
						p.y = (int) bounds.getMaxY() - w.getHeight();
					}
					if (p.y < bounds.y) {
						p.y = bounds.y;
					}
					w.setLocation(p);
					break;
				}
			}			
		} else {
			this.repaint();
		}
	}
	/**
	 * @return {@link #subNavi}
	 */
	public UMSubNavi getSubNavi() {
		return subNavi;
	}	
	
	public void showSubNaviItem(String subNavItemID){
		SubnaviButton sb = null;
		if(subNavItemID != null){
			sb = getSubNavi().getButton(subNavItemID);
		}
		// An id that is null or not found falls back to the first child of the sub-navigation,
		// which must then be a SubnaviButton for the cast to succeed; doClick acts as a user
		// click.
		if(sb == null){//load first - default item
			sb = (SubnaviButton) getSubNavi().getComponent(0);
		}
		if(sb != null){
			sb.doClick();
		}
	}

	@Override
	public void setupUI() {
		this.setLayout(new MigLayout("insets 20, fill", "[grow]", "[grow, top]"));
		this.setOpaque(true);
	
		Component c = createSubnavi();
		if(c != null){
			this.add(c, "growx, dock north");
		}		
	}	
	
	public UMSubNavi createSubnavi(){
		subNavi = new UMSubNavi();
		return subNavi;
	}
	public abstract void showIt();	
}
