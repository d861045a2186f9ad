/*
 * Builds the panel for a video sample player: a grid of slot buttons whose size comes from skin
 * XML, and a volume fader that pops up in its own borderless, always-on-top frame. The constructor
 * copies the bank size and bank number from the widget before initComponents runs. createSlotPanel
 * reads the row and column counts and the size bounds from the skin, and numbers each button from
 * a per-bank offset. updateSlotButton and setSlotsEnabled map a SampleBankSlot's number onto an
 * index in slotButtons. The volume is stored in SystemPreferences through loadVolume and
 * saveVolume, and both config dialogs are created the first time they are requested.
 */
package com.solvato.widgets.videosampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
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
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerConfigDialog;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel_AC;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import net.miginfocom.layout.CC;

import org.jdom.Element;

public class VideoSamplePlayerPanel extends SamplePlayerPanel_AC {

	/********************************************************
	 * Inner Class SamplerSkinSettings
	 ********************************************************/
	class SamplerSkinSettings extends MiddleConsolePanelSkinSettings {

		public Point location3;
		public Dimension size4;
		public Point altLocation;
		public Dimension altSize;
		
		public SamplerSkinSettings ( String a_xPath){
			super(a_xPath);
		}
	}


	/********************************************************
	 * Members
	 ********************************************************/
	protected SamplerSkinSettings skinSettings = new SamplerSkinSettings( "widgets/widget[@id='sampleplayer']");

	private SwingFactory_HC swingFactory;
	
	private int defaultButtonSize = 10;

	private int defaultRowCount = 4;
	
	/**
	 * Default only; createSlotPanel replaces it with the skin's countRows value, capped at 2 in
	 * limited and trial editions. colCount works the same way with countCols.
	 */
	private int rowCount = 4;
	
	private int colCount = 4;
	
	/**
	 * These four size bounds are read from the skin's wmin/hmin/wmax/hmax attributes and passed to
	 * every slot button.
	 */
	private int minWidth = 20;
	
	private int minHeight = 20;

	private int maxWidth = 100;
	
	private int maxHeight = 40;
	
	/**
	 * Set from the skin's useResizeCheck attribute in loadSkinSettings. While false, the resize
	 * listener does not change any button's visibility.
	 */
	private boolean resizeCheckEnabled = false;

	/**
	 * Row-major: a button's index is y*colCount + x, which equals its slot number minus the bank
	 * offset.
	 */
	private VideoSamplerPlayerSlotButton[] slotButtons;

	private CC[] slotConstraints;

	private VideoSamplePlayerWidget widget;

	private JPanel slotPanel;

	private UMSkin skin;

	private Logger logger;
	
	private SamplePlayerVolumeFader volumeFader;


	private VideoSlotConfigDialog slotConfigDialog;


	private SamplePlayerConfigDialog configDialog;

	private double defaultVolume = 31;
	private SystemPreferences preferences = SystemPreferences.getInstance();

	/**
	 * Together these give the slot number offset bankNumber*(bankSize-1), which is used in
	 * createSlotPanel and getSlotIndex.
	 */
	private int bankSize;
	private int bankNumber;

	private UMJFrame volumeFrame;

	/**
	 * Time of the latest hide request; hideTimer measures the elapsed time from it.
	 */
	private long hideRequestTime;

	/**
	 * Created on the first hide request and reused for every later one.
	 */
	private Timer hideTimer;
		
	/********************************************************
	 * Konstruktor
	 ********************************************************/
	public VideoSamplePlayerPanel( VideoSamplePlayerWidget videoSamplePlayerWidget) {
		
		
		logger = Logger.getLogger(this.getClass().getName());
		
		bankSize = videoSamplePlayerWidget.getBankSize();
		bankNumber = videoSamplePlayerWidget.getBankNumber();
		swingFactory = SwingFactory_HC.getInstance();
		widget = videoSamplePlayerWidget;
		skin = UMSkin.getInstance();
		
		// Must run last, because createSlotPanel reads bankSize, bankNumber and skin.
		initComponents();
	}

	public VideoSamplePlayerWidget getWidget() {
		return widget;
	}
	protected SamplerSkinSettings getSkinSettings(){
		return this.skinSettings;
	}


