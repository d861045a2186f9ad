/*
 * Builds the Swing panel for one image sample player page: a grid of toggle slot buttons sized
 * from the skin, plus a volume fader shown in a separate undecorated, always-on-top frame. The
 * constructor reads the player number and per-page slot count from the widget and runs initUi
 * once, which builds the fader frame and then the slot grid, whose row and column counts and size
 * limits come from the skin's slots settings. Buttons are created with absolute slot numbers
 * offset by the page start, and getSlotNr subtracts that offset again. updateSlot and
 * setSlotsEnabled refresh buttons from bank slots, selectButton keeps the slots' playing flags in
 * line with the buttons, and the fader value is loaded from and saved to the video sample player
 * volume in system preferences.
 */
package com.solvato.widgets.imagesampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.sampleplayer.ImageSampleBank;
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

public class ImageSamplePlayerPanel extends SamplePlayerPanel_AC {

    /**
     * Skin settings rooted at the sample player's widget element in the skin.
     */
    protected SamplerSkinSettings skinSettings = new SamplerSkinSettings("widgets/widget[@id='sampleplayer']");


    private double velocityRange = 31d;

    /////////////////////
    //// MEMBER VARIABLES

    private SwingFactory_HC swingFactory;

    private int maxSlots = 10;

    private int defaultRows = 4;

    /**
     * The start values of the grid size are replaced in createSlotPanel from the skin before any
     * button is built.
     */
    private int countRows = 4;

    private int countCols = 4;

    /**
     * These four size limits are overwritten from the skin's wmin, hmin, wmax and hmax attributes
     * and handed to every slot button.
     */
    private int minWidth = 20;

    private int minHeight = 20;

    private int maxWidth = 100;

    private int maxHeight = 40;

    /**
     * Stays false until applySkin reads it from the skin; while false, the slot panel's resize
     * listener leaves every button's visibility unchanged.
     */
    private boolean useResizeCheck = false;

    /**
     * One button per grid cell in row-major order, so the button at column x and row y sits at
     * index y * countCols + x.
     */
    private ImageSamplerPlayerSlotButton[] slotButtons;

    /**
     * Layout constraints kept at the same index as the button they belong to.
     */
    private CC[] slotConstraints;

    private ImageSamplePlayerWidget widget;

    private JPanel slotPanel;

    private UMSkin skin;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private SamplePlayerVolumeFader volumeFader;

    private ImageSlotConfigDialog slotConfigDialog;

    private SamplePlayerConfigDialog configDialog;

    private SystemPreferences preferences = SystemPreferences.getInstance();

    // number of this sample player
    private int samplePlayerNumber;

    private int maxSlotsPerPage;

    private UMJFrame volumeFrame;

    /** because of Timer use on MouseExit action, stores last time mouse exited */
    private long lastExitTimeMillis;
    /**
     * Created on the first hide request and reused afterwards; restarting it postpones the hide.
     */
    private Timer exitTimer;


    /**
     * The widget must be non-null. The skin field is set before initUi because createSlotPanel
     * reads the skin; updateUI, which Swing may call during super(), checks for a null skin
     * because the field is not yet set then.
     */
    public ImageSamplePlayerPanel( ImageSamplePlayerWidget widget ) {
        super();
        this.samplePlayerNumber = widget.getSamplePlayerNumber();
        this.maxSlotsPerPage = widget.getMaxSlots();
        this.swingFactory = SwingFactory_HC.getInstance();
        this.widget = widget;
        skin = UMSkin.getInstance();
        initUi();
    }


    public ImageSamplePlayerWidget getWidget() {
        return this.widget;
    }


    protected SamplerSkinSettings getSkinSettings() {
        return this.skinSettings;
    }


    /**
     * We should init the UI from the very beginning, no lazy init here...
     */
    public void initUi() {

        //////////////////////////////
        // create volume button

        final UMJButton b_volume = new UMJButton("V");
        // Entering the button shows the fader at once; leaving it only starts the delayed hide.
        b_volume.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {
                setVolumeFrameVisible(b_volume, true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setVolumeFrameVisible( b_volume, false );
            }

        });

