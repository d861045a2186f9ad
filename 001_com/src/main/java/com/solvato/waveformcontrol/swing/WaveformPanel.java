/*
 * Draws the waveforms of two active decks, picked by player id from four controllers, as a Swing
 * panel with a splitter at one third of the width. The constructor fetches native players for
 * models A and B into one player group, builds the four decks and their two groups, and creates
 * the action-button and zoom panels. Enabling starts a refresh timer and a render thread that is
 * shared by all instances and drains a static segment queue; both call repaint when there is
 * something new to show. Each paint draws a cached background image, then the active decks at
 * their synced positions, then a cached overlay image. Resizing and changing the scale drop the
 * overlay cache so that the next paint rebuilds it.
 */
package com.solvato.waveformcontrol.swing;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.waveformcontrol.core.Deck;
import com.solvato.waveformcontrol.core.GroupStyle;
import com.solvato.waveformcontrol.core.WaveformGroup;
import com.solvato.waveformcontrol.core.WaveformKind;
import com.solvato.waveformcontrol.core.WaveformListener;
import com.solvato.waveformcontrol.core.WaveformSettings;
import com.solvato.waveformcontrol.core.WaveformStyle;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GLongVector;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GPlayerGroup;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXButton;

/**
 * Diese Komponente zeichnet die Wellenform des Stücks in zwei unteren Decks.
 */

// ein eigenes Objekt von WaveFormPanel ist an zwei Player gekoppelt


public class WaveformPanel extends JPanel {

    /**
     * Skalierungsfaktor für die Wellenformen.
     * Mit diesem Faktor wird die Wellenform in x Richtung skaliert.
     * D.h. dass Wellenform x mal langsamer, aber auch x mal breiter
     * angezeigt wird.
     * Der Faktor muss zwischen MIN_SCALE und MAX_SCALE liegen.
     */
    public static final double DEFAULT_SCALE = 1000D / 120D;

    /**
     * With DEFAULT_SCALE about 8.333, the allowed range runs from about 2.083 to about 33.333.
     */
    private static final double MIN_SCALE = DEFAULT_SCALE * 1/4D;
    private static final double MAX_SCALE = DEFAULT_SCALE * 4D;
    /**
     * Two zoom steps halve or double the scale, so four steps from the default reach either bound
     * exactly: 8.333 / 4 = 2.083.
     */
    private static final double ZOOM_FACTOR =  Math.sqrt(2D);
    
    /**
     * The splitter is a 4-pixel bar starting at splitX - 3, with an inner 2-pixel stripe at splitX
     * - 2 in the splitter colour.
     */
    private static final int SPLIT_LINE_WIDTH = 4;

    /**
     * The cast truncates 16.67 to 16 ms, so the timer actually fires about 62 times a second.
     */
    private static final int REFRESH_INTERVAL_MS = (int) (1000D / 60D); // ~60fps

    private static boolean initialized = false;

    private static boolean wasEnabled = false;

    // I18n
    protected static String translate(String key) {
        // Every lookup is prefixed, so a key such as "zoom/in" is looked up as "waveform/zoom/in".
        String fullKey = "waveform/" + key;
        String rc = null;
        // Errors from the message factory are swallowed, and the lookup then falls through to the
        // missing-key branch.
        try {
            rc = SwingFactory_HC.getInstance().createMessageNew(fullKey);
        } catch (NoClassDefFoundError e) {
            // skip
        } catch (NullPointerException e) {
            // skip
        }
        // When the message is missing or empty, the bare key is printed to stdout and used as the
        // display text.
        if (rc == null || rc.length() == 0) {
            System.out.println("I18n missing: " + fullKey);
            return key;
        } else
            return rc;
    }

    /**
     * Cached size, compared against the live component size in updateSize; height starts at 0 so
     * that the first real size counts as a change.
     */
    int width;
    int height = 0;
    /**
     * The x position of the splitter, set to one third of width by updateSize.
     */
    int splitX;
    /**
     * Overlay drawn over the decks; exactly one of the two cache fields is used, chosen by
     * RenderSegment.useVolatile.
     */
    private BufferedImage cacheImage;
    private VolatileImage cacheVolatileImage;
    /**
     * Background drawn under the decks; it is recreated together with the cache image in
     * createBuffers.
     */
    private BufferedImage backImage;
    private VolatileImage backVolatileImage;
    
    private Logger logger;

    /**
     * The current horizontal scale, kept within MIN_SCALE and MAX_SCALE by setScale.
     */
    private double scale = DEFAULT_SCALE;
    
    /**
     * Static, so one render thread and one 64-slot segment queue serve every panel; disabling any
     * panel stops that thread and clears the queue.
     */
    private static Thread renderThread;
    