	public void initComponents(){
		
		final UMJButton b_volume = new UMJButton( "V");

		b_volume.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				setVolumeFaderVisible(b_volume, true);
				
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setVolumeFaderVisible(b_volume, false);
			}
			
		});
		
		volumeFader = new SamplePlayerVolumeFader(widget);
		
		
		volumeFrame = new UMJFrame();
		volumeFrame.setName("VolumeSliderFrame");
		volumeFrame.setAlwaysOnTop(true);
		volumeFrame.addWindowListener(new WindowAdapter() {
			public void windowDeactivated(WindowEvent e) {
				setVolumeFaderVisible(b_volume, false);
			}

		});
		volumeFrame.add(volumeFader);
		// The frame takes exactly the fader's preferred size.
		volumeFrame.setSize(volumeFader.getPreferredSize());
		// The frame is made undecorated before the alpha-0 background is set, because AWT rejects
		// a translucent background on a decorated frame.
		volumeFrame.setUndecorated(true);
		volumeFrame.setBackground(new Color(0,0,0,0));


		slotPanel = createSlotPanel();


		setOpaque(false);
		// One cell with zero gaps that grows in both directions, so the slot panel fills the whole
		// widget.
		setLayout(new MyMigLayout( "insets 0 0,fill",  "0![center, grow]0!","0![fill,grow]0!" ));

		add( slotPanel, " cell 0 0, grow, hmin 40 , shrink 100 , shp 100");

		// A zero minimum size lets the parent layout shrink this panel freely.
		setMinimumSize( new Dimension( 0,0 ));

	}
	/**
	 * Puts the frame so its bottom edge meets the button's top edge. For example, a button at
	 * screen y 500 with a fader 120 px high places the frame at y 380.
	 */
	private void setVolumeFaderVisible(final UMJButton b_volume, final boolean visible) {

		Point p = new Point( (int)b_volume.getLocationOnScreen().getX(), (int)b_volume.getLocationOnScreen().getY()-volumeFader.getHeight());
		volumeFrame.setLocation(p);
		
		if ( visible){
			volumeFrame.setVisible(visible);
			// Showing the fader stops any pending hide, so moving the pointer back over the button
			// keeps the fader open.
			if (hideTimer!=null) hideTimer.stop();
		}else{
			// hide the fader frame only after more than a second has passed since the hide request
			hideRequestTime = System.currentTimeMillis();
			if ( hideTimer == null){
				// Checks every 300 ms. seconds is the whole number of seconds elapsed, so 1999 ms
				// gives 1 and the fader stays, while 2000 ms gives 2 and it hides. The listener
				// captures visible from the call that created it, and that value is false.
				hideTimer = new Timer(300, new ActionListener() {
					public long seconds;

					public void actionPerformed(ActionEvent e) {
						long duration = System.currentTimeMillis() - hideRequestTime;
						seconds = duration/1000 % 60;

						if ( seconds > 1){
							volumeFrame.setVisible(visible);
							hideTimer.stop();
						}
					}
				});
			}
			// Restarting sets the elapsed count back to zero, so each new hide request delays the
			// hide.
			hideTimer.restart();
			
		}

	}

	/**
	 * Loads the stored volume into the fader; saveVolume writes it back.
	 */
	public void loadVolume() {
		volumeFader.setValue(SystemPreferences.getInstance().getVideoSamplePlayerVolume());
		
	}
	private UMJLabel createLabel( String text){

		UMJLabel b = new UMJLabel();
		// Label text is shown in upper case with 7 px of right padding.
		b.setText( text.toUpperCase());
		b.setFont( UMUIManager.getInstance().labelFont);
		b.setForeground( Color.white);
		b.setOpaque(false);
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		b.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 7));

		return b;

	}

	private void resizeSlotPanel() {
		System.out.println("not yet implemented: resizeSlotPanel (SamplePlayerPanel)");
	}


	private JPanel createSlotPanel() {
		// Reapplies the skin's slotpanel element whenever Swing updates the UI. The null check
		// covers a call made before skin is set.
		JPanel panelSlots = new JPanel(){

			@Override
			public void updateUI() {
				if (skin!=null){
					Element el = skin.getElementNew("widgets/widget[@id='sampleplayer']/slotpanel");
					HC_Skinning.applySkin(el,this);
				}
			}
		};
		panelSlots.setOpaque(false);
		panelSlots.addComponentListener(new ComponentListener() {

			public void componentHidden(ComponentEvent e) {}

			public void componentMoved(ComponentEvent e) {}

			public void componentResized(ComponentEvent e) {
				if (!resizeCheckEnabled) return;
				
				// show only the slot buttons that fit completely into the panel
				Rectangle rectan_panel = new Rectangle(0,0, e.getComponent().getWidth(),e.getComponent().getHeight()-5);

				for ( UMToggleButton b_slot:slotButtons){
					Rectangle rectan_b  = b_slot.getBounds();

					if ( rectan_panel.contains(rectan_b)){
						b_slot.setVisible(true);
					} else {
						b_slot.setVisible(false);
					}
				}
			}

			public void componentShown(ComponentEvent e) {
			}

		});

		Element el = skin.getElementNew("widgets/widget[@id='sampleplayer']/slots");
		Element elLayoutParams = el.getChild( "settings");
		// Each attribute must be present and hold an integer; otherwise a NumberFormatException
		// escapes from the constructor.
		rowCount = Integer.valueOf(elLayoutParams.getAttributeValue("countRows"));
		colCount = Integer.valueOf(elLayoutParams.getAttributeValue("countCols"));
		
		if( Player.isLimitedEdition() || Player.isTrialEdition() )
		{
			// Caps each dimension at 2, so a 4x4 skin becomes 2x2 with 4 buttons.
			rowCount = Math.min( 2, rowCount );
			colCount = Math.min( 2, colCount );
		}
		
		minWidth = Integer.valueOf(elLayoutParams.getAttributeValue("wmin"));
		minHeight= Integer.valueOf(elLayoutParams.getAttributeValue("hmin"));
		
		maxWidth = Integer.valueOf(elLayoutParams.getAttributeValue("wmax"));
		maxHeight= Integer.valueOf(elLayoutParams.getAttributeValue("hmax"));

		// Both arrays are sized after the cap, so they always hold rowCount*colCount entries.
		slotButtons = new VideoSamplerPlayerSlotButton[colCount * rowCount];
		slotConstraints = new CC[colCount * rowCount];

		panelSlots.setLayout(new MyMigLayout(" insets 0 0 0 0, gap 0 0 0,fill"," [center]"," [center]"));

		int i=0;
		
		// slot number offset of the current bank
		final int ii = bankNumber*bankSize-bankNumber;
		int b_max_hight = 0;
		int b_max_width = 0;

		for (int y=0; y<rowCount; y++){
			for (int x = 0; x<colCount; x++) {
				int slotNr = ii+i;
				
				VideoSamplerPlayerSlotButton b = createSlotButton(x, y, slotNr);
				slotButtons[i]=b;
				
				// These values are overwritten on every pass, so the panel's maximum size uses the
				// last button's maximum size.
				b_max_hight = (int) b.getMaximumSize().getHeight();
				b_max_width = (int) b.getMaximumSize().getWidth() ;
								
				CC cc_b = new CC();
				cc_b.grow();
				
				// Minimum of 23 px, with no preferred or maximum size set.
				cc_b.width("23::");
				cc_b.height("23::");

				// Wraps after the last column of every row except the last. In a 3x3 grid that is
				// after indexes 2 and 5, but not 8.
				if ( x==colCount-1 && y<rowCount-1) {cc_b.setWrap(true); }else{ cc_b.setWrap(false);}
								
				panelSlots.add(b, cc_b);
				slotConstraints[i]=cc_b;
				i++;
			}
		}
		
		panelSlots.setMaximumSize(new Dimension(b_max_width*colCount, b_max_hight*rowCount ));

		return panelSlots;
	}

	private VideoSamplerPlayerSlotButton createSlotButton(int x, int y, int id) {

		VideoSamplerPlayerSlotButton b_slot = new VideoSamplerPlayerSlotButton( this, id,minWidth,maxWidth,minHeight,maxHeight);
		return b_slot;
	}


	/**
	 * Reverses the numbering from createSlotPanel. For example, name "35" with offset 32 gives
	 * index 3. A name that is null or not a number is logged and gives -1.
	 */
	public int getSlotIndex(JToggleButton slotButton) {
		int slotNr = -1;
		try {
			slotNr = Integer.valueOf(slotButton.getName())-(bankNumber*bankSize-bankNumber );
		} catch (NumberFormatException e) {
			logger.log(Level.WARNING, "", e);
		} 
		return slotNr;
	}

	public VideoSamplerPlayerSlotButton[] getSlotButtons() {
		return slotButtons;
	}

	public SamplePlayerVolumeFader getVolumeFader() {
		return volumeFader;
	}
	
	@Override
	public void updateSlotButton(SampleBankSlot slot) {

		if ( slot == null ) return;

		// slotNr is used directly as the array index, without subtracting the bank offset. Slots
		// numbered past the array are ignored.
		int slotNr = slot.getSlotNr();
		if ( slotNr < slotButtons.length ){
			VideoSamplerPlayerSlotButton b = slotButtons[slotNr];
			if ( b != null){
				// A slot is enabled only if its file path is set and the file exists on disk. If
				// not, the button gets the skin's "no sample" tooltip and is disabled, and its
				// text and volume stay unchanged.
				if ( slot.getSampleFile()!=null && new File( slot.getSampleFile()).exists()){
					b.setToolTipText( slot.getName());
					b.setValueString( slot.getName());
					b.setSlotVolume( slot.getVolume());
					b.setEnabled(true);

					b.repaint();
				}
				else{
					b.setToolTipText(swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));
					b.setEnabled(false);		
				}
			}
		}
	}
	
	public void showSlotConfigAtPanel( boolean show) {

		// Opens the dialog at the panel's screen position with -1, meaning no slot is selected.
		Point p = getLocationOnScreen();
		showSlotConfigDialog( p, show, -1);
	}
	
	public void showSlotConfigDialog( Point p, boolean show, int slotNr) {
		// Created once and reused. A slotNr above -1 selects that entry of the bank's sample list
		// by list index.
		if ( slotConfigDialog == null ){
			slotConfigDialog = new VideoSlotConfigDialog( SolvaTo_GUI.getInstance(), widget);
		}
		SampleBankSlot slot = null;
		if (slotNr>-1) slot = widget.getSampleBank().getSamples().get(slotNr);
		slotConfigDialog.setup(p,show,slot);
		displaySlotConfig();
		
	}

	public void showConfigDialog( Point p, boolean show) {
		// Created once and reused; showAt receives the show flag.
		if ( this.configDialog == null ){
			configDialog = new SamplePlayerConfigDialog( SolvaTo_GUI.getInstance(), widget);
		}
		configDialog.showAt(p,show);
	
	}
		
	private void displaySlotConfig() {
		slotConfigDialog.setVisible(true);
	}


	/**
	 * Disables all slot buttons, or enables exactly those slot buttons that have a sample file set.
	 * @param enable
	 */
	public void setSlotsEnabled(boolean enable) {
		
		if ( !enable){
			for ( UMToggleButton b: slotButtons){
				b.setEnabled(enable);
			}
		}else{
			SampleBank sb = widget.getSampleBank();
			if ( sb != null){
				ArrayList<SampleBankSlot> slots = sb.getSamples();
				if ( slots != null){
					// Enabling checks only that a file path is set, not that the file exists as
					// updateSlotButton does. Buttons with no matching slot keep their current
					// state.
					for ( SampleBankSlot slot: slots){
						UMToggleButton b = slot.getSlotNr() < slotButtons.length ? slotButtons[slot.getSlotNr()] : null;
						if ( b != null){
							b.setEnabled(slot.getSampleFile()!=null);
						}	
					}
				}
			}
		}
	}

	@Override
	public void updateUI() {
		// skin is null until the constructor assigns it, so any earlier call applies nothing.
		if (skin!=null) loadSkinSettings();
	}

	/** 
	 * Load UI Skin Settings
	 */
	private void loadSkinSettings() {
		Element e3 = skin.getElementNew("widgets/widget[@id='sampleplayer']");
		HC_Skinning.applySkin(e3,this);

		try {
			// Reads useResizeCheck from the widget's settings child.
			resizeCheckEnabled = skin.getElementNew(e3,"settings").getAttribute("useResizeCheck").getBooleanValue();
		} catch (Exception e) {
			// missing or invalid useResizeCheck attribute keeps the current value
		}
	}

	public void saveVolume() {		
		SystemPreferences.getInstance().setVideoSamplePlayerVolume(volumeFader.getValue());
	}

	public SamplePlayerVolumeFader getFader() {
		return volumeFader;
	}

	/**
	 * The cast drops the fraction, so 31.9 becomes 31.
	 */
	@Override
	public void setVolume(double d) {
		getVolumeFader().setValue((int) d);
	}
	
	@Override
	public void setVolume(int value, boolean isSystemDrivenValueChange)
	{
		// Passes the flag on to the fader, which decides how a value change made by the system is
		// treated.
		getVolumeFader().setValue(value, isSystemDrivenValueChange);
	}

	@Override
	public JSlider getVolumeSlider() {	
		return getVolumeFader();
	}

	/**
	 * Returns the same array that getSlotButtons returns.
	 */
	@Override
	public UMToggleButton[] getToggleButtons() {
		return getSlotButtons();
	}



}
