/*
 * Shows a compact always-on-top window with two scrolling title tickers and time labels, one line
 * for the current track and one for the next, plus play, cue, previous, next, tray and full-view
 * buttons. The window registers as a player listener while visible: a status 1 event sets the
 * active panel and current player and fills the first line, and a status 0 event fills the second.
 * A Swing timer polls the current player every 100 ms and rewrites the time label. The window can
 * be dragged by the mouse and snaps to the screen edges, and the skin sets its size and the time
 * label styling.
 */
package com.solvato.main.view.minimode;

import com.bley.javax.swing.SwingProperties;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.Player_IF;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.Ticker;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.ui.UMButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdom2.Element;

/**
 * Components sit at fixed pixel positions in a null layout, and the skin can move the time labels
 * and resize the window afterwards.
 */
public class MiniModeWindow extends JWindow implements PlayerListener
{
	private SystemPreferences preferences;
	/**
	 * Pixel distance within which a dragged window jumps flush to a screen edge.
	 */
	int snapDistance = 15;
	private ImageIcon backgroundIcon;
	/**
	 * Press point in window coordinates, subtracted while dragging so the window keeps the same
	 * offset under the pointer.
	 */
	private Point dragStart;
	private Point previousLocation;
	private Insets screenInsets;
	private GraphicsConfiguration graphicsConfig;
	private Dimension screenSize;
	private Ticker titleTicker;
	private Ticker nextTitleTicker;
	private Timer updateTimer;
	private Player_IF currentPlayer;
	private UMJCheckBox selectedCheckBox = new UMJCheckBox();
		
	private UMJLabel timeLabel;
	private UMJLabel nextTimeLabel;
	
	private SoundPlayerPanel activePlayerPanel;
	
	private boolean showRemaining = false;
	
	private UMSkin skin;
	
    private Logger	logger = Logger.getLogger(getClass().getName());

    private JLabel backgroundLabel;
	
	private MiniModeButtonCue cueButton;
	private MiniModeButtonPlay playButton;
	
	public MiniModeButtonCue getCueButton()
	{
		return cueButton;
	}

	public MiniModeButtonPlay getPlayButton()
	{
		return playButton;
	}
	
	public MiniModeWindow()
	{
		this.skin = UMSkin.getInstance();
		this.preferences = SystemPreferences.getInstance();
		this.selectedCheckBox.setSelected(true);
		
		// GET THE GRAPHICS CONFIGURATION OF THE MAIN SCREEN
		this.graphicsConfig = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		this.screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfig);
		this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Subtracting the bottom inset makes the bottom snap line sit above a taskbar, not at the
		// physical screen edge.
		screenSize.height -= screenInsets.bottom;
		
		int widthOffset = 0;
		Rectangle virtualBounds = new Rectangle();
		
		this.setName("MiniMode");

		// Set various default values
		setBounds(0, 0, 500, 65);
		setBackground(Color.black);
		this.setAlwaysOnTop(true);
		
		// initialize the GUI
		initLayout();
		// The skin is loaded after the layout because it resizes backgroundLabel and moves
		// timeLabel and nextTimeLabel, which initLayout creates.
		loadSkin();