        this.volumeFader = new SamplePlayerVolumeFader(this.widget );

        volumeFrame = new UMJFrame();
        volumeFrame.setName("VolumeSliderFrame");
        volumeFrame.setAlwaysOnTop(true);
        // Losing focus hides the frame through the same delayed path as leaving the button.
        volumeFrame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowDeactivated(WindowEvent e) {
                setVolumeFrameVisible( b_volume, false );
            }

        });

        volumeFrame.add(this.volumeFader);
        // The frame is sized to the fader and made undecorated before it is ever shown; Swing only
        // accepts setUndecorated before the frame is displayable and a translucent background only
        // on an undecorated frame, so this order must be kept.
        volumeFrame.setSize(this.volumeFader.getPreferredSize());
        volumeFrame.setUndecorated(true);
        volumeFrame.setBackground(new Color(0, 0, 0, 0));

        this.slotPanel = createSlotPanel();

        this.setOpaque(false);

        // A single cell that fills the panel; the slot panel grows in it with a minimum height of
        // 40.
        this.setLayout(new MyMigLayout("insets 0 0,fill", "0![center, grow]0!", "0![fill,grow]0!"));
        this.add(this.slotPanel, " cell 0 0, grow, hmin 40 , shrink 100 , shp 100");
        // set minimum 0
        this.setMinimumSize(new Dimension(0, 0));

    }

    /**
     * The button must be showing on screen, since getLocationOnScreen needs it. The frame's bottom
     * edge is placed on the button's top edge: a button at screen (200, 500) with a fader 150 px
     * high puts the frame at (200, 350).
     */
    private void setVolumeFrameVisible(UMJButton b_volume, boolean visible) {

        Point location = new Point((int) b_volume.getLocationOnScreen().getX(), (int) b_volume.getLocationOnScreen().getY()-this.volumeFader.getHeight());
        volumeFrame.setLocation(location);

        if (visible) { // show volume slider

            // A pending hide is stopped so that moving back onto the button within the delay keeps
            // the fader open.
            volumeFrame.setVisible(visible);

            if (exitTimer != null) {
                exitTimer.stop();
            }

        } else { // delay closing of volume slider

            // store time of exit, for later use by timer
            lastExitTimeMillis = System.currentTimeMillis();

            // if Timer not globally defined, do it now
            if (exitTimer == null) {

                // The Swing timer repeats every 300 ms until stopped. The captured visible value
                // is false, because the timer is only created on a hide request. The frame hides
                // once the whole seconds since the last exit exceed 1: after 1900 ms the value is
                // 1 and it stays open, after 2100 ms it is 2 and it hides.
                exitTimer = new Timer(300, new ActionListener() {
                    public long elapsedSeconds;

                    @Override
                    public void actionPerformed(ActionEvent evt) {

                        long duration = ( System.currentTimeMillis() - lastExitTimeMillis );
                        this.elapsedSeconds = duration/1000 % 60;

                        if( this.elapsedSeconds > 1L ) {

                            // set visibility, stop timer
                            volumeFrame.setVisible(visible);
                            exitTimer.stop();
                        }

                    } // actionPerformed(...)

                });

            } // if exitTimer

            // Restarting resets the firing delay, and with lastExitTimeMillis just updated the
            // two-second wait counts from the latest exit.
            exitTimer.restart();

        }

    }


    /**
     * Reads the same preference key that saveVolume writes.
     */
    public void loadVolume() {

        this.volumeFader.setValue( SystemPreferences.getInstance().getVideoSamplePlayerVolume() );
    }


    private UMJLabel createLabel( String text ) {
        UMJLabel label = new UMJLabel();
        label.setText(text.toUpperCase());
        label.setFont( UMUIManager.getInstance().microBoldFont );
        label.setForeground( Color.white );
        label.setOpaque( false );
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 7));
        return label;
    }

    private void resizeSlotPanel() {
        System.out.println("not yet implemented: resizeSlotPanel (SamplePlayerPanel)");
    }

    private JPanel createSlotPanel() {


        // Overrides updateUI without calling the parent's version and applies the skin's slot
        // panel style instead; styling is skipped while the outer skin field is still null.
        JPanel panelSlots = new JPanel() {

            @Override
            public void updateUI() {
                if ( ImageSamplePlayerPanel.this.skin != null ) {
                    Element el = ImageSamplePlayerPanel.this.skin.getElementNew("widgets/widget[@id='sampleplayer']/slotpanel");
                    HC_Skinning.applyPanelStyle(el, this);
                }
            }
        };

        panelSlots.setOpaque(false);
        panelSlots.addComponentListener(new ComponentListener() {

            @Override
            public void componentResized(ComponentEvent e) {

                if ( ! useResizeCheck ) {
                    return;
                }

                // Button bounds are tested against the panel minus its bottom 5 px, and a button
                // stays visible only if it fits entirely. Example: in a 200×100 panel the test
                // area is 200×95, so a button at y 80 with height 20 ends at 100 and is hidden.
                Rectangle rectan_panel = new Rectangle(0,0,e.getComponent().getWidth(),e.getComponent().getHeight()-5);

                for ( ImageSamplerPlayerSlotButton b_slot : slotButtons ) {

                    Rectangle rectan_b = b_slot.getBounds();

                    if ( rectan_panel.contains(rectan_b) ) {
                        b_slot.setVisible(true);
                    } else {
                        b_slot.setVisible(false);
                    }

                }

            }

            @Override
            public void componentMoved(ComponentEvent e) {
                // intentionally empty
            }

            @Override
            public void componentShown(ComponentEvent e) {
                // intentionally empty
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                // intentionally empty
            }

        });


        // The skin must contain a slots element with a settings child carrying integer attributes;
        // a missing or non-numeric value makes the parsing below throw and the panel is not built.
        Element el = skin.getElementNew("widgets/widget[@id='sampleplayer']/slots");
        Element elLayoutParams = el.getChild("settings");

        this.countRows = Integer.valueOf(elLayoutParams.getAttributeValue("countRows"));
        this.countCols = Integer.valueOf(elLayoutParams.getAttributeValue("countCols"));

        // Home editions cap the grid at 2×2: a 4×4 skin grid gives four buttons, while a 1×3 grid
        // stays 1×2.
        if (NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo()) {

            this.countRows = Math.min(2, countRows);
            this.countCols = Math.min(2, countCols);

        }

        this.minWidth = Integer.valueOf(elLayoutParams.getAttributeValue("wmin"));
        this.minHeight = Integer.valueOf(elLayoutParams.getAttributeValue("hmin"));

        this.maxWidth = Integer.valueOf(elLayoutParams.getAttributeValue("wmax"));
        this.maxHeight = Integer.valueOf(elLayoutParams.getAttributeValue("hmax"));

        int i = 0;
        // The arrays are sized from the final grid, so their length always equals the number of
        // buttons added below.
        this.slotButtons = new ImageSamplerPlayerSlotButton[countCols * countRows];
        this.slotConstraints = new CC[countCols * countRows];

        panelSlots.setLayout(new MyMigLayout(" insets 0 0 0 0, gap 0 0 0,fill", " [center]", " [center]"));

        // the START slot of the active page
        int startSlot = (this.maxSlotsPerPage * this.samplePlayerNumber) - this.maxSlotsPerPage;
        int b_max_hight = 0;
        int b_max_width = 0;
        for ( int y = 0; y < this.countRows; y++) {

            for ( int x = 0; x < this.countCols; x++) {

                // id of the slot belonging to active page
                int slotNr = startSlot + i;

                ImageSamplerPlayerSlotButton slotButton = createSlotButton( x, y, slotNr );
                this.slotButtons[i] = slotButton;

                // Overwritten on every pass, so the panel's maximum size below comes from the last
                // button's maximum size.
                b_max_hight = (int) slotButton.getMaximumSize().getHeight();
                b_max_width = (int) slotButton.getMaximumSize().getWidth();

                // Each cell may grow and has a 23 px minimum in both directions.
                CC cc_b = new CC();
                cc_b.grow();
                cc_b.width("23::");
                cc_b.height("23::");

                // Wrapping after the last column breaks the rows, and skipping it on the last row
                // avoids an empty trailing row.
                if ( x == countCols-1 && y < countRows-1 ) {
                    cc_b.setWrap(true);
                } else {
                    cc_b.setWrap(false);
                }

                panelSlots.add( slotButton, cc_b);

                this.slotConstraints[i] = cc_b;

                i++;
            }

        }

        // Example: a last button with maximum 100×40 in a 4×4 grid gives a maximum panel size of
        // 400×160.
        panelSlots.setMaximumSize(new Dimension(b_max_width*countCols,b_max_hight*countRows));

        return panelSlots;
    }


    private ImageSamplerPlayerSlotButton createSlotButton( int x, int y, int id ) {
        // The button gets the absolute slot number and the size limits read from the skin.
        ImageSamplerPlayerSlotButton b_slot = new ImageSamplerPlayerSlotButton( this, id, this.minWidth, this.maxWidth, this.minHeight, this.maxHeight );
        return b_slot;
    }


    /**
     * Converts a slot button name from application range
     * into a panel range.
     * @return the slot number matching slotsPerPage
     */
    public int getSlotNr(JToggleButton slotButton) {

        // The button name must hold the absolute slot number; a non-numeric or null name is logged
        // and the method returns -1. Example: with 16 slots per page and player number 2, the name
        // "20" gives 20 − 16 = 4.
        int slotNr = -1;

        try {
            slotNr = Integer.valueOf(slotButton.getName()) - (this.maxSlotsPerPage * this.samplePlayerNumber - this.maxSlotsPerPage);
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "", e);
        }

        return slotNr;
    }


    public ImageSamplerPlayerSlotButton[] getSlotButtons() {
        return slotButtons;
    }


    /**
     * @return the volume fader
     */
    public SamplePlayerVolumeFader getVolumeFader() {
        return volumeFader;
    }


    public void selectButton(ImageSamplerPlayerSlotButton button) {

        // Only the given button keeps its selection: every other button is deselected first, and
        // each slot's playing flag is then set from its button's resulting selected state.
        for ( int i = 0; i < this.slotButtons.length; i++ ) {

            ImageSamplerPlayerSlotButton slotButton = this.slotButtons[i];

            if (slotButton.equals(button)) {
                slotButton.getSlotModel().getSlot().setPlaying(slotButton.isSelected());
            } else {
                slotButton.deselect();
                slotButton.getSlotModel().getSlot().setPlaying(slotButton.isSelected());
            }

        }

    }


    /**
     * Updates the slot button belonging to the given slot.
     */
    @Override
    public void updateSlot(SampleBankSlot slot) {

        // A null slot is ignored.
        if ( slot == null ) {
            return;
        }

        // The slot number is used as the button index directly, without the page offset; it must
        // not be negative, and numbers at or beyond the button count are ignored.
        int slotNr = slot.getSlotNr();

        if ( slotNr < this.slotButtons.length ) {

            ImageSamplerPlayerSlotButton slotButton = this.slotButtons[slotNr];

            if ( slotButton != null ) {

                // A button is enabled only when its sample file exists on disk. Otherwise it gets
                // the skin's no-sample tooltip and is disabled, and its name, value text and
                // volume are left as they were.
                if (slot.getSampleFile() != null && new File( slot.getSampleFile() ).exists() ) {

                    slotButton.setToolTipText(slot.getName());
                    slotButton.setValueString(slot.getName());
                    slotButton.applyVolume(slot.getVolume());
                    slotButton.setEnabled(true);
                    slotButton.repaint();

                } else {
                    slotButton.setToolTipText(this.swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));
                    slotButton.setEnabled(false);
                }

            } // if

        } // if

    }

    private void showSlotConfigDialog(){
        slotConfigDialog.setVisible( true);
    }

    /**
     * Shows the slot config dialog at this panel's location, without a selected slot.
     *
     * @param show
     */
    public void setSlotConfigVisible(boolean show) {

    	// The panel must be showing on screen for getLocationOnScreen to work.
    	Point location = getLocationOnScreen();

        showSlotConfig(location, show, -1);

    }

    public void showSlotConfig(Point location, boolean show, int slotNr ) {

        // The dialog is built once with the slot number of the first call; later calls reuse it
        // and pass the slot in through showAt.
        if ( this.slotConfigDialog == null ) {
            this.slotConfigDialog = new ImageSlotConfigDialog( SolvaTo_GUI.getInstance(), widget, slotNr) ;
        }

        SampleBankSlot slot = null;

        // With -1 a null slot is handed to the dialog. Any other value must be a valid index into
        // the widget bank's slot list, or get throws.
        if ( slotNr > -1 ) {

            ImageSampleBank imageSampleBank = widget.getSampleBank();


            slot = imageSampleBank.getSlots().get(slotNr);
        }

        this.slotConfigDialog.showAt( location, show, (ImageSampleBankSlot)slot );

        // When show is false, only showAt runs and the dialog is not made visible here.
        if ( show ) {
            showSlotConfigDialog();
        }
    }

    public void showConfigDialog(Point location, boolean show) {

        // Created on first use and reused for later calls.
        if (this.configDialog == null) {
            this.configDialog = new SamplePlayerConfigDialog( SolvaTo_GUI.getInstance(), widget );
        }

        this.configDialog.showAt( location, show );
    }

    /**
     * Enable/disables all slots.
     *
     * @param enable if <code>true</code>, all slots having a sample, will be enabled
     * if <code>false</code>, all slots are disabled
     */
    public void setSlotsEnabled( boolean enable ) {

        // Disabling affects every button. Enabling affects only buttons whose slot is in the bank:
        // each is enabled exactly when its slot has a sample file set, without checking that the
        // file exists. Slot numbers at or past the button count are ignored.
        if ( !enable ) {

            for ( UMToggleButton b_slot : slotButtons ) {
                b_slot.setEnabled( enable );
            }

        } else {

            SampleBank sampleBank = this.widget.getSampleBank();

            if ( sampleBank != null ) {

                ArrayList<SampleBankSlot> slots = sampleBank.getSamples();

                if ( slots != null ) {

                    for ( SampleBankSlot slot : slots ) {

                        if ( slot.getSlotNr() >= slotButtons.length ) {
                            continue;
                        }

                        UMToggleButton b_slot = slotButtons[slot.getSlotNr()];

                        if ( b_slot != null ) {
                            b_slot.setEnabled( slot.getSampleFile() != null );
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateUI() {

        // Swing can call updateUI from the parent constructor before the skin field is set, so the
        // skin is applied only once it exists.
        if (skin != null) {
            applySkin();
        }

    }


    private void applySkin() {

        Element panelElement = skin.getElementNew("widgets/widget[@id='sampleplayer']");

        HC_Skinning.applyPanelStyle(panelElement, this);

        try {
            // A missing settings element or attribute, or a value that is not a boolean, throws
            // here; the exception is ignored and useResizeCheck keeps its previous value.
            useResizeCheck = skin.getElementNew(panelElement, "settings").getAttribute("useResizeCheck").getBooleanValue();
        } catch (Exception e) {
        }
    }


    /**
     * saves volume to preferences
     *
     */
    public void saveVolume() {

        SystemPreferences.getInstance().setVideoSamplePlayerVolume( this.volumeFader.getValue() );
    }

    public SamplePlayerVolumeFader getVolumeFaderView() {
        return this.volumeFader;
    }

    @Override
    public void setVolume(double volume) {
        // The cast drops the fraction, so 47.9 becomes 47.
        getVolumeFader().setValue((int)volume);
    }

    @Override
    public void setVolumeValue(int value, boolean isSystemDrivenValueChange) {
        getVolumeFader().setValue(value, isSystemDrivenValueChange);
    }

    @Override
    public JSlider getVolumeSlider() {
        return getVolumeFader();
    }

    @Override
    public UMToggleButton[] getSlotToggleButtons() {
        return getSlotButtons();
    }

    /**
     * Skin settings holder based on the middle console settings, adding public position and size
     * fields.
     */
    class SamplerSkinSettings extends MiddleConsolePanelSkinSettings {

        public Point location;
        public Dimension size;
        public Point origin;
        public Dimension minSize;

        public SamplerSkinSettings( String skinTags ) {
            super(skinTags);
        }
    }

}