    // segmentqueue for waveform calculation
    private static ArrayBlockingQueue<RenderSegment> segmentQueue = new ArrayBlockingQueue<RenderSegment>(64);

    /**
     * Y-Koordinate der Mitte des Panels.
     */
    private int midY;
    /**
     * Created again on each enable; its task calls repaint only when there is queued work or a
     * repaint is needed.
     */
    private TimerTask refreshTask;
    private Timer refreshTimer;
    
    /**
     * Decks A and C take the upper role and B and D the lower one, judged by the waveform kind
     * index passed to each controller.
     */
    private Deck waveformA;
    private Deck waveformB;
  
    
    private Deck waveformC;
    private Deck waveformD;
    
    /**
     * Container for player groups
     */
    private WaveformGroup groupA, groupB;

    private JPanel containerPanel;
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JPanel zoomPanel;
    
    private JXButton actionButton1;
    private JXButton actionButton2;
    private JXButton actionButton3;
    private JXButton actionButton4;
    
    private JXButton zoomInButton;
    private JXButton zoomOutButton;
    private JXButton zoomResetButton;
    
    //GOTCHA 
    private GSystem gotchaSystem = null;
    /**
     * The native players currently shown; playerA takes id 1 or 3 and playerB id 2 or 4, as the
     * setters and the button logic expect.
     */
    private GPlayer playerA = null;
    private GPlayer playerB = null;
    // GOTCHA 
    private GPlayerGroup playerGroup = null;
    /**
     * Indexed by PlayerGroup.index; only slots 0 and 1 are ever written, so slots 2 and 3 stay 0.
     */
    private long[] syncPositions = new long[4];
    
    // Player model holding configuration and state for waveform controllers
    private Player modelA, modelB,modelC, modelD;

