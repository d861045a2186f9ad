/*
 * Builds one page of a sample player: a grid of toggle buttons, one per sample slot, whose row and
 * column counts and size limits come from the skin XML, plus a popup volume fader in a borderless
 * always-on-top frame. Each button holds a global slot number; it is reduced modulo slotsPerPage
 * to index the widget's sample bank, and that index drives play, stop, the slot dialog and the
 * button's label. Mouse presses on a button change its selection according to the slot's play
 * mode. Selection changes then reach the widget through an item listener. The panel constructor
 * must set pageIndex, slotsPerPage and skin before initComponents, because building the grid reads
 * all three.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.miginfocom.layout.CC;

import org.jdom.Element;

public class SamplePlayerPanel extends SamplePlayerPanel_AC {

	protected SamplerSkinSettings skinSettings = new SamplerSkinSettings("widgets/widget[@id='sampleplayer']");

	private SwingFactory_HC swingFactory;
	
	private int defaultSlotCount=10;
	private int defaultColumnCount=4;
	/**
	 * These hold 4 only until createSlotPanel replaces them with the skin's countRows and
	 * countCols values.
	 */
	private int rowCount=4;
	private int colCount=4;
	
	/**
	 * Replaced by the skin's wmin, hmin, wmax and hmax values before any slot button exists,
	 * because each button's updateUI reads them for its minimum and maximum size.
	 */
	private int minWidth=20;
	private int minHeight=20;
	private int maxWidth=100;
	private int maxHeight=40;
	
	/**
	 * Set from the skin's useResizeCheck attribute in applySkin; while false, the slot panel's
	 * resize listener does nothing.
	 */
	private boolean resizeCheckEnabled=false;

	/**
	 * Filled row by row, so the button at column x and row y sits at index y * colCount + x; a
	 * page-local slot index selects its button here.
	 */
	private SamplerPlayerSlotButton[] slotButtons;
	private CC[] slotConstraints;

	private SamplePlayerWidget samplePlayerWidget;	
	private JPanel slotPanel;


	private UMSkin skin;
	private Logger logger=Logger.getLogger(this.getClass().getName());

	private SamplePlayerVolumeFader volumeFader;

	private SlotConfigDialog slotConfigDialog;

	private SamplePlayerConfigDialog configDialog;

	private double maxVolume = 31d;

	private SystemPreferences preferences = SystemPreferences.getInstance();


	/**
	 * Treated as starting at 1: page 1 begins at slot 0, page 2 at slot slotsPerPage.
	 */
	private int pageIndex;
	private int slotsPerPage;
	
	private UMJFrame volumeFrame;
	/**
	 * hideRequestTime holds the time of the latest hide request, and hideTimer polls it; showing
	 * the frame stops the timer so a quick re-entry cancels the pending hide.
	 */
	private long hideRequestTime;
	private Timer hideTimer;

	public SamplePlayerPanel(SamplePlayerWidget samplePlayerCard) {
		super();
		pageIndex = samplePlayerCard.getPlayerNumber();
		this.slotsPerPage = samplePlayerCard.getSlotsPerPlayer();
		this.swingFactory = SwingFactory_HC.getInstance();
		this.samplePlayerWidget = samplePlayerCard;
		this.skin = UMSkin.getInstance();
		initComponents();
	}

	protected SamplerSkinSettings getSkinSettings() {
		return this.skinSettings;
	}

	public void initComponents() {
		// The button's screen position anchors the fader frame: hovering over it shows the frame,
		// and leaving it starts the delayed hide.
		final UMJButton b_volume = new UMJButton("V");
		b_volume.addMouseListener(new MouseAdapter() {

			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
			 */
			public void mouseEntered(MouseEvent e) {
				setVolumeFaderVisible(b_volume, true);
			}

			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
			 */
			public void mouseExited(MouseEvent e) {
				setVolumeFaderVisible(b_volume, false);
			}

		});
		
		volumeFader = new SamplePlayerVolumeFader(this.samplePlayerWidget);
		
		volumeFrame = new UMJFrame();
		volumeFrame.setName("VolumeSliderFrame");
		volumeFrame.setAlwaysOnTop(true);
		// Losing focus to another window counts as a hide request as well.
		volumeFrame.addWindowListener(new WindowAdapter(){

			/* (non-Javadoc)
			 * @see java.awt.event.WindowAdapter#windowDeactivated(java.awt.event.WindowEvent)
			 */
			public void windowDeactivated(WindowEvent e) {
				setVolumeFaderVisible(b_volume, false);
			}
			
		});
		
		volumeFrame.add(volumeFader);
		volumeFrame.setSize(volumeFader.getPreferredSize());
		// A frame must be undecorated before it accepts a translucent background, so this call has
		// to stay ahead of the setBackground call below.
		volumeFrame.setUndecorated(true);
		// Alpha 0 makes the frame itself invisible, so only the fader shows.
		volumeFrame.setBackground(new Color(0,0,0,0));
		this.slotPanel=createSlotPanel();
		setOpaque(false);
		// A single column and row with zero gaps, so the slot panel fills the whole widget.
		setLayout(new MyMigLayout("insets 0 0,fill",
				"0![center, grow]0!",
				"0![fill,grow]0!")); 

		add(slotPanel," cell 0 0, grow,"+
				" hmin 40 , shrink 100 , shp 100");
		// A zero minimum size lets the parent shrink this panel freely; buttons that no longer fit
		// are then handled by the slot panel's resize check.
		setMinimumSize(new java.awt.Dimension(0, 0));
	}

	private void setVolumeFaderVisible(final UMJButton b_volume, final boolean visible) {
		// The frame's bottom edge is placed at the button's top edge. For example, with the button
		// at screen y 500 and the fader 120 px tall, the frame is placed at y 380. The location is
		// refreshed on every call, show or hide.
		Point p = new Point((int) b_volume.getLocationOnScreen().getX(), (int) b_volume.getLocationOnScreen().getY() - volumeFader.getHeight());
		volumeFrame.setLocation(p );
		
		if (visible) {
			volumeFrame.setVisible(visible);
			if (hideTimer != null) {
				hideTimer.stop();
			}
		} else {
			
			// The frame is hidden by a timer once more than a second has passed since the hide request
			this.hideRequestTime = System.currentTimeMillis();
			// The timer is only ever created in this hide branch, so the visible value its
			// listener captures is always false, and later calls reuse the same timer.
			if (hideTimer == null) {
				hideTimer = new Timer(300,new ActionListener() {

					public long elapsedSeconds;

					/* (non-Javadoc)
					 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
					 */
					public void actionPerformed(ActionEvent e) {
						long duration = System.currentTimeMillis() - hideRequestTime;
						// Only whole seconds are counted, so a gap of 1999 ms gives 1 and keeps
						// the frame, while 2000 ms gives 2 and hides it. Polling every 300 ms
						// therefore hides the frame about 2.0 to 2.3 s after the last request.
						elapsedSeconds = (duration/ 1000) % 60; 
						if (elapsedSeconds > 1) {
							volumeFrame.setVisible(visible);
							hideTimer.stop();
						}
					}
					
				});
			}
			// Restarting also resets the 300 ms delay, and hideRequestTime has just been renewed,
			// so repeated hide requests push the hide back.
			hideTimer.restart();
		}
		
	}

	/**
	 * Pulls the stored volume into the fader; saveVolume performs the opposite step.
	 */
	public void refreshVolume() {
		volumeFader.setValue(SystemPreferences.getInstance().getSamplePlayerVolume());
	}

	/**
	 * Label text is uppercased and drawn white on a transparent background, with a 7 px gap on the
	 * right and a hand cursor.
	 */
	private UMJLabel createLabel(String text) {
		UMJLabel b = new UMJLabel();		
		b.setText(text.toUpperCase());

		b.setFont(UMUIManager.getInstance().labelFont);		
		b.setForeground(Color.white);
		b.setOpaque(false);
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		b.setBorder(BorderFactory.createEmptyBorder(0,0,0,7));
		return b;
	}

	private void resizeSlotPanel() {
		System.out.println("not yet implemented: resizeSlotPanel (SamplePlayerPanel)");
	}



	private JPanel createSlotPanel() {

		final JPanel panel_slots = new JPanel () {

			public void updateUI() {
				// The skin is checked for null so styling is skipped if this runs before the skin
				// is available.
				if (skin!=null) {
					final Element el = skin.getElementNew("widgets/widget[@id='sampleplayer']/slotpanel");
					HC_Skinning.applySkin(el, this);
				}				
			}
		};
		panel_slots.setOpaque(false);

		panel_slots.addComponentListener(new ComponentListener() {
			// A button stays visible only if its bounds lie wholly inside the panel minus 5 px at
			// the bottom. For example, in a 200×100 panel a button at y 80 with height 18 ends at
			// 98, which is more than 95, so it is hidden.
			public void componentResized(ComponentEvent e) {
				if (!resizeCheckEnabled) return;
				// Show only the slot buttons that fit completely inside the panel
				Rectangle rectan_panel = new Rectangle(0,0,e.getComponent().getWidth(),e.getComponent().getHeight()-5);
				for (SamplerPlayerSlotButton b_slot : slotButtons) {
					Rectangle rectan_b =  b_slot.getBounds();
					if (rectan_panel.contains(rectan_b)) {                
						b_slot.setVisible(true);
					} else  {
						b_slot.setVisible(false);
					}
				}
			}
			public void componentMoved(ComponentEvent e) {}
			public void componentShown(ComponentEvent e) {}
			public void componentHidden(ComponentEvent e) {}
		});


		// Each attribute must exist and be numeric. Integer.valueOf throws NumberFormatException
		// for a missing or non-numeric value, and nothing here catches it.
		final Element el = skin.getElementNew("widgets/widget[@id='sampleplayer']/slots");
		final Element elLayoutParams = el.getChild("settings");
		
    rowCount= Integer.valueOf(elLayoutParams.getAttributeValue("countRows"));
    colCount= Integer.valueOf(elLayoutParams.getAttributeValue("countCols"));
    // In these editions the grid holds at most 6 buttons, whatever the skin asks for.
    if (Player.isLimitedEdition() || Player.isCompactEdition()) {
    	// At most 2 rows
			rowCount= Math.min(2, rowCount);
			// At most 3 columns
			colCount= Math.min(3, colCount);
		}
    
    
    minWidth=Integer.valueOf(elLayoutParams.getAttributeValue("wmin"));
    minHeight=Integer.valueOf(elLayoutParams.getAttributeValue("hmin"));
    maxWidth=Integer.valueOf(elLayoutParams.getAttributeValue("wmax"));
    maxHeight=Integer.valueOf(elLayoutParams.getAttributeValue("hmax"));
	  

		// Both arrays are sized to the final grid, so their length can be smaller than
		// slotsPerPage.
		this.slotButtons = new SamplerPlayerSlotButton[colCount*rowCount];
    this.slotConstraints = new CC[colCount*rowCount];

    panel_slots.setLayout(new MyMigLayout(" insets 0 0 0 0, gap 0 0 0,fill", " [center]"," [center]"));

    int i=0;
    // Number of the first slot on this page
    int ii = (this.slotsPerPage * this.pageIndex) - this.slotsPerPage;
    int b_max_hight=0;
    int b_max_width=0;
    for (int y=0;y<rowCount;y++) {
    	for (int x=0;x<colCount;x++) {
    		// With a 4×4 grid on page 2 and 16 slots per page, buttons are numbered 16 to 31 and
    		// labelled 17 to 32.
    		SamplerPlayerSlotButton b = createSlotButton(x, y, ii + i);
    		slotButtons[i]=b;
    		// These values are overwritten on every pass, so the last button's maximum size is
    		// used. That is maxWidth × maxHeight for every button. For example, 100×40 in a 4×4
    		// grid caps the panel at 400×160.
    		b_max_hight = (int) b.getMaximumSize().getHeight();
    		b_max_width = (int) b.getMaximumSize().getWidth();

    		final CC cc_b = new CC();
    		cc_b.grow(); 
    		// Buttons are at least 23 px wide and high and may grow to share the free space.
    		cc_b.width("23::");  
    		cc_b.height("23::"); 

    		// Wrapping after the last column starts a new MiG row, and the last row does not wrap,
    		// so no empty row is left at the end.
    		if (x==(colCount-1) && y<(rowCount-1)) {                
    			cc_b.setWrap(true);
    		} else { 
    			cc_b.setWrap(false);
    		}
    		panel_slots.add(b, cc_b);
    		slotConstraints[i]=cc_b;
    		i++;
    	}
    }
    panel_slots.setMaximumSize(new Dimension(b_max_width*colCount, b_max_hight*rowCount));

		return panel_slots;
	}

	private SamplerPlayerSlotButton createSlotButton(final int x, final int y, final int slotnumber) {
		final SamplerPlayerSlotButton b_slot = new SamplerPlayerSlotButton(slotnumber);
		
		return b_slot;
	}

	/**
	 * The button name holds the global slot number, and the modulo turns it into a page-local
	 * index. For example, name 18 with 16 slots per page gives 2. A non-numeric name is logged and
	 * gives -1, and slotsPerPage 0 makes the modulo throw ArithmeticException.
	 */
	public int getSlotNumber(JToggleButton slotButton) {

		int slotNr = -1;

		try {
			slotNr = (Integer.valueOf(slotButton.getName()).intValue()) % slotsPerPage;
		} catch (NumberFormatException e) {
			logger.log(java.util.logging.Level.WARNING,"",e);
		}
		return slotNr;
	
	}


	/**
	 * @return Returns the slotButtons.
	 */
	public SamplerPlayerSlotButton[] getSlotButtons() {
		return slotButtons;
	}

	public SamplePlayerVolumeFader getVolumeFader() {
		return volumeFader;
	}


	public class SamplerPlayerSlotButton extends UMToggleButton{

		private static final int TEXT_WIDTH_THRESHOLD = 80;
		private String sampleName;
		private UMSkin skin;
		/**
		 * Global slot number; -1 means unassigned, and the mouse handlers ignore the button in
		 * that case.
		 */
		private int slotNr=-1;
		private int shiftCount=0;
		private boolean importable=false;

		
		public SamplerPlayerSlotButton(final int slotnumber) {
			this.skin = UMSkin.getInstance();
			this.slotNr = slotnumber;
			
			setFocusable(false);
			setUseShortcutTooltip(false);

			// The label is 1-based, while the name set below stays 0-based because getSlotNumber
			// parses it.
			setText(String.valueOf(slotnumber+1));
			


			setName(String.valueOf(slotnumber));
				setBorder(BorderFactory.createLineBorder(new Color(254,207,66, 180), 1));			
				// The amber border is kept but hidden until the mouse rolls over the button.
				setBorderPainted(false);				
			addComponentListener(new ComponentAdapter(){
        public void componentResized(ComponentEvent e) {
          if (e.getSource() instanceof SamplerPlayerSlotButton) {
              fitText();
          }
          super.componentResized(e);              
        }
      });
			// The transfer handler gets the page-local index and page computed now, so a later
			// setSlotNr does not reach it.
			setTransferHandler(new SlotButtonTransferHandler(getSlotNr()%slotsPerPage, pageIndex));
			
			addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e1) {
					int slotNr = 	getSlotNumber(SamplerPlayerSlotButton.this);
					
					if (e1.getStateChange() == ItemEvent.SELECTED) {
						// Selecting starts playback only when the slot has a sample file, while
						// deselecting always stops it. Both calls pass the page-local index.
						final SampleBankSlot slot = samplePlayerWidget.getSampleBank().getSamples().get((slotNr % slotsPerPage ));	
						if(slot.getSampleFile() != null) {
							setForeground(getToggleButtonFGC_on());
							samplePlayerWidget.playSlotByIndex(slotNr);           
						}
					} else {
						setForeground(getToggleButtonFGC());
						samplePlayerWidget.stopSlotByIndex(slotNr);
					}
					
					
					// Observers receive the resulting state on every change, including a selection
					// that started no playback.
					if (isSelected()) {
						notifyObservableButtonListeners(ButtonMode.STATE_ON);
					} else {
						notifyObservableButtonListeners(ButtonMode.STATE_OFF);
					}
				} 
			});		
			// The skin field is still null when the superclass constructor calls updateUI, so that
			// call skips skinning. This explicit call installs the skin and mouse handler once
			// slotNr is set.
			updateUI();
		}
		
		public String getObservableUIComponentType() {
			return null;
		}

		public String getObservableUIComponentID() {
			return "button.sampler.slot."+getSlotNr();
		}
				
		public void updateUI() {
			super.updateUI();
			if (skin!=null) {
				Element el = skin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
				HC_Skinning.applySkin(el, this);
				setFont(UMUIManager.getInstance().buttonFont.deriveFont(Font.BOLD, 12));
				setHorizontalAlignment(SwingConstants.CENTER);
				// Each alignment is set twice and the second call wins, so the text ends up at the
				// bottom right.
				setHorizontalAlignment(SwingConstants.RIGHT);
				setVerticalAlignment(SwingConstants.CENTER);
				setVerticalAlignment(SwingConstants.BOTTOM);
				setHorizontalTextPosition(SwingConstants.CENTER);
				setHorizontalTextPosition(SwingConstants.RIGHT);
				setVerticalTextPosition(SwingConstants.BOTTOM);
				setMinimumSize(new Dimension(minWidth, minHeight));
				setMaximumSize(new Dimension(maxWidth, maxHeight));
				// Every mouse listener is removed first, so repeated updateUI calls do not stack
				// handlers; press handling then rests on the adapter added below.
				MouseListener[] mls = getMouseListeners();
				for (MouseListener ml : mls) {
					removeMouseListener(ml);
				}
								
				addMouseListener(new MouseAdapter() {

					// Releasing the mouse deselects a direct-play slot, which stops it through the
					// item listener, so such a slot plays only while the button is held.
					public void mouseReleased(MouseEvent e) {
						if (slotNr != -1) {
							final SampleBankSlot slot = samplePlayerWidget.getSampleBank().getSamples().get(slotNr % slotsPerPage);
							if (slot != null) {
								if (slot.isDirectPlay()) {	
									setSelected(false);
								}
							}
						}
					}

					// A right click opens the slot dialog at the click's screen position. A left
					// click selects a direct-play or replay slot, a replay slot also has its loop
					// reset, and any other slot toggles.
					public void mousePressed(MouseEvent e) {
						
						if (SwingUtilities.isRightMouseButton(e)) {
							if (slotNr != -1) {
								Point p = e.getPoint();
								SwingUtilities.convertPointToScreen(p, SamplerPlayerSlotButton.this);
								showSlotDialog(p, true, slotNr);
							}
						} else {
						
							if (slotNr != -1) {
								final SampleBankSlot slot = samplePlayerWidget.getSampleBank().getSamples().get(slotNr % slotsPerPage);
								if (slot != null) {
									if(slot.getSampleFile() != null) setForeground(getToggleButtonFGC());
									if (slot.isDirectPlay()) {	
										setSelected(true);
									}
									if (slot.isRePlay()) {	
										setSelected(true);
										samplePlayerWidget.resetSlotLoop(slotNr);					
									} else {
										if (!slot.isRePlay() && !slot.isDirectPlay()) {
											toggle();
										}
									}
									
								}
							}
						}
					}

					public void mouseEntered(MouseEvent e) {
						if (isRolloverEnabled()) {
							setBorder(BorderFactory.createLineBorder(new Color(254,207,66,180), 1));
							setBorderPainted(true);
						} 
						// The focus colour appears only on unselected buttons whose slot has a
						// file.
						if (!isSelected()) {
							if (slotNr != -1) {
								final SampleBankSlot slot = samplePlayerWidget.getSampleBank().getSamples().get(slotNr % slotsPerPage);
								if(slot.getSampleFile() != null) setForeground(getToggleButtonFGC_focus());
							}
						}
						
					}

					public void mouseDragged(MouseEvent e) {
						if (isRolloverEnabled()) {
							setBorderPainted(true);
						} 
						setBorderPainted(false);
					}

					// Leaving the button with rollover enabled hides the border and clears
					// importable.
					public void mouseExited(MouseEvent e) {
						if (isRolloverEnabled()) {
							setBorder(BorderFactory.createLineBorder(new Color(254,207,66,180), 0));
							setBorderPainted(false);
							importable=false;                
						} 
						if (!isSelected()) {
							setForeground(getToggleButtonFGC());
						}
					}

				});			
			}
		}
		
		public int getPlayerID() {
			if (this.player != null) {
				return this.player.getId();
			}
			return -1;
		}
		
		   
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // For a selected slot with a file, an amber bar curwidth px wide is drawn over the button,
        // inset by 1 px at the top and bottom. For example, curwidth 40 on a 30 px button fills a
        // 40×28 rectangle.
        if (samplePlayerWidget.getSampleBank().getSamples().get(slotNr % slotsPerPage) != null) {
          final SampleBankSlot slot = samplePlayerWidget.getSampleBank().getSamples().get(slotNr % slotsPerPage);
          if (slotButtons[slotNr % slotsPerPage] != null) {
      			if(slot.getSampleFile()!=null && (slot.getSampleFile().equals("")));

            if(slot.getSampleFile() != null  && (slotButtons[slotNr % slotsPerPage].isSelected())) {             
							Color col = new Color(254,207,66,180);

              g.setColor(col);                
              g.fillRect(1, 1, slot.getCurwidth(), getHeight()-2);
            } else {
              g.fillRect(1, 1, 0,
              getHeight()-2);
            }
          }
        }
      }




		public String getValueString() {
			return this.sampleName;
		}
		public void setSampleName(String sampleName) {
			this.sampleName=sampleName;
		}
		
		
		public boolean isImportable() {
			return this.importable;
		}
		
		public void setImportable(boolean importable) {
			this.importable=importable;
		}

		public int getSlotNr() {
			return slotNr;
		}
		
		/**
		 * Only the slot number and label change here; the name that getSlotNumber parses and the
		 * transfer handler keep the old number.
		 */
		public void setSlotNr(int slotNr) {
			this.slotNr = slotNr;
			 setText(String.valueOf(slotNr+1));
		}
		
		/**
		 * Example: width 120, parent 400 and a sample name shortened to fit 105 px gives
		 * widthAdjust 120/10+4 = 16 with integer division. A height of 30 leaves heightAdjust at
		 * its maximum, so the font is min(16, max, 12) = 12. At height 20, heightAdjust is 8.7 and
		 * wins. Below 81 px of width, or with a parent of 320 px or less, the slot number is shown
		 * instead.
		 */
		public void fitText() {
			double defaultHeight = 12;
			double widthAdjust = Double.MAX_VALUE;
			double heightAdjust = Double.MAX_VALUE;
			if (sampleName != null && getWidth() > TEXT_WIDTH_THRESHOLD && getParent().getWidth() > 320){
				widthAdjust = (getWidth()/10+4);
				String shortText = shortenText(sampleName, getWidth()-15);
				setText(shortText);
			} else {
				setText(String.valueOf(slotNr+1));
			}
			
			if (getHeight() < 26) {
				heightAdjust = getHeight()/2 - 1.3f;
			}	
			
			double adjustedValue = Math.min(Math.min(widthAdjust, heightAdjust), defaultHeight);
			setFont(UMUIManager.getInstance().buttonFont.deriveFont(Font.BOLD, (float) adjustedValue));
		}
		
		
		/**
		 * getGraphics returns null while the button is not displayable, so this must only run once
		 * it is.
		 */
		private String shortenText(final String samplerButtonText, int maxlength) {

			String result = samplerButtonText;
			final int length = getGraphics().getFontMetrics().stringWidth(samplerButtonText);

			if (length>=maxlength) {

				// Prefixes of 2, 3, 4 and more characters followed by " ..." are tried, keeping
				// the longest one that fits. If even the 2-character form is too wide, or the text
				// has 5 or fewer characters, the full text is returned.
				for (int i=5;i<samplerButtonText.length();i++) {
					final String shortstring=samplerButtonText.substring(0,i-3).concat(" ...");
					final int resultLength = getGraphics().getFontMetrics().stringWidth(shortstring);


					if (resultLength > maxlength) {
						break;
					}
					result = shortstring;
				}
			}
			return result;
		}

		/* (non-Javadoc)
		 * @see com.solvato.widgets.ui.UMToggleButton#simulateButtonDown()
		 */
		public void simulateButtonDown() {
			// The synthetic press has no modifiers, so SwingUtilities.isRightMouseButton is false
			// and the left-click path runs at point (1,1).
			this.processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		}

		/* (non-Javadoc)
		 * @see com.solvato.widgets.ui.UMToggleButton#simulateButtonUp()
		 */
		public void simulateButtonUp() {
			this.processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		}
	}


	class SamplerSkinSettings extends MiddleConsolePanelSkinSettings {
	  public Point location2;
	  public Dimension size3;
	  public Point altLocation;
	  public Dimension altSize;

	  public SamplerSkinSettings(String skinTags) {
	    super(skinTags);
	  }
	}

	private void displaySlotDialog() {
		this.slotConfigDialog.setVisible(true);
	}

	/**
	 * Passing -1 makes showSlotDialog give the dialog a null slot.
	 */
	public void showSlotDialogAtPanel(boolean show) {
		Point p = this.getLocationOnScreen();
		System.out.println("p = " + p);
		showSlotDialog(p, show, -1);
	}

	public void showSlotDialog(Point p, boolean show, int slotNr) {
		// The dialog is created on first use and reused afterwards; a slot number above -1 selects
		// the page-local sample-bank entry.
		if (slotConfigDialog==null) slotConfigDialog = new SlotConfigDialog(SolvaTo_GUI.getInstance(),this.samplePlayerWidget);
		SampleBankSlot slot = null;
		if (slotNr > -1) {
			slot = this.samplePlayerWidget.getSampleBank().getSamples().get(slotNr % this.slotsPerPage);
		}
		slotConfigDialog.showAt(p, show, slot);
		displaySlotDialog();
	}

	public void showConfigDialog(Point p, boolean show) {
		// Created on first use and then reused.
		if (this.configDialog==null) this.configDialog = new SamplePlayerConfigDialog(SolvaTo_GUI.getInstance(),this.samplePlayerWidget);
		this.configDialog.showAt(p, show);
	}
	
	
	public void setSlotButtonsEnabled(boolean enable) {
		// Disabling applies to every button. Enabling applies only to buttons whose slot is in the
		// bank, and each is enabled only when its slot has a sample file.
		if (!enable) {
			for (UMToggleButton b : this.slotButtons) {
				b.setEnabled(enable);
			}
		} else {
			SampleBank sb = this.samplePlayerWidget.getSampleBank();
			if (sb != null) {
				ArrayList<SampleBankSlot> slots = sb.getSamples();
				if (slots != null) {
					for (SampleBankSlot slot : slots) {
						UMToggleButton b = this.slotButtons[slot.getSlotNr()%this.slotsPerPage];
						if (b!=null) {
							b.setEnabled(slot.getSampleFile()!=null);
						}
					}
				}
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.solvato.widgets.sampleplayer.SamplePlayerPanel_AC#updateSlotButton(SampleBankSlot)
	 */
	@Override
	public void updateSlotButton(SampleBankSlot slot) {
		if (slot==null) return;
		int slotNr = slot.getSlotNr();
		// The bound check matters because the grid can hold fewer buttons than slotsPerPage. For
		// example, slot 19 with 16 per page maps to button 3, which is absent in a 6-button grid.
		if (slotNr%slotsPerPage < slotButtons.length) {
			SamplerPlayerSlotButton b = this.slotButtons[slotNr%slotsPerPage];
			if (b!=null) {
				// The file must exist on disk; otherwise the button is disabled and shows the
				// skin's localized no_sample tooltip.
				if (slot.getSampleFile()!=null && new File(slot.getSampleFile()).exists()) {
					b.setToolTipText(slot.getName());
					b.setSampleName(slot.getName());
					b.fitText();
					b.setEnabled(true);
				} else {
					b.setToolTipText(this.swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));
					b.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void updateUI() {
		// A JPanel constructor calls updateUI during super(), before skin is assigned, so the skin
		// is applied only on later calls.
		if (skin!=null) {
			applySkin();
		}
	}
	
	
	private void applySkin() {
		Element e3 = skin.getElementNew("widgets/widget[@id='sampleplayer']");
		HC_Skinning.applySkin(e3, this);
		try {			
			// If the settings element or its attribute is missing or not boolean, the exception is
			// swallowed and resizeCheckEnabled keeps its previous value, false by default.
			this.resizeCheckEnabled = skin.getElementNew(e3,"settings").getAttribute("useResizeCheck").getBooleanValue();
		} catch (Exception e1) {
		}
	}


	public void saveVolume() {
		SystemPreferences.getInstance().setSamplePlayerVolume(this.volumeFader.getValue());
	}

	public SamplePlayerVolumeFader getVolumeFaderView() {
		return this.volumeFader;
	}

	@Override
	public void setVolume(double volume) {
		// The cast truncates toward zero, so 12.9 becomes 12.
		getVolumeFader().setValue((int)volume);
	}
	
	@Override
	public void setVolume(int value, boolean isSystemDrivenValueChange) {
	  getVolumeFader().setValue(value, isSystemDrivenValueChange);
  }
	
	@Override
	public JSlider getVolumeSlider() {
	  return this.getVolumeFader();
	}

	@Override
	public UMToggleButton[] getToggleButtons() {
	  return getSlotButtons();
	}
	
}
