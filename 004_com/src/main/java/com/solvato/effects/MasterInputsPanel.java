/*
 * Shows a 31-band master equalizer as sliders plus a gain slider, and sends every band change to
 * the native audio player together with the on/off button's state. Moving the gain slider shifts
 * all bands by the same offset, keeping a per-band remainder so bands pinned at a limit regain
 * their shape. Position, background and panel size come from the current skin, reapplied on each
 * updateUI. Band values can be saved to and loaded from preset files and system preferences, and
 * are drawn as a line joining the slider thumbs.
 */
package com.solvato.effects;

import JSX.ObjIn;
import JSX.ObjOut;

import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.master.MEQMenuButton;
import com.solvato.widgets.master.MEQOnOffButton;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.UMEqualizerPreset;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.sampleplayer.MasterEQMenu;
import com.solvato.widgets.ui.UMSliderInt;
import com.solvato.widgets.ui.UMSliderUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Panel of the master equalizer with its band sliders and a gain slider
 */
public class MasterInputsPanel extends JPanel
{
    /**
     * Holds reference to the overlying SolvaTo MasterEffectsPanel
     *
     * Connected in constructor
     */
    private MasterEffectsPanel masterEffectsPanel;

    /** SkinManager */
    private UMSkin skin;

    /**
     * Contains all 31 equalizer band sliders
     */
    private ArrayList<MasterEqualizerSlider> sliders = new ArrayList<MasterEqualizerSlider>(31);

    /**
     * Gain slider shifting all equalizer sliders
     */
    private UMSliderInt gainSlider;

    /** Size of the Panel */
    private Dimension size = new Dimension(950,170);

    /** Logger */
    private Logger logger = Logger.getLogger(getClass().getName());

    /** On/Off Button */
    private MEQOnOffButton onOffButton;

    /** Last gain slider value */
    private int gainValue;

    /** Part of the gain offset each band could not take because of its limits */
    private int[] clampLoss = new int[31];

    /** Set while the gain slider moves the bands */
    private boolean shiftingBands;

    /** Menu Button */
    private MEQMenuButton menuButton;

    /**
     * Stroke of Connections between Sliders
     */
    private BasicStroke stroke = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /**
     * C'tor
     * @param masterEffectsPanel
     */
    public MasterInputsPanel(MasterEffectsPanel masterEffectsPanel)
    {
        super();

        //connect to masterEffectsPanel
        this.masterEffectsPanel = masterEffectsPanel;

        skin = UMSkin.getInstance();

        // layouting
        setSize(size);

        setBackground(Color.white);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);

        //do layout stuff
        doLayout();
        repaint();

        // applySkin places the band sliders and the gain slider, so they must exist before the
        // updateUI call below.
        buildComponents();