		this.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() >= 2)
				{
					showMainWindow();
				}
			}
			
            public void mousePressed(MouseEvent e) 
            {
            	dragStart = e.getPoint();
            }           
		});
		
		this.addMouseMotionListener(new MouseMotionAdapter() 
		{
            public void mouseDragged(MouseEvent e) 
            {
                Point p = e.getPoint();
                // The drag point arrives in window coordinates; converting it to screen
                // coordinates and subtracting dragStart gives the new top-left corner of the
                // window.
                SwingUtilities.convertPointToScreen(p, getWindow());
                p.translate(-dragStart.x, -dragStart.y);
                
                int borderDistance = 0;
                
            	// snap if distance is too small
            	borderDistance = Math.abs(p.y);
            	// Each edge is checked in turn, e.g. p.y of 10 is within 15 of the top, so it
            	// becomes 0; the left check uses the absolute value, so x of -8 also snaps to 0.
            	if(borderDistance < snapDistance)
                {
            		p.y = 0;
                }
            	borderDistance = p.x;
            	if(Math.abs(borderDistance) < snapDistance)
            	{
            		p.x = 0;
            	}
            	borderDistance = Math.abs(screenSize.height - (p.y + getHeight()));
            	if(borderDistance < snapDistance)
            	{
            		p.y = screenSize.height - getHeight();
            	}
                // Right edge example: screen width 1920, window width 500, p.x 1410 leaves a gap
                // of 10, so p.x becomes 1420 and the window touches the edge.
                borderDistance = Math.abs(screenSize.width - (p.x + getWidth()));
                if(borderDistance < snapDistance)
                {
                	p.x = screenSize.width - getWidth();
                }

                setLocation(p);
            }
        });
				
		// The timer is only built here; setVisible starts it and dispose stops it.
		this.createUpdateTimer(100);
		
		// Centering first fixes the horizontal position; the vertical one is then pinned to the
		// top of the screen.
		setLocationRelativeTo(null);
		
		// TODO: Change hardcoded value
		setLocation(getLocation().x, 0);
	}
	
	public Player_IF getCurrentPlayer()
	{
		return currentPlayer;
	}

	public SoundPlayerPanel getActivePlayerPanel()
	{
		return activePlayerPanel;
	}

	/**
	 * The play button fetches the cue button lazily through getCueButton, so creating play before
	 * cue works.
	 */
	private void initButtons()
	{
		/*PLAY*/
		playButton = new MiniModeButtonPlay(this);
		this.add(playButton);
		
		/*CUE*/
		cueButton = new MiniModeButtonCue(this);
		this.add(cueButton);
		
		/*PREVIOUS*/
		UMButton b_trackBackard = new UMButton()
		{
	        public String getObservableUIComponentType()
	        {
	            return null;
	        }

	        public String getObservableUIComponentID()
	        {
	            return "button.minimode.previoustrack";
	        }			
		};
		
		b_trackBackard.skinIt("minimode,button", "tbw");
		b_trackBackard.addActionListener(new ActionListener()
		  {
		     public void actionPerformed(ActionEvent e)
		     {
		    	 previousTrack();
		     }
		  });
		this.add(b_trackBackard);
		
		/*NEXT*/
		UMButton b_trackNext = new UMButton()
		{
	        public String getObservableUIComponentType()
	        {
	            return null;
	        }

	        public String getObservableUIComponentID()
	        {
	            return "button.minimode.nexttrack";
	        }			
		};
		
		b_trackNext.skinIt("minimode,button", "tfw");
		b_trackNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				nextTrack();
			}
		});
		this.add(b_trackNext);		
	}
	
	/**
	 * Returns a transparent null-layout panel at offset 5,6 that holds both tickers, both time
	 * labels and the two status icons, drawn over the skin background.
	 */
	private JPanel createDisplayPanel()
	{

		JPanel differenceForBackgroundImage = new JPanel(null);
		differenceForBackgroundImage.setBounds(5, 6, 412, 53);
		differenceForBackgroundImage.setOpaque(false);

		Font actualSongFont = new JLabel().getFont().deriveFont(Font.BOLD, 14f);
		
		titleTicker = new Ticker();
		titleTicker.setBounds(20, 7, 295, 40);
		titleTicker.setForeground(Color.black);
		titleTicker.setFont(actualSongFont);
		differenceForBackgroundImage.add(titleTicker);

		timeLabel = new UMJLabel();
		timeLabel.addMouseListener(new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e)
			{
				// Clicking the time label flips between remaining and elapsed time; the next timer
				// tick shows the change.
				showRemaining = !showRemaining;
			}
		});
		timeLabel.setBounds(341, 1, 70, 30);
		timeLabel.setFont(actualSongFont);;
		differenceForBackgroundImage.add(timeLabel);
		
		nextTitleTicker = new Ticker();
		nextTitleTicker.setBounds(20, 35, 305, 40);
		nextTitleTicker.setForeground(Color.black);
		differenceForBackgroundImage.add(nextTitleTicker);
		
		nextTimeLabel = new UMJLabel();
		nextTimeLabel.setBounds(353, 22, 85, 40);
		// The next-track time label reuses the next-title ticker's font, so both parts of the
		// second line match.
		nextTimeLabel.setFont(nextTitleTicker.getFont());
		differenceForBackgroundImage.add(nextTimeLabel);
		
		// Add icons
		JLabel iconPlaying = new JLabel(new ImageIcon(getClass().getResource("/res/pics/minimode/mm_icon_playing.png")));
		iconPlaying.setBounds(6, 9, 11, 12);
		differenceForBackgroundImage.add(iconPlaying);
		
		JLabel iconWaiting = new JLabel(new ImageIcon(getClass().getResource("/res/pics/minimode/mm_icon_waiting.png")));
		iconWaiting.setBounds(7, 36, 7, 10);
		differenceForBackgroundImage.add(iconWaiting);

		
		return differenceForBackgroundImage;
	}
	
	/**
	 * Adds the display panel, the transport buttons, the tray and full-view buttons, and last the
	 * background label.
	 */
	private void initLayout()
	{
		this.setLayout(null);

		/* UPPER PANEL */
		JPanel display = createDisplayPanel();
		this.add(display);
		
		/* BUTTONS */
		// Add the various buttons
		initButtons();

		/* TRAY */
		UMButton b_tray = new UMButton()
		{
	        public String getObservableUIComponentType()
	        {
	            return null;
	        }

	        public String getObservableUIComponentID()
	        {
	            return "button.totray";
	        }			
		};
		
		b_tray.skinIt("minimode,button", "tray");

		//Action!
		b_tray.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		    	// The mini window is disposed, which stops its update timer and saves window
		    	// properties, before the main GUI moves to the tray.
		    	MiniModeWindow.this.dispose();
		    	SolvaTo_GUI.getInstance().minimizeToTray();
		    }
		});
		this.add(b_tray);
		
		/* EXT. */
		// Create an "Exit" button and add it to the view
		UMButton b_full = new UMButton()
		{
	        public String getObservableUIComponentType()
	        {
	            return null;
	        }

	        public String getObservableUIComponentID()
	        {
	            return "button.exitminimode";
	        }			
		};
		
		b_full.skinIt("minimode,button", "full");

		//Action!
		b_full.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		    	MiniModeWindow.this.showMainWindow();
		    }
		});
		this.add(b_full);
		
		backgroundLabel = new JLabel();
		backgroundLabel.setBackground(Color.red);
		backgroundLabel.setOpaque(true);
		// Added last, the background label gets the highest index, and Swing paints higher indices
		// beneath lower ones, so it stays behind every other component.
		this.add(backgroundLabel);

	}
	
    /**
     * Reads the minimode element from the skin: an optional background image sizes both the label
     * and the window, and an optional display element styles the two time labels.
     */
    protected void loadSkin()
    {
        if (skin == null)
        {
        	logger.warning("No skin loaded!");
            return;
        }
        
        logger.info("Creating MiniMode Skin...");
        try
        {
	        // get "minimode" element
	        Element elemMiniMode = this.skin.getElementNew("minimode");	
	        
	        // get "minimode/background" element
	        Element elemMiniModeBackground = elemMiniMode.getChild("background");
	        if (elemMiniModeBackground != null)
	        {
	            // update the background image
	            URL url = this.skin.getResource(elemMiniModeBackground.getAttributeValue("img"));
	            backgroundIcon = new ImageIcon(url);
	            backgroundLabel.setIcon(backgroundIcon);
	            backgroundLabel.setSize(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());

	            // fit the window to the background image
	            setSize(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
	        }
	
	        // get "minimode/display" element
	        Element elemMiniModeDisplay = elemMiniMode.getChild("display");
	        if (elemMiniModeDisplay != null)
	        {
	            // Each label takes x, y, font size and color from its skin entry, matched by id
	            // time1 or time2.
	            Element elemTime1 = this.skin.getElementNew("minimode/display/label[@id='time1']");
	            timeLabel.setLocation(Integer.valueOf(elemTime1.getAttributeValue("x")), Integer.valueOf(elemTime1.getAttributeValue("y")));
	            timeLabel.setFont(timeLabel.getFont().deriveFont(elemTime1.getAttribute("fontsize").getFloatValue()));
	            // Integer.decode accepts decimal, 0x and # hex forms, so a color such as #FFFFFF
	            // or 0xFFFFFF gives white.
	            timeLabel.setForeground(new Color(Integer.decode(elemTime1.getAttributeValue("color")).intValue()));
	            
	            Element elemTime2 = this.skin.getElementNew("minimode/display/label[@id='time2']");
	            nextTimeLabel.setLocation(Integer.valueOf(elemTime2.getAttributeValue("x")), Integer.valueOf(elemTime2.getAttributeValue("y")));
	            nextTimeLabel.setFont(nextTimeLabel.getFont().deriveFont(elemTime2.getAttribute("fontsize").getFloatValue()));
	            nextTimeLabel.setForeground(new Color(Integer.decode(elemTime2.getAttributeValue("color")).intValue()));
	            
	        }
	        
        }
        catch (Exception exception)
        {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load minimode background image path.", exception);
        }
    }
    
    public void refreshSkin()
    {
    	if (skin != null)
    	{
    		loadSkin();
    	}
    }
    
	private void previousTrack()
	{
		// TODO
	}

	private void nextTrack()
	{
		// TODO
	}
	
	public void dispose()
	{
		// Stopping the update timer halts the polling, and saving the properties keeps the window
		// settings kept by SwingProperties.
		this.updateTimer.stop();
		SwingProperties.getInstance().saveSwingProperties();
		super.dispose();
	}
	
	private JWindow getWindow()
	{
		return this;
	}
		
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
  		// PLAY
		if(solvaToEvent.getStatus() == 1)
		{
		    this.activePlayerPanel = solvaToEvent.getSoundPlayerPanel();
	    	// The current player is taken from the same panel, so later time updates follow
	    	// whichever panel reported playback last.
	    	this.currentPlayer = activePlayerPanel.player;

			// update the titles
	    	UMFileArchiveFile fafActual = this.activePlayerPanel.loadedSoundFile;        
	        if (fafActual != null)
	        {
				// The title reads "artist - title", and the time label is set to the track length
				// until the timer overwrites it.
				this.titleTicker.setTitle(fafActual.getArtist() + " - " + fafActual.getTitle());
	            this.timeLabel.setText(fafActual.getFormattedLength());
	        }
	        else // Empty player field
	        {
				this.titleTicker.setTitle((String)null);
	            this.timeLabel.setText("");
	        }
		}
		
		// Status 0 describes the waiting panel, so only the second line changes and the active
		// panel and current player stay as they are.
		if(solvaToEvent.getStatus() == 0)
		{
			SoundPlayerPanel nextSoundPlayerPanel = solvaToEvent.getSoundPlayerPanel();
	    	UMFileArchiveFile fafNext = nextSoundPlayerPanel.loadedSoundFile;        
	        if (fafNext != null)
	        {
				this.nextTitleTicker.setTitle(fafNext.getArtist() + " - " + fafNext.getTitle());
				this.nextTimeLabel.setText(fafNext.getFormattedLength());
	        }
	        else // Empty player field
	        {
	        	this.nextTitleTicker.setTitle((String)null);
	            this.nextTimeLabel.setText("");
	        }		
		}
	}
 
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{
		// do nothing here
	}
	
	/**
	 * Takes a position in milliseconds and writes minutes, seconds and hundredths; while
	 * showRemaining is false it shows the time left with a leading "- ".
	 */
	public void updateTimeLabel(long time)
	{
		String timeStr;
		
		if (!showRemaining)
		{
			time = currentPlayer.getLength() - time;
			// Example: length 200000 and time 65430 give 134570 left, so minutes 2, seconds 134 %
			// 60 = 14, hundredths 13457 % 100 = 57, i.e. "- 02:14:57".
			timeStr = String.format("- %02d:%02d:%02d", time/1000/60, ((time/1000) % 60), (time/10) % 100);
		}
		else
		{
			// Elapsed example: time 65430 gives minutes 1, seconds 5, hundredths 43, i.e. "
			// 01:05:43"; the leading space stands where the minus sign goes in the remaining form.
			timeStr = String.format(" %02d:%02d:%02d", time/1000/60, ((time/1000) % 60), (time/10) % 100);
		}	
		
		this.timeLabel.setText(timeStr);
	}
	
	/**
	 * The result is true only when the playback position equals the length exactly, and the
	 * timer ignores it.
	 */
	public boolean updateProgress()
	{
		if (currentPlayer == null)
		{
			// No player has reported playback yet, so the time label is left as it is.
			return false;
		}
		// get the current song position and calculate the time elapsed
        long positionInMS = currentPlayer.getTime();
        long length = currentPlayer.getLength();
        this.updateTimeLabel(positionInMS);

        return (positionInMS == length);
	}
	
	public void showMainWindow()
	{
		// Disposing first stops the update timer and saves the window properties before the main
		// window is raised.
		this.dispose();
		SolvaTo_GUI.getInstance().setVisible(true);
		SolvaTo_GUI.getInstance().toFront();
	}
	
	/**
	 * The listener only calls updateProgress; a zero initial delay makes the first update run as
	 * soon as the timer starts.
	 */
	public void createUpdateTimer(int delay)
	{
        this.updateTimer = new Timer(delay, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	updateProgress();
            }      
        });
        this.updateTimer.setInitialDelay(0);
	}
	
	public void setVisible(boolean aValue)
	{
		// sets this window as changeable (to be able to resize)
		SwingProperties.getInstance().addWindow(this);

		// update the size
		if (this.backgroundIcon != null && (this.getWidth() != this.backgroundIcon.getIconWidth() || this.getHeight() != this.backgroundIcon.getIconHeight()))
		{
		    this.setSize(this.backgroundIcon.getIconWidth(), this.backgroundIcon.getIconHeight());
		}

		// add the listener
		if (aValue == true)
        {
			try
			{
				// update the listener
				SolvaToEventManager.getInstance().addListener(this, 0);
			}
			catch (PrioException e)
			{
				e.printStackTrace();
			}
        }
        else
        {
			// remove the listener
			SolvaToEventManager.getInstance().removeListener(this);
        }
		
        // The timer is started whether the window is shown or hidden.
        this.updateTimer.start();
		super.setVisible(aValue);
	}
	
	public static void main(String[] args)
	{
        // The skin is applied before the window is built so its components pick up the skinned
        // look when run on their own.
        UMUIManager.getInstance().applySkin(false);
		MiniModeWindow miniModeWindow = new MiniModeWindow();
		miniModeWindow.setVisible(true);
	}
}
