/*
 * Builds the slot grid of an image sample player. The constructor reads row and column counts and
 * size bounds from the skin, creates one slot button per cell numbered from this player's global
 * offset, and lays them out with MigLayout. Hovering the volume button shows an undecorated,
 * always-on-top frame holding the volume fader, and a repeating timer hides it after a delay.
 * selectSlot copies a bank slot's name, volume and enabled state into the matching button, and the
 * config dialogs are created on first open and reused. updateUI reapplies skin settings and reads
 * the flag that lets the resize listener hide buttons that no longer fit.
 */
package com.solvato.widgets.imagesampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.WidgetConfigDialog;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.sampleplayer.ImageSampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerConfigDialog;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel_AC;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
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
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.layout.CC;

import org.jdom2.Element;

public class ImageSamplePlayerPanel extends SamplePlayerPanel_AC{

	protected SamplerSkinSettings skinSettingsPlaylistMode = new SamplerSkinSettings("widgets/widget[@id='sampleplayer']");

	private SwingFactory_HC swingFactory;

	private int border  = 10;
	private int slotSpace = 4;


	/**
	 * Defaults only; the constructor replaces both with the skin's countRows and countCols, and on
	 * UM Home editions each is capped at 2.
	 */
	private int countRows = 4;
	private int countCols = 4;

	/**
	 * Default bounds handed to every slot button; the constructor overwrites them with the skin's
	 * wmin, hmin, wmax and hmax attributes.
	 */
	private int wmin = 20;
	private int hmin = 20;
	private int wmax = 100;
	private int hmax = 40;
	/**
	 * Read from the skin in updateUI; while false, the resize listener leaves every button's
	 * visibility untouched.
	 */
	boolean useResizeCheck = false;

    /**
     * Filled row by row, so a button's index is row*countCols+col; selectSlot uses a slot number
     * directly as this index.
     */
    ImageSamplerPlayerSlotButton[] slotButtons;
    private CC[] constraints_slotButtons;

	ImageSamplePlayerWidget imageSamplePlayerWidget;


	private JPanel samplerSlotPanel;


	UMSkin umSkin;
	private Logger logger 				= Logger.getLogger(this.getClass().getName());

	SamplePlayerVolumeFader samplePlayerVolumeFader;

	private ImageSlotConfigDialog slotConfigPanel;
	private SamplePlayerConfigDialog configPanel;

	private double slotSize 			= 31;
	  
	private SystemPreferences prefs 	= SystemPreferences.getInstance();
	private int samplePlayerNumber;

	private int slotcount;

	UMJFrame volumeSliderFrame;

	/**
	 * Time of the latest hide request; the timer measures elapsed time from it.
	 */
	long waitingStartTime;
	Timer waitingTimer;
	
	


