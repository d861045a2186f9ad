/*
 * Builds the panel that sits between the two players. It uses no layout manager and draws its
 * background from the skin through a MixerBackgroundUI. It holds a lazily created clock at a fixed
 * point, a centred red label, and a 147 by 45 area at the top left. Moving the mouse over that
 * area shows a hand cursor, and clicking it opens a web page. An optional scaled image can be
 * drawn below the clock. The skin is read again on each updateUI call once the constructor has set
 * it.
 */
package com.solvato.widgets.dualsoundplayer;

import com.bley.java.net.BrowserControl;
import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.widgets.mixer.MixerBackgroundUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * Mittelkonsole zwischen den beiden SoundPlayern mit Uhr, Hinweistext
 * und einem optionalen Bild.
 */
public final class MiddleConsolePanel extends JPanel{

    /** Logger */
	private Logger logger;
    /** Position der Uhr */
    Point clockLocation = new Point(13, 75);
    /** Clock Panel */
    com.solvato.main.view.clock.UMClockPanel clock;

    public MiddleConsolePanel(DualSoundPlayer parent) {
    	
    	logger = Logger.getLogger(getClass().getName());
    	
        Point logoLocation = new Point(0,0);
		
    
        // The link area must exist before the mouse listeners below can test points against it.
        linkArea = new Rectangle2D.Double(0,0,147,45);
        
    	// The skin must be set before applySkin runs, because a null skin only logs a warning and
    	// leaves the default UI.
    	skin = SkinLoader.getInstance();
      
        setBackground(ThemeManager.tooltipText);

        setOpaque(true);

        // Without a layout manager, every child needs an explicit location and size, as the clock
        // and label get below.
        setLayout(null);
        
        applySkin();
        
        // The clock is created on this first call through getClock.
        setClockVisible(true);
        
        AntiAliasedLabel label = new AntiAliasedLabel("free beta version");
        label.setForeground(Color.red);
        label.setFont(ThemeManager.getInstance().boldLabelFont);
        add(label);
        // The label gets exactly the width of its text in its font and a fixed height of 30.
        label.setSize(SwingUtilities.computeStringWidth(label.getFontMetrics(label.getFont()), label.getText()),30);
        // The label is centred using the panel's current width; a panel 150 wide and a label 90
        // wide give x = (150 - 90) / 2 = 30.
        label.setLocation( (getWidth()-label.getWidth())/2, 230);
        
        addMouseMotionListener(new MouseMotionAdapter(){
        	public void mouseMoved(MouseEvent e) {
        		if(linkArea.contains(e.getPoint())) {
        			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        		} else {
        			setCursor(Cursor.getDefaultCursor());
        		}
        	}
        });
        
        addMouseListener(new MouseAdapter(){
        	public void mouseClicked(MouseEvent e) {        		
        		if( linkArea.contains(e.getPoint()) ) {
        			BrowserControl.displayURL("http://www.vendor.example/index.php?c=umapp");
        		}
        	}
        });
        
    }
    
    
    // the area that links to the homepage
	private Rectangle2D linkArea;
    
    /**
     * 
     * @param enable
     */
    private void setClockVisible(boolean enable) {
    	getClock().setVisible(enable);
    }
    
    
    /**
     * Liefert die Uhr und legt sie beim ersten Aufruf an.
     * @return
     */
    private com.solvato.main.view.clock.UMClockPanel getClock() {
         // The clock is created and added only once; later calls return the same instance.
         if (clock == null) {
              clock = new com.solvato.main.view.clock.UMClockPanel();
              clock.setLocation(clockLocation);
              add(clock);
         }
         return clock;
    }

    /**
     * The SkinLoader which loads all skin-data from any kind of skin. 
     */
    private SkinLoader skin;
    
    
    /**
     * Reads the "img" attribute of the "background" child under the skin's "middleconsole" element
     * and resolves it to a skin resource for the background UI.
     */
    private void applySkin() {
		if(skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
		
		logger.info("Create MiddleConsole Skin...");
		
		MixerBackgroundUI ui = new MixerBackgroundUI();
		
		// Any failure during the lookup, such as a missing element, is logged, and setUI is then
		// skipped, so the panel keeps its previous UI.
		try {
		Element middleconsole = skin.getElement("middleconsole");
			
		// the background Image	
		ui.setImageUrl(skin.getSkinResource(middleconsole.getChild("background").getAttributeValue("img")));
		
		setUI(ui);

		} catch(Exception e) {
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load middleconsole background image path.", e);
		}

		
		
    }
	
    
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public void updateUI() {
    	// skin is still null while the JPanel constructor runs
    	if(skin != null) {
    		// The JPanel constructor calls updateUI before this class's fields are set, which is
    		// why skin is tested. Later calls, such as a look-and-feel change, re-apply the skin
    		// UI instead of a default panel UI.
    		applySkin();
    	}
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g) {
    	super.paintComponent(g);
    	// The image is drawn after the UI has painted the background, 10 pixels from the left
    	// edge, which matches the 20-pixel reduction in width applied when it is scaled.
    	if(backgroundImage != null) {
    		g.drawImage(backgroundImage, 10, 250, null);
    	}
    }
    
    // optional image drawn below the clock
	private Image backgroundImage;
    /**
     * Setzt das Bild, skaliert auf die Panelbreite abzüglich 20 Pixel;
     * null entfernt es.
     * @param image
     */
    public void setBackgroundImage(Image image) {
        // Passing null clears the image and repaints without it.
        if(image == null) {
        	backgroundImage = null;
        	repaint();
        	return;
        }
        
        // A height of -1 keeps the aspect ratio; a panel 150 wide gives an image 130 wide.
        backgroundImage = image.getScaledInstance(getWidth()-20, -1, Image.SCALE_AREA_AVERAGING);
        MediaTracker mediatracker = new MediaTracker(this);
        mediatracker.addImage(backgroundImage, 0);
        try {
			// Blocks until the scaled image has fully loaded, so the repaint draws the complete
			// image.
			mediatracker.waitForID(0);
		    // wait until the scaled image is loaded
		    int width = backgroundImage.getWidth(null);
		    int height = backgroundImage.getHeight(null);
		    
		    repaint();
		    
		} catch (InterruptedException e) {
			// If the wait is interrupted, the scaled image stays set but no repaint is requested
			// here.
			logger.log(Level.WARNING, "", e);
		}
        
   }
    

}