        // apply skin
        updateUI();
    }

    /**
     * Builds the components
     */
    protected void buildComponents()
    {
        // Add on/off button
        setLayout(null);
        onOffButton = new MEQOnOffButton(this);
        add(onOffButton);

        // create 31 sliders
        int i=0;
        // Bands are created in order, so index i of sliders is band i; skin ids, pushAllBands,
        // presets and preferences all rely on that order.
        for(i=0; i<31; i++)
        	createSlider(i);

        // create gain slider
        createGainSlider();
        add(gainSlider);

        menuButton = new MEQMenuButton(this);
        add(menuButton);


    }

    private JSlider createSlider(final int  band)
    {
        final MasterEqualizerSlider slider = new MasterEqualizerSlider( null, band );

        slider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                // A direct move of this band, rather than one made by the gain slider, discards
                // any remainder left from clamping, so a later gain move does not pull it back.
                if (!shiftingBands)
                    clampLoss[band] = 0;
                // Every value change, whether from the user, the gain slider, a preset or
                // preferences, is sent to the native player at once.
                onBandChanged(band, slider.getValue());
                repaint();  // to update connections
            }
        });

        slider.addMouseListener( new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                if ( SwingUtilities.isRightMouseButton( e ) )
                    slider.setValue( 5000 );
            }

        });

        slider.addMouseWheelListener(new MouseWheelListener() {

        	public void mouseWheelMoved(MouseWheelEvent e) {
        		// Wheel rotation is negative when rolled away from the user, so the -1 makes that
        		// direction raise the value by one major tick per notch; e.g. rotation -2 with
        		// spacing 100 adds 200.
        		slider.setValue(slider.getValue()+slider.getMajorTickSpacing()*e.getWheelRotation()*-1);
        	}
        });

        sliders.add(slider);
        add(slider);
        return slider;
    }


    public void onBandChanged(int b, double pValue)
    {
        // Sends the value truncated to int and the on/off button's current selection, so a band
        // moved while the button is off is sent with the equalizer disabled.
        NativeAudioPlayer.setMasterEq(b, (int)pValue, onOffButton.isSelected());
    }

    private void createGainSlider()
    {
        gainSlider = new MasterEqualizerGainSlider(null);
        gainSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {

                int value = gainSlider.getValue();
                // The offset is measured from the last gain value, which starts at 0.
                int offset = value - gainValue;

                // The flag stops band listeners from clearing clampLoss while this loop moves
                // them. Each band aims at its value plus offset plus what it lost before; JSlider
                // clamps to its range and the shortfall is kept. Example: a band at max-100 with
                // offset +300 targets max+200, lands at max and keeps 200; a later offset -300
                // targets max-300+200 = max-100, restoring it.
                shiftingBands = true;
                for (int i = 0; i < sliders.size(); i++)
                {
                    JSlider slider = sliders.get(i);
                    int target = slider.getValue() + offset + clampLoss[i];
                    slider.setValue(target);
                    clampLoss[i] = target - slider.getValue();
                }
                shiftingBands = false;
                // remember changed value
                gainValue = value;
            }
        });

        gainSlider.addMouseListener( new MouseAdapter(){
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked( e );
                if ( SwingUtilities.isRightMouseButton( e ) )
                	gainSlider.setValueCenter();

            }

        });

        gainSlider.addMouseWheelListener(new MouseWheelListener() {

        	public void mouseWheelMoved(MouseWheelEvent e) {
        		gainSlider.setValue(gainSlider.getValue()+gainSlider.getMajorTickSpacing() * e.getWheelRotation() * -1);
        	}
        });

    }

    /**
     * Without an equalizer section the panel is hidden and nothing else changes. Any exception,
     * such as a missing background or settings child, is logged and stops the remaining steps,
     * leaving what was already applied.
     */
    protected void applySkin()
    {
        if(skin == null)
        {
            logger.warning("No skin loaded!");
            return;
        }

        UMPanelUI ui = new UMPanelUI();
        try
        {
            Element elemEqualizer = skin.getElementNew("master_effects/equalizer");
            if (elemEqualizer == null)
            {
                setVisible(false);
                return;
            }
            setVisible(true);

            // background
            Element elemBackground = elemEqualizer.getChild("background");
            ui.setBackgroundImage(skin.getResource(elemBackground.getAttributeValue("img")));

            // basic settings
            Element settings = elemEqualizer.getChild("settings");
            setLocation(
                    settings.getAttribute("x").getIntValue(),
                    settings.getAttribute("y").getIntValue());

            //
            //  Instant set sliders
            //
            Element elemSliders = elemEqualizer.getChild("eqsliders");
            // With x, y and space all present the sliders are placed in one row, space pixels
            // apart, e.g. x=20 and space=25 put band 0 at 20, band 1 at 45 and band 30 at 770;
            // otherwise each slider child gives its own position.
            if ( elemSliders != null )
            {
                //
                //  Instant Set values mode!
                //
                Attribute elemX = elemSliders.getAttribute("x");
                Attribute elemY = elemSliders.getAttribute("y");
                Attribute elemSpace = elemSliders.getAttribute("space");

                if ( elemX != null && elemY != null && elemSpace != null )
                {
                    int x = elemX.getIntValue();
                    int y = elemY.getIntValue();
                    int space = elemSpace.getIntValue();

                    for ( MasterEqualizerSlider eqSlider : sliders )
                    {
                        eqSlider.setLocation( x, y );
                        x += space;
                    }
                }
                else
                {
                    List sliderList = elemSliders.getChildren("slider");
                    if ( sliderList != null )
                    {

                        for ( Object slider : sliderList )
                        {
                            if ( slider != null )
                            {
                                Element sliderElem = (Element) slider;
                                if ( sliderElem != null )
                                {
                                    try
                                    {

                                        // Skin ids are 1-based, so id 1 moves band 0; a missing,
                                        // non-numeric or out-of-range id throws, is logged, and
                                        // only that entry is skipped.
                                        int id  = Integer.valueOf ( sliderElem.getAttributeValue("id") );

                                        id--;

                                        MasterEqualizerSlider eqSlider = sliders.get( id  );
                                        if ( eqSlider != null )
                                        {
                                            int x = Integer.valueOf ( sliderElem.getAttributeValue("x") );
                                            int y = Integer.valueOf ( sliderElem.getAttributeValue("y") );

                                            eqSlider.setLocation( x, y );
                                        }
                                    }
                                    catch ( Exception e )
                                    {
                                        logger.log( Level.WARNING, "", e );
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //
            //  Set Gain Slider
            //
            Element elemEQGainSliderSettings =  skin.getElementNew( "master_effects/equalizer/slider[@id='mastereq_gain']/settings" );

            if ( elemEQGainSliderSettings != null )
            {
                try
                {
                    int x = Integer.valueOf ( elemEQGainSliderSettings.getAttributeValue("x") );
                    int y = Integer.valueOf ( elemEQGainSliderSettings.getAttributeValue("y") );

                    gainSlider.setLocation( x, y );
                }
                catch ( NumberFormatException e )
                {
                    logger.log( Level.WARNING, "", e );
                }
            }

            // The old UI is uninstalled before the new one is set, and all four size settings are
            // then fixed to the background image's size.
            if(getUI() != null)
                getUI().uninstallUI(this);
            setUI(ui);
            setSize(ui.getBackgroundIcon().getIconWidth(),ui.getBackgroundIcon().getIconHeight());
            setPreferredSize(getSize());
            setMinimumSize(getSize());
            setMaximumSize(getSize());
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
        }


    }

    private void computeValues()
    {
        double valueMapped;

        for (int i = 0; i < sliders.size(); i++) {
            JSlider slider = (JSlider)sliders.get(i);
            double value = slider.getValue();

            valueMapped = (( value * 2 ) / slider.getMaximum() );
        }
        double value = gainSlider.getValue();
        valueMapped = (( value * 2 ) / gainSlider.getMaximum() );
    }


    public void onShow()
    {
    }


    public void disableEqualizer()
    {
        pushAllBands(false);
    }

    /**
     * Resends every band's current value in band order with the given enabled flag;
     * enableEqualizer and disableEqualizer only call this.
     */
    public void pushAllBands(boolean enabled)
    {
        // push all equalizer bands
        for(int i=0 ; i<sliders.size() ; i++)
        {
        	NativeAudioPlayer.setMasterEq( i,(int)sliders.get(i).getValue(), enabled);
        }
    }


    public void enableEqualizer()
    {
        pushAllBands(true);
    }

    public void loadPresetDialog()
    {
        FileChooserManager mgr = FileChooserManager.getInstance();
        JNativeFileChooser fc = mgr.getLoadEQSettingsFileChooser();
        fc.showOpenDialog();
        // Nothing is loaded when the chooser returns no file.
        File file = fc.getSelectedFile();
        if ( file != null )
            loadPreset(file);
    }

    public boolean loadPreset(File f)
    {
        // Returns false when the file is missing or unreadable, holds no band values, or holds a
        // count other than the slider count; sliders change only on a full match, and each value
        // then reaches the native player through the band listener.
        if ( f != null && f.exists() )
        {
            boolean succ = false;
            UMEqualizerPreset presets = null;

            ObjIn out = null;
            try
            {
                out = new ObjIn( new FileReader( f ) );
                // a preset holds its band values, and nothing else is read
                out.setObjectInputFilter( ObjectInputFilter.Config.createFilter( "com.solvato.widgets.master.UMEqualizerPreset;!*" ) );
                // The pattern admits only UMEqualizerPreset, and its trailing !* rejects every
                // other class.
                presets = ( UMEqualizerPreset ) out.readObject();
                succ = true;
            }
            catch ( IOException ex )
            {
                logger.log( Level.WARNING, "", ex );
            }
            catch ( ClassNotFoundException ex )
            {
                logger.log( Level.WARNING, "", ex );
            }
            finally
            {
                if ( out != null )
                    out.close();
            }

            if ( presets == null )
                return false;

            int[] bandValues =  presets.getBandValues();
            if ( bandValues == null )
            {
                logger.warning( "BandValues / presets of UMEqualizer = null!!! presets = " + presets );
                return false;
            }

            if ( bandValues.length != sliders.size() )
                succ = false;
            else
            {
                int len = bandValues.length;
                for ( int i=0; i<len; i++ )
                {
                    int iValue = bandValues[i];
                    sliders.get( i ).setValue( iValue );
                }
            }
            return succ;
        }
        return false;
    }

    @Override
    protected void paintComponent( Graphics g )
    {
        // Antialiasing is set before painting, and the lines are drawn after the background so
        // they appear on top of it.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        super.paintComponent( g );

        drawConnections( g2d );
    }

    /**
     * Joins the thumb centres of neighbouring bands in band order, converting each point from
     * slider to panel coordinates; a slider without UI is skipped, so the line runs from the
     * previous band straight to the next.
     */
    private void drawConnections( Graphics2D g2d )
    {
        g2d.setColor( UMUIManager.goldenBrown );
        g2d.setStroke( stroke );

        Point lastPoint = null;
        for ( MasterEqualizerSlider fader : sliders )
        {
            UMSliderUI ui = (UMSliderUI)fader.getUI();
            if ( ui == null )
                continue;
            Point p = ui.getThumbLocation();
            Image i = ui.getThumbImage();
            // The thumb location is its top-left corner, so half the thumb image's size is added
            // to reach its centre.
            p.translate( i.getWidth(null)/2, i.getHeight(null)/2 );

            p = SwingUtilities.convertPoint( fader, p , this );

            if ( lastPoint != null )
                g2d.drawLine( lastPoint.x, lastPoint.y, p.x, p.y );

            lastPoint = p;

        }

    }

    public void restoreFaderValues()
    {
        SystemPreferences pref = SystemPreferences.getInstance();

        // Applies saved values only where both arrays have an index; a shorter saved array leaves
        // later bands unchanged and extra entries are ignored. Each value set reaches the native
        // player through the band listener.
        int[] bandFaders = pref.master_getMasterEQFaderValues();
        if ( bandFaders != null )
        {
            for ( int i = 0; i < sliders.size(); i++ )
            {
                if ( i < bandFaders.length )
                    sliders.get( i ).setValue( bandFaders[i] );

            }
        }


        onOffButton.readState();			// Read State

    }

    public void onHide()
    {
    }

    public void resetFaders()
    {
        // The gain slider is reset first so that any band shift its listener makes happens before
        // the bands are centred and does not undo the centring.
        gainSlider.setValue( 0 );

        for ( int i=0; i < sliders.size(); i++ )
            sliders.get( i ).setValueCenter();

    }

    public void savePresetDialog()
    {
        FileChooserManager mgr = FileChooserManager.getInstance();
        JNativeFileChooser fcSave = mgr.getSaveEQSettingsFileChooser();
        fcSave.showSaveDialog();
        File f2 = fcSave.getSelectedFileWithExtension();

        if ( f2 != null )
            savePreset(f2);
    }

    /**
     * Copies each band value into a new preset sized to the slider count and writes it as one
     * object; returns false if the file cannot be opened or written, closing the stream in either
     * case.
     */
    public boolean savePreset(File f)
    {
        UMEqualizerPreset values = new UMEqualizerPreset( sliders.size() );
        ObjOut out = null;
        boolean succ = false;
        for ( int i=0; i< sliders.size(); i++ )
        {
            JSlider fader = sliders.get( i );
            int intValue =   fader.getValue();
            values.getBandValues()[i] = intValue;
        }

        try
        {
            out = new ObjOut( new FileWriter( f ) );
            out.writeObject( values );
            succ = true;
        }
        catch ( IOException ex )
        {
            logger.log( Level.WARNING, "", ex );
            succ = false;
        }
        finally
        {
            if ( out != null )
                out.close();
        }
        return succ;
    }

    public void storeFaderValues()
    {
        SystemPreferences pref = SystemPreferences.getInstance();

        // Stores values in band order, the same order restoreFaderValues applies them, and then
        // saves the on/off state.
        int[] bandFaders = new int[sliders.size()];

        for ( int i=0; i < sliders.size(); i++ )
        {
            JSlider fader = sliders.get( i );
            bandFaders[i] = fader.getValue();
        }

        pref.master_setMasterEQFaderValues( bandFaders );

        onOffButton.saveState();			// Save State

    }
    public void showMenu(Point p)
    {
        MasterEQMenu eqPopup = MasterEQMenu.getInstance( this );
        // The menu opens at p, taken relative to the menu button.
        eqPopup.show( menuButton, p.x, p.y );
    }


    /**
    * Reapplies the skin whenever the UI is updated.
    */
    @Override
    public void updateUI()
    {
        super.updateUI();
        // JPanel's own constructor calls updateUI before this class's fields are set, so skin is
        // still null then and the call does nothing; the constructor calls updateUI again once the
        // components exist.
        if(skin != null)
            applySkin();
    }

	public MEQOnOffButton getOnOffButton() {
		return onOffButton;
	}
}
