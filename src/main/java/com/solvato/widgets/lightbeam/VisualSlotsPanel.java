/*
 * Holds a wrapping row of visual slot buttons for a VisualsWidget and keeps each button in step
 * with its sample bank slot. The constructor copies the widget's page and slots-per-page values
 * and reads button size limits from the skin. addSlot then creates the buttons. updateSlot and
 * setSlotsEnabled use the slot number as the list index, so slots must be added in order from 0.
 * Slot editing goes through one lazily created VisualsSlotConfigDialog, and sample player settings
 * through one lazily created SamplePlayerConfigDialog.
 */
package com.solvato.widgets.lightbeam;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplePlayerConfigDialog;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;

import org.jdesktop.swingx.WrapLayout;
import org.jdom2.Element;

public class VisualSlotsPanel extends JPanel {

    // SKIN SETTINGS //
    class SamplerSkinSettings extends MiddleConsolePanelSkinSettings {

        public SamplerSkinSettings(String skinTags) {
            super(skinTags);
        }

        public Point position;
        public Dimension size2;
        public Point origin;
        public Dimension extent;
    }
    protected SamplerSkinSettings skinSettings = new VisualSlotsPanel.SamplerSkinSettings("widgets/widget[@id='sampleplayer']");
    private SwingFactory_HC swingFactory;
    /**
     * Defaults for the button size limits; loadLayout overwrites all four from the skin, and
     * createSlotButton passes them to each new button.
     */
    private int minWidth = 20;
    private int minHeight = 20;
    private int maxWidth = 100;
    private int maxHeight = 40;
    private boolean useResizeCheck = false;
    private ArrayList<VisualSlotButton> slotButtons;
    private VisualsWidget widget;
    private UMSkin skin;
    private Logger logger = Logger.getLogger(getClass().getName());
    private VisualsSlotConfigDialog slotConfigDialog;
    private SamplePlayerConfigDialog samplePlayerConfigDialog;
    private double slotScale = 31.0d;   // slot scaling factor
    private SystemPreferences preferences;
    /**
     * Snapshot of the widget's paging taken at construction; in this class it is used only by
     * getSlotNumber.
     */
    private int currentPage;
    private int slotsPerPage;
    private UMJFrame parentFrame;
    private long timestamp;
    private Timer refreshTimer;
    private Integer hGap = 0, vGap = 0;

    public VisualSlotsPanel(VisualsWidget visualsWidget) {

        preferences = SystemPreferences.getInstance();


	currentPage = visualsWidget.getCurrentPage();
        slotsPerPage = visualsWidget.getSlotsPerPage();
        swingFactory = SwingFactory_HC.getInstance();
        widget = visualsWidget;
        skin = UMSkin.getInstance();
        loadLayout();

    }

    public VisualsWidget getWidget() {
        return widget;
    }

    protected SamplerSkinSettings getSkinSettings() {
        return skinSettings;
    }

    /**
     * Reads wmin, hmin, wmax, hmax, hgap and vgap as integers, so a missing or non-numeric
     * attribute throws, as does a missing slots element or settings child. It also starts a new
     * empty button list, so buttons added before a repeat call are no longer tracked.
     */
    public void loadLayout() {
        this.setOpaque(false);

        //** XPath: widgets/widget[@id='visuals']/slots **//
        Element el = skin.getElementNew("widgets/widget[@id='visuals']/slots");

        //** XPath: widgets/widget[@id='visuals']/slots/settings **//
        Element elLayoutParams = el.getChild("settings");
        minWidth = Integer.valueOf(elLayoutParams.getAttributeValue("wmin"));
        minHeight = Integer.valueOf(elLayoutParams.getAttributeValue("hmin"));
        maxWidth = Integer.valueOf(elLayoutParams.getAttributeValue("wmax"));
        maxHeight = Integer.valueOf(elLayoutParams.getAttributeValue("hmax"));
        hGap = Integer.valueOf(elLayoutParams.getAttributeValue("hgap"));
        vGap = Integer.valueOf(elLayoutParams.getAttributeValue("vgap"));

        slotButtons = new ArrayList<VisualSlotButton>();


        WrapLayout wrapLayout = new WrapLayout();
        // The skin's gap values are replaced by zero here, so the wrap layout places buttons with
        // no spacing.
        hGap = 0;
        vGap = 0;
        wrapLayout.setHgap(hGap);
        wrapLayout.setVgap(vGap);
        setLayout(wrapLayout);
        setDoubleBuffered(true);
        setMinimumSize(new Dimension(0, 40));
        setMaximumSize(new Dimension(0, 300));
    }

    public void refreshSlots() {
    }

    private VisualSlotButton createSlotButton(int id) {
        return new VisualSlotButton(this, id, minWidth, maxWidth, minHeight, maxHeight);
    }

