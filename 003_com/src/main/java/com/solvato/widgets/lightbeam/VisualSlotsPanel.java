/*
 * Builds the wrapping row of slot buttons for the visuals widget and keeps each button in step
 * with its bank slot. The constructor reads button size limits from the skin. addSlotButton then
 * creates buttons with those limits and appends each one to both slotButtons and the panel, so a
 * button's list index is the order in which it was added. updateSlotButton finds a button by its
 * slot number in that list and sets its tooltip, text, icon and enabled state from the slot. The
 * two dialog methods create their dialogs on first use and reuse them after that.
 */
package com.solvato.widgets.lightbeam;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.WidgetConfigDialog;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerConfigDialog;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdesktop.swingx.WrapLayout;
import org.jdom2.Element;

@SuppressWarnings("serial")
public class VisualSlotsPanel extends JPanel {

	///////////////////////////////////////
	//// buttons and slot related
	///////////////////////////////////////
	protected SamplerSkinSettings skinSettingsPlaylistMode = new SamplerSkinSettings("widgets/widget[@id='sampleplayer']");

	private SwingFactory_HC sf;
	/**
	 * These defaults are replaced in the constructor, so the limits in force when addSlotButton
	 * runs are the skin's.
	 */
	private int wmin = 20, hmin = 20, wmax = 100, hmax = 40;
	private boolean useResizeCheck = false;
	/**
	 * updateSlotButton indexes this list by slot number, which matches only when buttons are added
	 * in slot order starting at 0.
	 */
	ArrayList<VisualSlotButton> slotButtons;
	VisualsWidget visualsWidget;
	private UMSkin umSkin;
	private Logger logger = Logger.getLogger(getClass().getName());
	private VisualsSlotConfigDialog slotConfigPanel;
	private SamplePlayerConfigDialog configPanel;
	private double slotSize = 31;
	private SystemPreferences prefs = SystemPreferences.getInstance();
	private int samplePlayerNumber;

	private int slotcount;
	private UMJFrame volumeSliderFrame;
	private long waitingStartTime;
	private Timer waitingTimer;

	private Integer hgap = 0, vgap = 0;

	public VisualSlotsPanel(VisualsWidget samplePlayer){
		super();

		this.samplePlayerNumber = samplePlayer.samplePlayerNumber;
		this.slotcount = samplePlayer.slotCount;
		this.sf = SwingFactory_HC.getInstance();
		this.visualsWidget = samplePlayer;
		this.umSkin = UMSkin.getInstance();



		Element panelelnew = umSkin.getElementNew("widgets/widget[@id='visuals']/slots");

		Element settings = panelelnew.getChild("settings");

		// Each attribute must be present and an integer: a missing one makes getAttributeValue
		// return null, and Integer.valueOf then throws NumberFormatException, which aborts
		// construction.
		wmin =  Integer.valueOf(settings.getAttributeValue("wmin"));
		hmin =  Integer.valueOf(settings.getAttributeValue("hmin"));
		wmax =  Integer.valueOf(settings.getAttributeValue("wmax"));
		hmax =  Integer.valueOf(settings.getAttributeValue("hmax"));
		hgap =  Integer.valueOf(settings.getAttributeValue("hgap"));
		vgap =  Integer.valueOf(settings.getAttributeValue("vgap"));
		slotButtons = new ArrayList<VisualSlotButton>();

		WrapLayout wrapLayout = new WrapLayout();
		// the skin gap values are overridden, slots are laid out without gaps
		hgap = 0;
		vgap = 0;
		wrapLayout.setHgap(hgap);

		wrapLayout.setVgap(vgap);
		setLayout(wrapLayout); // wrapping flow layout
		setOpaque(false);

		setDoubleBuffered(true);

		setMinimumSize(new Dimension(0, 40));
		setMaximumSize(new Dimension(0, 300));
	}
	public final void updateSlotButton(SampleBankSlot slot){
		if(slot!=null){
			int slotNr = slot.getSlotNr();
			if(slotNr < slotButtons.size()){
				VisualSlotButton button = slotButtons.get(slotNr);
				if(button!=null){

					// A slot is disabled when it has no file path, or when the path is not an
					// existing local file and no URL is set. A beam from the resource jar has a
					// path that is not on disk but does have a URL, so it stays enabled.
					if(slot.getSampleFile()==null || (!new File(slot.getSampleFile()).exists() && slot.getSampleFileURL()==null)){
						button.setToolTipText(sf.createMessageNew("widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));
						button.setEnabled(false);
						// Returning here skips repaint and leaves the earlier text and icon in
						// place.
						return;
					}else{
						button.setToolTipText(slot.getName());
						button.valueString = slot.getName();

						if(slot.getImage()!=null) button.setIcon(new ImageIcon(slot.getImage()));
						
						button.setEnabled(true);
					}
					button.repaint();
				}
			}
		}
	}

	private void showSlotConfigPanel() {
		slotConfigPanel.setVisible(true);
	}

	/**
	 * show the single slot config dialog (file, name, visualization target)
	 * @param p
	 * @param show
	 * @param slot (zero based index)
	 */
	public final void showSlotConfigDialog(Point p, boolean show, int slot){
		// Created on the first call and reused, so later calls only refill and reposition the same
		// dialog.
		if(slotConfigPanel==null) slotConfigPanel = new VisualsSlotConfigDialog(SolvaTo_GUI.getInstance(), visualsWidget);
		SampleBankSlot slotObject = null;
		// A negative index passes null, so the dialog falls back to the slot it showed last, or to
		// slot 0 the first time. The cast requires visualsWidget to be a SamplerPlayerWidget_AC.
		if(slot >=0){
			slotObject = (SampleBankSlot)((SamplerPlayerWidget_AC)visualsWidget).getSampleBank().getSamples().get(slot);
		}
		slotConfigPanel.showDialog(p, show, slotObject); 
		showSlotConfigPanel();
	}

	public final void showConfigDialog(Point p, boolean show){
		// Created on the first call and reused; showAt is then called with true regardless of
		// show.
		if(configPanel==null){
			SolvaTo_GUI.getInstance();
			configPanel = new SamplePlayerConfigDialog(visualsWidget);
		}
		((WidgetConfigDialog)configPanel).showAt(p, true);
	}

	@Override
	public void updateUI() {

		// JPanel's constructor calls updateUI before the fields are set, so umSkin is null on that
		// first call and the skin panel settings are applied only on later calls.
		if(umSkin!=null){
			final Element elementNew = umSkin.getElementNew("widgets/widget[@id='sampleplayer']");
			HC_Skinning.applyPanelSettings(elementNew, this);
			// If the settings element or the useResizeCheck attribute is missing or not boolean,
			// the exception is ignored and useResizeCheck keeps its previous value, initially
			// false.
			try {
				useResizeCheck = umSkin.getElementNew(elementNew, "settings").getAttribute("useResizeCheck").getBooleanValue();
			} catch (Exception e) {
			}
		}
	}

	public final void addSlotButton(int slotNr){
		VisualSlotButton slotButton = new VisualSlotButton(this, slotNr, wmin, wmax, hmin, hmax);
		// The button is added to the list and to the panel together, so list position and layout
		// order match.
		slotButtons.add(slotButton);
		this.add(slotButton);
	}
	
	/**
	 * Passes the widget's XPath up to MiddleConsolePanelSkinSettings and adds nothing of its own.
	 */
	class SamplerSkinSettings extends MiddleConsolePanelSkinSettings{

		public SamplerSkinSettings(String relXPathToWidget) {
			super(relXPathToWidget);
		}
	}
}