    /**
     * C and D get controllers here but no native player; they become active only when a setter
     * swaps in a player with id 3 or 4.
     */
    public WaveformPanel(Player newplayerA, Player newplayerB, Player newplayerC, Player newplayerD) {

    	modelA = newplayerA;
    	modelB = newplayerB;
    	modelC = newplayerC;
    	modelD = newplayerD;
    
        // Logger named after the runtime class, used for warnings from the setters and the render
        // thread.
        this.logger = Logger.getLogger(this.getClass().getName());

        // The group gets player A first and player B second, and setPlayerA and setPlayerB depend
        // on that order when they write list slots 0 and 1.
        try {
			this.gotchaSystem =  Gotcha.GetGotchaSystemInstance();
			this.playerA = this.gotchaSystem.retrievePlayerByID(newplayerA.getId());
			this.playerB = this.gotchaSystem.retrievePlayerByID(newplayerB.getId());
			
			this.playerGroup = gotchaSystem.createPlayerGroup();
			this.playerGroup.addPlayer(this.playerA);
			this.playerGroup.addPlayer(this.playerB);
			
		} catch (GException e) {
		// If the native lookup fails, it is only printed, and the player fields may stay null.
		e.printStackTrace();
		}
        
        // The boolean flag is true for B and D; the kind index pairs A and C with the upper mix
        // waveform and B and D with the lower one.
        waveformA = new WaveformController(this, newplayerA, false, WaveformKind.MIX_WAVEFORM_A.index);
        waveformB = new WaveformController(this, newplayerB, true, WaveformKind.MIX_WAVEFORM_B.index);
       
        waveformC = new WaveformController(this, newplayerC, false, WaveformKind.MIX_WAVEFORM_A.index);
        waveformD = new WaveformController(this, newplayerD, true, WaveformKind.MIX_WAVEFORM_B.index);
        
        // The groups pair A with B and C with D; listeners are registered on both groups.
        groupA = new WaveformGroup(waveformA, waveformB);
        groupB = new WaveformGroup(waveformC, waveformD);
       
        // This must run after the players are retrieved, because initButtonPanels calls
        // updateButtonVisibility, which reads playerA and playerB.
        initButtonPanels();
        initZoomPanel();
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        // Paint messages from the OS are ignored; repaints come from the refresh timer and the
        // render thread.
        setIgnoreRepaint(true);
        // The panel stays non-opaque until updateSize first sees a positive size.
        setOpaque(false); 
        setBackground(((GroupStyle) waveformA.getSettings()).getBackground());

        // With a null layout, any child component needs explicit bounds to show up.
        setLayout(null);
        
        // A width or height of 1 pixel or less counts as a temporary resize and disables the
        // panel, which also stops the timer and render thread; a real size enables it again.
        addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
			
				// handling of component flickering 
				//handle temporary resize (height is smaller then 1 pixel)
				setEnabled((getWidth() > 1) && (getHeight() > 1));
				
		
		}});	
        
    }

    /**
     * Draws a notch triangle, e.g. to mark the splitter position.
     *
     * @param g2 The graphics object.
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param size The size in pixels. If positive, draws a down-pointing notch, otherwise an up-pointing notch.
     * @param box If set, fills the notch one row at a time
     */
    protected static void drawNotch(Graphics2D g2, int x, int y, int size, boolean box) {
        // For size 4 and either fill mode, the rows are 8, 6, 4 and 2 pixels wide from y
        // downwards, centred between x and x + 1.
        if (size > 0) {
            // Box mode draws one 1-pixel row per step, from width 2*size at y down to width 2 at y
            // + size - 1.
            if (box) {
                for (int i = size; i > 0; --i) {
                    g2.fillRect(x - i + 1, y + size - i, i * 2, 1);
                }
            }
            else {
                // Each rectangle starts at y and grows taller as it narrows; their overlap gives
                // the same down-pointing triangle as box mode.
                for (int i = size; i > 0; --i) {
                    g2.fillRect(x - i + 1, y, i * 2, size - i + 1);
                }
            }
        } else {
            // For size -4 the rows are 8 pixels wide at y and 2 pixels wide at y - 3, so the notch
            // points up with its base on y.
            if (box) {
                for (int i = size; i < 0; ++i) {
                    g2.fillRect(x + i + 1, y + size - i, -i * 2, 1);
                }
            }
            else {
                // Each rectangle ends on row y and reaches further up as it narrows, producing the
                // same up-pointing shape.
                for (int i = size; i < 0; ++i) {
                    g2.fillRect(x + i + 1, y + size - i, -i * 2, -size + i + 1);
                }
            }
        }
    }

   
    /**
     * Sets the player for left or right cue to new player.
     */
    public void setPlayerA(Player newplayerA) {
    	    	
    	// If the lookup throws, playerA is left unchanged; on success the new player is written
    	// into slot 0, the slot the constructor gave player A.
    	try {
			this.playerA = this.gotchaSystem.retrievePlayerByID(newplayerA.getId());
			this.playerGroup.getPlayerList().set(0, playerA);
			
			// Waveform controller brauchen auch den neuen Player
			if(newplayerA.getId() == 1)
				waveformA.setPlayer(newplayerA);
					
			// Only ids 1 and 3 update a controller; any other id changes the native player but no
			// deck.
			if(newplayerA.getId() == 3)
				waveformC.setPlayer(newplayerA);
			
		} catch (GException e) {
			// Failures are logged and otherwise ignored, so the panel keeps its previous state.
			this.logger.log(Level.WARNING, "", e);
		}
       
    }
    
    
    /**
     * Sets the player for left or right cue to new player.
     */
    public void setPlayerB(Player newplayerB) {
    	    	   	
    	try {
			// Mirrors setPlayerA for slot 1: ids 2 and 4 update decks B and D, and other ids
			// update no deck.
			this.playerB = this.gotchaSystem.retrievePlayerByID(newplayerB.getId());
			this.playerGroup.getPlayerList().set(1, playerB);
			
				// Waveform controller brauchen auch den neuen Player
			if(newplayerB.getId() == 2)
				waveformB.setPlayer(newplayerB);
					
			if(newplayerB.getId() == 4)
				waveformD.setPlayer(newplayerB);
			
		} catch (GException e) {
			this.logger.log(Level.WARNING, "", e);
		}
       
    }
    
    /**
     * Get synchronous positions from libmix, which are very expensive
     * To be executed in a timerperiod for the fill the positions buffer from libmix,
     * which we can do a lookup without blocking.
     */
    public synchronized long getSyncPosition(PlayerGroup pg) {
    	// only to be used with the complete group at the moment
    	if ( pg.equals(PlayerGroup.PLAYER_GROUP_A) ) {
    		// Only a call for group A queries the native group, fetching both positions in
    		// milliseconds in one call; other groups read whatever that call last stored.
    		GLongVector v = null;
    		try {
				v = this.playerGroup.getPositions(GPositionGranularity.MILLISECONDS);
			} catch (GException e) {
				e.printStackTrace();
			}
    		
    		// Slot 0 holds player A's position and slot 1 player B's, in the order of the group's
    		// player list.
    		syncPositions[0] = v.get(0).intValue();
    		syncPositions[1] = v.get(1).intValue();  
    		
    	}
    	// A negative index prints a warning and yields 0; slots that were never filled also yield
    	// 0.
    	if(pg.index >= 0)
    		return syncPositions[pg.index];
    	else {
    		System.out.println("getSyncPosition: falsche index!!!");
    		return 0;
    	}
    }
    
    protected JPanel getZoomPanel() {
    	return this.zoomPanel;
    }
    
    protected JPanel getTopPanel() {
    	
    	return this.topPanel;
    }
    
    protected JPanel getContainerPanel() {
    	
    	return this.containerPanel;
    }
    
    protected JPanel getBottomPanel() {
    	
    	return this.bottomPanel;
    }
    
    /**
     * Shows AT1 or AT3 depending on whether player A has id 1 or 3, and AT2 or AT4 depending on
     * whether player B has id 2 or 4.
     */
    public void updateButtonVisibility() {
    
    	// check initial setup for player ID
    	int idA = 0, idB =0;
    	
    	// If the id lookup throws, both ids stay 0, no branch matches and every button keeps its
    	// current visibility.
    	try {
    	idA = this.playerA.getId();
		idB = this.playerB.getId();
    	
    	}
		catch (GException e) {
			e.printStackTrace();
		}
    	
    	if(idA == 1) {
    		this.actionButton1.setVisible(true);
    		this.actionButton3.setVisible(false);
    			}
    	if(idA == 3) {
			this.actionButton1.setVisible(false);
			this.actionButton3.setVisible(true);
				}
    	
    	if(idB == 2) {
    		this.actionButton4.setVisible(false);
    		this.actionButton2.setVisible(true);
    		}
    	if(idB == 4) {
    		this.actionButton2.setVisible(false);
    		this.actionButton4.setVisible(true);
    		}
    	
    }
    
    private void initButtonPanels() { 
    	
    	topPanel = new JPanel();
   
    	topPanel.setOpaque(true);
    
    	// With hasalpha set and an alpha byte of 0, this colour is fully transparent.
    	topPanel.setBackground(new Color(0x00000000,true));
    	// Hidemode 2 sizes a hidden button and its gaps to zero, so the visible button of each
    	// pair keeps the position without a gap.
    	topPanel.setLayout(new MigLayout("inset 0,gap 0,hidemode 2","[]","[][]"));

    	//button-define Help Panels
    	
    	bottomPanel = new JPanel();
    	bottomPanel.setOpaque(true);
    	bottomPanel.setBackground(new Color(0x00000000,true));
    	bottomPanel.setLayout(new MigLayout("inset 0,gap 0, hidemode 2","[]","[][]"));
        
        
        // Overriding updateUI keeps MiniButtonUI on the button even when the look and feel is
        // updated; every button below does the same.
        actionButton1 = new JXButton("AT1") {
        	@Override
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
        };
        // Each tooltip goes through translate, so a missing key shows the key itself.
        actionButton1.setToolTipText(translate("Actiontrigger/PlayerA"));

        actionButton2 = new JXButton("AT2") {
        	@Override
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
        };
        actionButton2.setToolTipText(translate("Actiontrigger/PlayerB"));
     
        actionButton3 = new JXButton("AT3") {
        	@Override
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
        };
        actionButton3.setToolTipText(translate("Actiontrigger/PlayerC"));

        actionButton4 = new JXButton("AT4") {
        	@Override
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
        };
        actionButton4.setToolTipText(translate("Actiontrigger/PlayerD"));
        
        // This needs the buttons created above and the player fields set by the constructor.
        updateButtonVisibility();

        // create action panels containing the specific action panel for A and B
    	topPanel.add(actionButton1, "cell 0 0");
    	// The top row holds the A-side buttons (AT1 and AT3) and the bottom row the B-side buttons
    	// (AT2 and AT4).
    	topPanel.add(actionButton3, "cell 1 0");
    	
    	bottomPanel.add(actionButton2, "cell 0 0");
    	bottomPanel.add(actionButton4, "cell 1 0");
    	
    	//create container panel for action panels
     		
    	containerPanel = new JPanel();
    	containerPanel.setOpaque(true);
    	
    	containerPanel.setBackground(new Color(0x00000000,true));	
    	// In the vertical flow, each push gap (minimum 1, preferred 5) takes up spare space,
    	// centring the two rows within the container.
    	containerPanel.setLayout(new MigLayout("inset 0,flowy","[]","1:5:push[]1:5:push[]1:5:push"));
    	
    	// The top and bottom button rows are stacked vertically in this container.
    	containerPanel.add(topPanel);
    	containerPanel.add(bottomPanel);
        
    	// container is initially invisible
    	containerPanel.setVisible(false);
  
    
    }
    
    public JXButton getActionButton1() {
    	return this.actionButton1;
    }
    
    public JXButton getActionButton2() {
        return this.actionButton2;
    }
    
    public JXButton getActionButton3() {
    	return this.actionButton3;
    }
    
    public JXButton getActionButton4() {
        return this.actionButton4;
    }
    
    
    private void initZoomPanel() {
    	
    	zoomPanel = new JPanel();
     	zoomPanel.setOpaque(true);
       	zoomPanel.setBackground(Color.BLACK);
       	// The single column centres the three buttons, with push gaps above and below them and 1:4
       	// gaps between them.
       	zoomPanel.setLayout(new MigLayout("inset 5 5 5 5, flowy, fill", "[center]","1:5:push[]1:4[]1:4[]1:5:push"));
        
        zoomInButton = new JXButton("+") {
        	@Override
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
        };
        zoomInButton.setToolTipText(translate("zoom/in"));
       
        zoomInButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				zoomIn();
			}
        });
        zoomPanel.add(zoomInButton,"");

        zoomResetButton = new JXButton("0") {
        	@Override
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
        };
        zoomResetButton.setToolTipText(translate("zoom/normal"));
        zoomResetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				zoomReset();
			}
		});
        zoomPanel.add(zoomResetButton,"");

        // The label is the Unicode minus sign rather than a hyphen.
        zoomOutButton = new JXButton("\u2212") {
        	@Override
			public void updateUI() {
				setUI(new MiniButtonUI());
			}
        };
        zoomOutButton.setToolTipText(translate("zoom/out"));
        zoomOutButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				zoomOut();
			}
		});
        zoomPanel.add(zoomOutButton,"");
    	
    }
    
    /**
     * Dividing by the zoom factor turns 8.333 into 5.893; setScale then clamps and snaps the
     * value.
     */
    public void zoomIn() {
        setScale(scale / ZOOM_FACTOR);
    }

    /**
     * Multiplying by the zoom factor turns 8.333 into 11.785, and a second step gives 16.667.
     */
    public void zoomOut() {
        setScale(scale * ZOOM_FACTOR);
    }

    public void zoomReset() {
        setScale(DEFAULT_SCALE);
    }

    /**
     * Update cached variables on size change.
     */
    private void updateSize() {
       
    	
    	// When the panel is disabled, the cached size stays stale, so the next call sees a
    	// difference and tries again.
    	if (width != getWidth() || height != getHeight()) {
           
        	// handle temporary resizing 
        	if(!isEnabled())
        		return;

            // For a 900 x 200 panel, splitX becomes 300 and midY becomes 100.
            width = getWidth();
            height = getHeight();
            splitX = width / 3;
            
            midY = height/2;
            
            // invalidate buffer
            if (RenderSegment.useVolatile) {
                cacheVolatileImage = null;
            } else {
                cacheImage = null;
            }
            
            // Each deck is told the full panel size, including the two inactive ones.
            waveformA.setSize(getWidth(), getHeight());
            waveformB.setSize(getWidth(), getHeight());
            waveformC.setSize(getWidth(), getHeight());
            waveformD.setSize(getWidth(), getHeight());
          
            
            // The panel turns opaque only once it has a positive area.
            if (width > 0 && height > 0) {
                setOpaque(true);
            }
        }
    }
    
    /**
     * Whether the panel paints from image buffers.
     */
    public boolean isBuffered() {
        // Always true, so paintWaveform takes the branches that draw from the image buffers.
        return true;
    }

    /**
     * Creates the image buffers used for rendering acceleration.
     */
    private void createBuffers() {
        // With zero width or height, nothing is built and paintWaveform draws no images.
        if (width > 0 && height > 0) {
            // check if cache image need to be re-created
            if (RenderSegment.useVolatile) {
                // A cache image of the current size means both images are still valid; only the
                // overlay size is checked.
                if (cacheVolatileImage != null && cacheVolatileImage.getWidth() == width
                        && cacheVolatileImage.getHeight() == height) {
                    return;
                }
            } else if (cacheImage != null && cacheImage.getWidth() == width && cacheImage.getHeight() == height) {
                return;
            }
            
            // The volatile back buffer is translucent and the buffered one opaque; both are filled
            // completely below.
            if (RenderSegment.useVolatile) {
                // create the back buffer image
                backVolatileImage = getGraphicsConfiguration().createCompatibleVolatileImage(width, height, Transparency.TRANSLUCENT);
            } else {
                // create the back buffer image
                backImage = getGraphicsConfiguration().createCompatibleImage(width, height, Transparency.OPAQUE);
            }
            
            Graphics2D g2 = null;
            if (RenderSegment.useVolatile) {
                g2 = backVolatileImage.createGraphics();
            } else {
                g2 = backImage.createGraphics();
            }
            // The background is cleared, then a white gradient from alpha 0x1f at the splitter to
            // 0 at the right edge is drawn, then the black splitter bar.
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g2.setBackground(((GroupStyle) waveformA.getSettings()).getBackground());
            g2.clearRect(0, 0, width, height);
            g2.setPaint(new GradientPaint(splitX + 1, 0, new Color(0x1fffffff, true), width, 0, new Color(0x00ffffff, true)));
            g2.fillRect(splitX + 1, 0, width, height);
            g2.setColor(Color.BLACK);
            g2.fillRect(splitX - 3, 0, SPLIT_LINE_WIDTH, height);

            // The top half fades from alpha 0 at the top to 0x3f at midY, and the bottom half is
            // its mirror image, fading from the bottom edge.
            g2.setPaint(new GradientPaint(0, 0, new Color(0x00ffffff, true), 0, midY, new Color(0x3fffffff, true)));
            g2.fillRect(0, 0, width, midY);

            g2.setPaint(
                    new GradientPaint(0, height, new Color(0x00ffffff, true), 0, midY, new Color(0x3fffffff, true)));
            g2.fillRect(0, midY, width, midY);

            // The split and layered styles also get a 1-pixel line across the middle.
            if (waveformA.getSettings().getStyle() == WaveformStyle.STYLE_SPLITTED
                    || waveformA.getSettings().getStyle() == WaveformStyle.STYLE_LAYERED) {
                g2.setColor(new Color(0x3fffffff, true));
                g2.fillRect(0, midY, width, 1);
            }
// Draw center line between the two clipview components
            g2.setColor(((GroupStyle) waveformA.getSettings()).getSplitterColor());
            // This colours the inner 2 pixels of the black bar in the style's splitter colour.
            g2.fillRect(splitX - 2, 0, SPLIT_LINE_WIDTH - 2, height);
            
            // The overlay is always translucent, because it is drawn over the decks.
            if (RenderSegment.useVolatile) {
                // create the cache image
                cacheVolatileImage = getGraphicsConfiguration().createCompatibleVolatileImage(width, height, Transparency.TRANSLUCENT);
                g2 = cacheVolatileImage.createGraphics();
            } else {
                // create the cache image
                cacheImage = getGraphicsConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
                g2 = cacheImage.createGraphics();
            }
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            // The overlay starts out fully transparent.
            g2.setBackground(new Color(0x00000000,true));
            g2.clearRect(0, 0, width, height);
                        
            // The edge fades are min(2*height, splitX) wide; for a 900 x 100 panel splitX is 300,
            // so each fade is 200 pixels, from opaque black at the edge to transparent.
            int max = Math.min(2 * height, splitX);
            int maxalpha = 0xff;
            g2.setPaint(new GradientPaint(0, 0, new Color(maxalpha << 24, true), max, 0, new Color(0x00000000,true)));
            g2.fillRect(0, 0, max, height);                        
            g2.setPaint(new GradientPaint(width - max, 0, new Color(0x00000000,true), width, 0, new Color(maxalpha << 24, true)));
            g2.fillRect(width - max, 0, max, height);
            
            // paint black line
            g2.setColor(WaveformController.SPLITTER_COLOR);
            // The bar covers columns splitX - 3 to splitX, and the inner two columns are then
            // cleared, so only the outer columns cover what the decks paint.
            g2.fillRect(splitX - 3, 0, SPLIT_LINE_WIDTH, height);
            
            g2.setBackground(new Color(0x00000000,true));
            g2.clearRect(splitX - 2, 0, SPLIT_LINE_WIDTH - 2, height);
            
            
            // paint a notch at origin and endpoint of the waveform window
            g2.setColor(((GroupStyle) waveformA.getSettings()).withAlpha(0x7f));
            // A down-pointing notch at the top and an up-pointing notch at the bottom, each 4 rows
            // deep, mark the ends of the splitter.
            drawNotch(g2, splitX - 2, 0, 4, false);
            drawNotch(g2, splitX - 2, height - 1, -4, false);
            
            g2.dispose();
        }

    }
    
    /**
    * Returns waveform deck A.
    *
    * @return the deck.
    */
    @Deprecated
    public Deck getWaveformA() {
            // Returns deck A no matter which player is active in the upper slot.
            return this.waveformA;
   }

    @Deprecated
    public Deck getWaveformB() {
    	return this.waveformB;
    }
    
    

    /**
     * Adds a listener to monitor the values of Waveforms A and B.
     *
     * @param listener the listener.
     */
    public void addWaveformListener(WaveformListener listener) {
        // The same listener is registered on both groups, so it is attached to all four decks.
        groupA.addWaveformListener(listener);
        groupB.addWaveformListener(listener);
    }

    /**
     * Removes a listener to monitor the values of Waveforms A and B.
     *
     * @param listener the listener.
     */
    public void removeWaveformListener(WaveformListener listener) {
        groupA.removeWaveformListener(listener);
        groupB.removeWaveformListener(listener);
    }
    
    
    public double getScale() {
        return this.scale;
    }

    public void setScale(double scale) {
        // The size is brought up to date first, so the cache invalidation below applies to the
        // current size.
        updateSize();
        // prevent extreme scaling
        if (Math.abs(scale - MIN_SCALE) < 0.5 / 60.0 || scale < MIN_SCALE) {
            scale = MIN_SCALE;
        } else if (Math.abs(scale - MAX_SCALE) < 0.5 / 60.0 || scale > MAX_SCALE) {
            scale = MAX_SCALE;
        } else if (Math.abs(scale - DEFAULT_SCALE) < 0.5 / 60.0) {
            scale = DEFAULT_SCALE;
        } else if (Math.abs(scale - Math.round(scale)) < 0.5 / 60.0) {
            scale = Math.round(scale);
        }
        // Changes smaller than the tolerance are ignored; otherwise the overlay cache is dropped
        // and both active decks are invalidated.
        if (Math.abs(scale - this.scale) > 0.5 / 60.0) {
        	
        	this.scale = scale;
        	       
            if (RenderSegment.useVolatile) {
                cacheVolatileImage = null;
            } else {
                cacheImage = null;
            }
            
            try {
				getWaveformForPlayer(playerA.getId()).invalidate();
				getWaveformForPlayer(playerB.getId()).invalidate();
			} catch (GException e) {
       			e.printStackTrace();
			}
        }
    }    

    /**
     * Picks by the panel half alone and returns A or B even when C or D is active.
     */
    public Deck getWaveformAt(int y) {
    	
    	if (y < midY){
        	return waveformA;
    	}
        else
        	return waveformB; 
    }
    
    /**
     * Any group other than A or B yields null.
     */
    public Deck getWaveformForGroup(PlayerGroup group) {
    	if(group.equals(PlayerGroup.PLAYER_GROUP_A))
    		return waveformA;
    	else if (group.equals(PlayerGroup.PLAYER_GROUP_B))
    		return waveformB;
    	else
    		return null;
    		
    }
    
    public Deck getWaveformForPlayer(int playerID) {
    	
    	// Callers in this class use the result without a null check, so the active player ids must
    	// be between 1 and 4.
    	switch (playerID) {
		case 1: return waveformA;
		case 2: return waveformB;
		case 3: return waveformC;
		case 4: return waveformD;
		
		default:
			return null;
		}
    	
    }
    
    public WaveformSettings getSettingsA() {
        return waveformA.getSettings();
    }

    public WaveformSettings getSettingsB() {
    	return waveformB.getSettings();
    }
    
    /**
     * Paints the waveform components.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        // super.paintComponent is not called; the back image covers the whole panel.
        paintWaveform(graphics);
    }

    private void paintWaveform(Graphics graphics) {

        // Only one kind of cache is ever created, so this check holds on every paint and
        // createBuffers relies on its own size check to return early.
        if (cacheVolatileImage == null || cacheImage == null) {
            // create/validate buffers needs to be created of is no longer valid.
            createBuffers();
        }
        // A copy of the graphics context keeps the hints and clip from leaking out; it is disposed
        // at the end.
        Graphics2D g2 = (Graphics2D) graphics.create();
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);        	
        if (isBuffered()) { // paint back image from buffer
            if (backVolatileImage != null) {
                g2.drawImage(backVolatileImage, 0, 0, null);
            } else if (backImage != null){
            	g2.drawImage(backImage, 0, 0, null);
            }
        } else { // clean redraw.
            // The non-buffered path overwrites the pixels with the background colour and draws the
            // centre lines directly.
            g2.setComposite(AlphaComposite.Src);
            g2.setBackground(((GroupStyle) waveformA.getSettings()).getBackground());
            g2.clearRect(0, 0, width, height);

            // Draw center line between the two clipview components
            if (waveformA.getSettings().getStyle() == WaveformStyle.STYLE_SPLITTED
                    || waveformA.getSettings().getStyle() == WaveformStyle.STYLE_LAYERED) {
                g2.setColor(new Color(0x00787878));
                g2.fillRect(0, midY, width, 1);
                g2.setColor(new Color(0x00525252));
                g2.fillRect(splitX - 3, midY, SPLIT_LINE_WIDTH, 1);
                g2.setColor(((GroupStyle) waveformA.getSettings()).getSplitterColor());
                g2.fillRect(splitX - 2, midY, SPLIT_LINE_WIDTH - 2, 1);
            }
        }
        // Drawing is clipped to the cached size, which can lag behind the component while the
        // panel is disabled.
        g2.clipRect(0, 0, width, height);
        
        // A must be read first: that call refreshes both slots, so the read for B gets a fresh
        // value.
        long posA = getSyncPosition(PlayerGroup.PLAYER_GROUP_A);
        long posB = getSyncPosition(PlayerGroup.PLAYER_GROUP_B);
        // Both decks receive player A's position as the start position and their own player's
        // position as the second argument.
        long startposition = posA;
        
        try {
       		// The decks are chosen by the ids of the current native players, so whichever of A/C
       		// and B/D is active gets painted.
       		getWaveformForPlayer(playerA.getId()).paint(g2, startposition, posA);
       		getWaveformForPlayer(playerB.getId()).paint(g2, startposition, posB);
        	
			}
			catch (GException e) {
				e.printStackTrace();
			}
        
        // The overlay, with its edge fades, splitter and notches, is drawn over the decks.
        if (isBuffered()) {
            if (cacheVolatileImage != null) {
                g2.drawImage(cacheVolatileImage, 0, 0, null);
            }
            else if (cacheImage != null) {
            	g2.drawImage(cacheImage, 0, 0, null);
            }
        } else {
            // paint center line
            g2.setColor(((GroupStyle) waveformA.getSettings()).getSplitterColor());
            drawNotch(g2, splitX - 2, 0, 3, true);
            drawNotch(g2, splitX - 2, height - 1, -3, true);
        }
        g2.dispose();
    }

    ///// Enable and disable the drawing of buffers ////////
  
    
    @Override
    public synchronized void setEnabled(boolean enabled) {
        // defensively check the visiblity state
        if (enabled && (!isShowing() || getWidth() <= 1 || getHeight() <= 1)) {
            // handle temporary resizing
            enabled = false;
        }
        // The timer is started only on a transition to enabled or when none exists yet; repeated
        // enables while already enabled start nothing.
        if (enabled && (refreshTimer == null || !isEnabled())) {
        	refreshTimer = new Timer("WaveformPanel.refreshTimer", true);
        	
        	refreshTask = new TimerTask() {
        		@Override
                public void run() {
        			// Only decks A and B are polled for pending repaints, in addition to any
        			// queued segments.
        			if(!segmentQueue.isEmpty() || waveformA.needsRepaint() ||waveformB.needsRepaint())
        				repaint();
                }
        	};
			// The task runs at once, then with a fixed delay of REFRESH_INTERVAL_MS between runs.
			refreshTimer.schedule(refreshTask, 0, REFRESH_INTERVAL_MS);
			// Because the thread is static, a second panel reuses the thread that is already
			// running.
			if(renderThread == null) {
				renderThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							renderLoop();
						} catch (IllegalArgumentException e) {
							// An IllegalArgumentException ends the render loop with only a warning
							// logged.
							logger.log(Level.WARNING, "UM_WRONGPARAM by calculating waveform, calcWaveform()");
						}
						
					}
				});	
				renderThread.start();
			}
        } else if (!enabled && isEnabled()) {
       	 // Both the task and its daemon timer are cancelled; a later enable creates new ones.
       	 if (refreshTask != null) {
       		 refreshTask.cancel();
       	 }
       	 if (refreshTimer != null) {
       		 refreshTimer.cancel();
       	 }
          
       	 if(renderThread != null) {
       		// The shared queue is cleared and the thread interrupted and awaited for up to 3
       		// seconds; this stops rendering for every panel.
       		segmentQueue.clear();
       		renderThread.interrupt();
       		try {
       			renderThread.join(3000); // join thread with a timeout of 3 seconds to make sure that the thread is really finished
       		} catch (InterruptedException e) {
       			logger.log(Level.SEVERE, "Can not join waveform calculation thread", e);
       		}
       		renderThread = null;
       	}
       	 
            try {
    			// stop algorithm
    			getWaveformForPlayer(playerA.getId()).stop();
    			getWaveformForPlayer(playerB.getId()).stop();
    			
    		} catch (GException e) {
    			e.printStackTrace();
    		} 
          
        }
        // updateSize runs after the state change, so when the panel was just disabled it returns
        // without touching the cached size.
        super.setEnabled(enabled);
        updateSize();
    }

	public void enqueueSegment(RenderSegment segment) {
		// Duplicates are detected with equals in a linear scan of at most 64 entries; offer never
		// blocks, so a segment that arrives when the queue is full is dropped with a warning.
		if(!segmentQueue.contains(segment)) {
			if(!segmentQueue.offer(segment)) {
				logger.warning("Waveform segment queue full!");
			}
		}
	}

	private void renderLoop() {
		// Reads the static field each pass, so setting it to null on disable ends the loop after
		// the current wait.
		while(renderThread != null && !renderThread.isInterrupted()) {
			try {
				// take blocks until a segment arrives; an interrupt while waiting throws
				// InterruptedException.
				RenderSegment segment = segmentQueue.take();
				// A segment triggers a repaint only when it is not cancelled, is ready and is
				// dirty; others are dropped.
				if(!segment.isCancelled() && segment.isReady() && segment.isDirty()) {
					repaint();
				}
				// The 1 ms sleep also gives the interrupt check a point to fire between segments.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "", e);
				// The interrupt flag is restored before the loop exits.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
   
    }