    /**
     * Parses the button name as a number and subtracts slotsPerPage * currentPage - slotsPerPage,
     * which removes the slots of all earlier pages when pages count from 1. For example, name 13
     * with 8 slots per page on page 2 gives 13 - 8 = 5. A null or non-numeric name is logged and
     * the method returns -1.
     */
    public int getSlotNumber(JToggleButton slotButton) {
        int slotNr = -1;
        try {
            slotNr = Integer.valueOf(slotButton.getName());
            slotNr = slotNr - ((slotsPerPage * currentPage) - slotsPerPage);
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "", e);
        }
        return slotNr;
    }

    public VisualSlotButton[] getSlotButtonArray() {
        return slotButtons.toArray(new VisualSlotButton[0]);
    }

    /**
     * Ignores null slots and slot numbers past the end of the button list. A slot counts as filled
     * when it has a sample file name and either the file exists or the slot has a URL. Then the
     * button shows the slot name as text and tooltip, takes the slot image as its icon when there
     * is one, and is enabled. Otherwise it gets the no-sample tooltip and is disabled, and the
     * method returns before repaint.
     */
    public void updateSlot(SampleBankSlot slot) {
	if (slot == null) {
	    return;
	}
        int slotNr = slot.getSlotNr();
        VisualSlotButton button;
        if (slotButtons.size() > slotNr) {

            button = slotButtons.get(slotNr);
        } else {
            return;
        }
        if (button != null) {
            if (slot.getSampleFile() != null && (new File(slot.getSampleFile()).exists() || slot.getSampleFileURL() != null)) {
                button.setToolTipText(slot.getName());
		button.setValueString(slot.getName());
		if (slot.getImage() != null) {
		    button.setIcon(new ImageIcon(slot.getImage()));
		}
                button.setEnabled(true);
            } else {
                button.setToolTipText(swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));
                button.setEnabled(false);
                return;
            }
            button.repaint();
        }
    }

    private void showSlotDialog() {
        slotConfigDialog.setVisible(true);
    }

    /**
     * Shows the sampler configuration dialog
     */
    public void showSlotConfig(boolean show) {
        // getLocationOnScreen requires the panel to be showing. Passing -1 asks for no specific
        // slot, so the dialog reuses its last slot or the first one.
        Point position = this.getLocationOnScreen();
        openSlotDialog(position, show, -1);
    }

    /**
     * Creates the dialog once, with the main window as parent, and reuses it on later calls. A
     * slotNr of 0 or more indexes the bank list directly, so it must be in range.
     */
    public void openSlotDialog(Point position, boolean show, int slotNr) {
        if (slotConfigDialog == null) {
            slotConfigDialog = new VisualsSlotConfigDialog(SolvaTo_GUI.getInstance(), widget);
        }
        SampleBankSlot slot = null;
        if (slotNr > -1) {
            slot = widget.getSampleBank().getSamples().get(slotNr);
        }
        slotConfigDialog.showDialog(position, show, slot);
        showSlotDialog();
    }

    /**
     * Same lazy single-instance pattern for the sample player settings dialog, reused across
     * calls.
     */
    public void openSamplePlayerDialog(Point position, boolean show) {
        if (samplePlayerConfigDialog == null) {
            samplePlayerConfigDialog = new SamplePlayerConfigDialog(widget);
        }
        samplePlayerConfigDialog.showAt(position, show);
    }

    /* Disables all slot buttons, or enables the buttons of all slots
     * that have a sample file.
     */
    public void setSlotsEnabled(boolean enable) {
        if (!enable) {
            for (UMToggleButton button : slotButtons) {
                button.setEnabled(enable);
            }
        } else {
            SampleBank sb = widget.getSampleBank();
            if (sb != null) {
                ArrayList<SampleBankSlot> slots = sb.getSamples();
                if (slots != null) {
                    for (SampleBankSlot slot : slots) {
                        // Buttons are looked up by slot number, so every slot in the bank needs a
                        // button at that index. This check enables a button from the sample file
                        // name alone, without the file-exists or URL test in updateSlot.
                        UMToggleButton button = slotButtons.get(slot.getSlotNr());
                        if (button != null) {
                            button.setEnabled(slot.getSampleFile() != null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Swing calls updateUI from the superclass constructor before skin is assigned, hence the null
     * check; skin settings only apply after construction.
     */
    @Override
    public void updateUI() {
        if (skin != null) {
            applySkinSettings();
        }
    }

    /**
     * Applies the sample player's panel settings to this panel, then reads useResizeCheck from its
     * settings child. If the element or attribute is missing or not boolean, the exception is
     * swallowed and the previous value stays.
     */
    private void applySkinSettings() {
        Element sampleSettings = skin.getElementNew("widgets/widget[@id='sampleplayer']");
        HC_Skinning.applyPanelSettings(sampleSettings, this);


        try {

            useResizeCheck = skin.getElementNew(sampleSettings, "settings").getAttribute("useResizeCheck").getBooleanValue();
        } catch (Exception e) {
        }
    }

    public void saveSlotStates() {
    }

    public ArrayList<VisualSlotButton> getSlotButtons() {
        return slotButtons;
    }

    /**
     * Adds the new button to both the tracking list and the panel; the list position is what
     * updateSlot and setSlotsEnabled index by.
     */
    public void addSlot(int slotNr) {
        VisualSlotButton button = createSlotButton(slotNr);
        slotButtons.add(button);
        add(button);
    }
}