	public ImageSamplePlayerPanel(ImageSamplePlayerWidget imageSamplePlayerWidget) {
		samplePlayerNumber = imageSamplePlayerWidget.samplePlayerNumber;
		slotcount=imageSamplePlayerWidget.slotCount;
		this.swingFactory = SwingFactory_HC.getInstance();
		this.imageSamplePlayerWidget = imageSamplePlayerWidget;
		umSkin = UMSkin.getInstance();
		
		// Lets the anonymous listeners reach the panel, because inside them this means the
		// listener.
		ImageSamplePlayerPanel panel = this;

		UMJButton b_volume = new UMJButton("V");
		b_volume.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {

				panel.showVolumeSlider(b_volume,true);
			}
			@Override
			public void mouseExited(MouseEvent e) {

				panel.showVolumeSlider(b_volume,false);
			}

		});

		samplePlayerVolumeFader = new SamplePlayerVolumeFader(imageSamplePlayerWidget);

		volumeSliderFrame = new UMJFrame();
		volumeSliderFrame.setName("VolumeSliderFrame");
		volumeSliderFrame.setAlwaysOnTop(true);

		// Losing focus, for example by clicking elsewhere, starts the same delayed hide as leaving
		// the button.
		volumeSliderFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				panel.showVolumeSlider(b_volume,false);
			}
		});
		volumeSliderFrame.add(samplePlayerVolumeFader);
		volumeSliderFrame.setSize(samplePlayerVolumeFader.getPreferredSize());
		volumeSliderFrame.setUndecorated(true);
		// A transparent background on the undecorated frame leaves only the fader visible.
		volumeSliderFrame.setBackground(new Color(0, 0, 0, 0));


		ImageSamplePlayerPanel self=this;
		
		

		// slot panel
		JPanel tempPanel;
		(tempPanel=new JPanel(){
			@Override
			public void updateUI() {
				if(self.umSkin!=null)
					HC_Skinning.applyPanelSettings(self.umSkin.getElementNew("widgets/widget[@id='sampleplayer']/slotpanel"), this);
			}
		}).setOpaque(false);

		// hides slot buttons that no longer fit into the panel
		tempPanel.addComponentListener(new ComponentListener() {

		    public void componentResized(ComponentEvent e) {
		    	if(useResizeCheck==false)return;
			    // The panel rectangle loses 5 px of height, and any button not wholly inside it is
			    // hidden; in a 200x100 panel the test area is 200x95, so a 20 px button at y=80,
			    // ending at 100, is hidden.
			    Rectangle rectan_panel=new Rectangle(0, 0,e.getComponent().getWidth(),e.getComponent().getHeight()-5);
	    		for(UMToggleButton b_slot:slotButtons){

	    			Rectangle rectan_b=b_slot.getBounds();

		    		if(rectan_panel.contains(rectan_b)){
		    			b_slot.setVisible(true);
		    		}else
		    		{
		    			b_slot.setVisible(false);
		    		}
	    		}

		    }

		    public void componentMoved(ComponentEvent e) {}

		    public void componentShown(ComponentEvent e) {}

		    public void componentHidden(ComponentEvent e) {	}
		});


		Element   sliders = umSkin.getElementNew("widgets/widget[@id='sampleplayer']/slots");

		Element e_sliders_settings = sliders.getChild("settings");
		// Integer.valueOf throws NumberFormatException when an attribute is missing or not
		// numeric, which aborts construction.
		countRows=Integer.valueOf(e_sliders_settings.getAttributeValue("countRows"));
		countCols=Integer.valueOf(e_sliders_settings.getAttributeValue("countCols"));

		if (PlayerFmod4.isUMHome()||PlayerFmod4.isUMHomeDemo())
		{
			// For example, a 4x4 skin grid becomes 2x2 here, so only 4 buttons are created.
			countRows=Math.min(2,countRows);
			countCols=Math.min(2,countCols);
		}

		wmin=Integer.valueOf(e_sliders_settings.getAttributeValue("wmin"));
		hmin=Integer.valueOf(e_sliders_settings.getAttributeValue("hmin"));

		wmax=Integer.valueOf(e_sliders_settings.getAttributeValue("wmax"));
		hmax=Integer.valueOf(e_sliders_settings.getAttributeValue("hmax"));

		slotButtons=new ImageSamplerPlayerSlotButton[countCols*countRows];
		constraints_slotButtons=new CC[countCols*countRows];;


		// create the slot buttons
		tempPanel.setLayout(new MyMigLayout(" insets 0 0 0 0, gap 0 0 0,fill"," [center]"," [center]"));
		int i=0;
		// With slotcount 16, player 1 starts at global slot 0 and player 2 at slot 16.
		int startSliderOnPanel = slotcount*samplePlayerNumber-slotcount;

		int h_all=0;
		int w_all=0;
		for(int row=0;row<countRows;row++){

    		for(int col=0;col<countCols;col++){

    			int globalSlot = startSliderOnPanel+i;

    			final ImageSamplerPlayerSlotButton b_slot = new ImageSamplerPlayerSlotButton(self,globalSlot,self.wmin,self.wmax,self.hmin,self.hmax);
	    		self.slotButtons[i] = b_slot;

	    		// Overwritten on every pass, so the panel's maximum size below uses the last
	    		// button's maximum size.
	    		h_all=(int) b_slot.getMaximumSize().getHeight();
	    		w_all=(int) b_slot.getMaximumSize().getWidth();

	    		CC cc= new CC();

	    		cc.grow();
	    		cc.width("23::"); // minimum size of a slot button
	    		cc.height("23::");

	    		// Wrapping after the last column of each row except the final one starts the next
	    		// grid row.
	    		if(col == countCols-1 && (row < countRows-1))
	    			cc.setWrap(true);
	    		else
	    			cc.setWrap(false);

	    		tempPanel.add(b_slot, cc);
	    		self.constraints_slotButtons[i] = cc;
	    		i++;
    		}
		}

		// For example, 100x40 buttons in a 4x4 grid give a maximum of 400x160.
		tempPanel.setMaximumSize(new Dimension(w_all*countCols,h_all*countRows));

		//set outline not opaque
		this.samplerSlotPanel=tempPanel;
		this.setOpaque(false);
		this.setLayout(new MyMigLayout("insets 0 0,fill","0![center, grow]0!","0![fill,grow]0!"));
		this.add(samplerSlotPanel, " cell 0 0, grow, hmin 40 , shrink 100 , shp 100");
		this.setMinimumSize(new Dimension(0,0));

	}

	 void showVolumeSlider(UMJButton b_volume, boolean visible) {

		// Places the frame so its bottom edge meets the button's top edge, using the fader's
		// current height.
		Point p=new Point((int)(b_volume.getLocationOnScreen().getX()),(int)(b_volume.getLocationOnScreen().getY())-(samplePlayerVolumeFader.getHeight()));

		 volumeSliderFrame.setLocation(p);
		 // Showing stops any pending hide, so a quick exit and re-entry keeps the frame open.
		 if (visible){
			 volumeSliderFrame.setVisible(visible);
			if (waitingTimer!=null)
			waitingTimer.stop();
			 
		 }else
		 {
			 //from request to hide till it is actually hidden, wait about two seconds
			 
			waitingStartTime= System.currentTimeMillis();

			//timer that hides the frame once the delay has passed
			if (waitingTimer == null)
			{
				// The timer is built only inside a hide request, so the visible value it captures
				// is false.
				waitingTimer = new Timer(300, new ActionListener() {//every 300 ms
					@Override
					public void actionPerformed(ActionEvent e) {
						long duration = System.currentTimeMillis() - waitingStartTime;
						// The test is first true once at least 2000 ms have passed; with checks
						// every 300 ms, the frame hides about 2.0 to 2.3 s after the latest
						// request.
						long seconds=(duration / 1000) % 60;

						if (seconds>1)
						{
							volumeSliderFrame.setVisible(visible);
							waitingTimer.stop();
						}
					}
				});
			}
			
			// Every hide request resets the start time and restarts the timer, so repeated exits
			// push the hide further back.
			waitingTimer.restart();
		}
	}


	public final void restoreVideoVolume()
		{
		this.samplePlayerVolumeFader.setValue(SystemPreferences.getInstance().getVideoSamplePlayerVolume());
		}




	@Override
	public final void selectSlot(SampleBankSlot slot)
	{

		// Slot numbers at or beyond the button count are ignored.
		if(slot==null)return;

		int slotNr=slot.getSlotNr();

		if(slotNr >= slotButtons.length )
			return;

		ImageSamplerPlayerSlotButton b=slotButtons[slotNr];

		String text = "";
		if(b!=null)
		{

			// Text, volume and enabled state are set from the slot for an existing file. Otherwise
			// the text is cleared and the button is disabled.
			if (slot.getSampleFile()!=null && new File(slot.getSampleFile()).exists())
			{
				b.setToolTipText(slot.getName());

				text = slot.getName();

				b.valueString=text;
				b.setVolume(slot.getVolume());
				b.setEnabled(true);
				b.repaint();

			}
			else
			{

				b.setToolTipText(swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));

				b.valueString=text;
				b.setVolume(slot.getVolume());
				b.setEnabled(false);
				b.repaint();

			}

		}

	}

	private void showSlotConfig()
	{
		slotConfigPanel.setVisible(true);
	}

	public final void openSlotConfig(Point p, boolean show, int slotNr)
	{

		// Created with the first slotNr and reused afterwards; later calls pass their slot through
		// showAt instead.
		if(slotConfigPanel==null)
			slotConfigPanel = new ImageSlotConfigDialog(SolvaTo_GUI.getInstance(),imageSamplePlayerWidget,slotNr);

    	SampleBankSlot slot = null;

		// A negative slotNr hands a null slot to the dialog.
		if(slotNr >= 0)
	    {
			ImageSampleBank bank = imageSamplePlayerWidget.getSampleBank2();
	    	slot = (SampleBankSlot) bank.getImagesampler().get(slotNr);
	    }

		slotConfigPanel.showAt(p, show, (ImageSampleBankSlot)slot);
		showSlotConfig();

	}

	public final void openConfig(Point p, boolean show)
	{
		// Created on first use and reused for later calls.
		if(configPanel==null)
		{
			SolvaTo_GUI.getInstance();
            configPanel = new SamplePlayerConfigDialog(this.imageSamplePlayerWidget);
		}

		((WidgetConfigDialog)configPanel).showAt(p,true);


	}





	@Override
	public void updateUI() {

		if(umSkin!=null){

			Element e_sampleplayer = umSkin.getElementNew("widgets/widget[@id='sampleplayer']");
			HC_Skinning.applyPanelSettings(e_sampleplayer, this);

			try{
				// If the settings element or attribute is missing, or the value isn't a boolean,
				// an exception is thrown and caught, and the previous value is kept.
				useResizeCheck=umSkin.getElementNew(e_sampleplayer,"settings").getAttribute("useResizeCheck").getBooleanValue();
			}catch(Exception ex){}


		}


	}

	@Override
	public final void setVolume(double v)
		{
		// The cast drops the fraction, so 72.9 sets the fader to 72.
		samplePlayerVolumeFader.setValue((int)v);
		}


	  @Override
	  public final SamplePlayerVolumeFader getVolumeFader()
	  {
	  return samplePlayerVolumeFader;
	  }


	@Override
  public final UMToggleButton[] getSlotButtons()
  {
    return slotButtons;
  }

	/**
	 * Adds nothing to MiddleConsolePanelSkinSettings and only passes on the skin path.
	 */
	class SamplerSkinSettings extends MiddleConsolePanelSkinSettings
	{
		public SamplerSkinSettings(String skinTags) {
			super(skinTags);
		}

	}

}
