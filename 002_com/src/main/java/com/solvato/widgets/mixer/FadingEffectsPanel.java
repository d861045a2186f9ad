/*
 * Builds the centre column of the mixer: a Crossfader slider, four SourceButton radio buttons, and
 * a card panel whose "fadingDisplay" card holds the shared FaderPanel, an AutoFadeCheckBox, a
 * FadeCheckBox, a TovToggle and a TovButton. The constructor builds everything and then shows that
 * card. Other code drives the panel through its public methods. These click the auto-fade box,
 * start a fade and read back its worker, and save or restore the crossfader value in
 * AppPreferences. MixerPanel calls saveGain and loadGain from resetPanels and refreshPanels.
 */
package com.solvato.widgets.mixer;

import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.dualsoundplayer.AutoFadeCheckBox;
import com.solvato.widgets.dualsoundplayer.FadeCheckBox;
import com.solvato.widgets.mixer.elements.CueButton;
import com.solvato.widgets.mixer.elements.Crossfader;
import com.solvato.widgets.mixer.elements.FaderPanel;
import com.solvato.widgets.mixer.elements.SourceButton;
import com.solvato.widgets.mixer.elements.TovButton;
import com.solvato.widgets.mixer.elements.TovToggle;

import java.awt.CardLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import org.jdesktop.swingworker.SwingWorker;

public final class FadingEffectsPanel extends JPanel{
    
    private MixerPanel mixer;
    private JPanel cardPanel;
    private JPanel effectsPanel;
    private FaderPanel fadingButton;
    private Crossfader gainSlider;
    private FadeCheckBox eqButton;
    private AutoFadeCheckBox eqToggle;
    private TovToggle eqKnob;
    private TovButton eqPanel;
    private AppPreferences preferences = AppPreferences.getInstance();

    public FadingEffectsPanel(MixerPanel mixer){
        setDoubleBuffered(true);
        this.mixer = mixer;
        MixerPanel.getSoundPlayer();
        MixerPanel.getSoundPlayer();
        setSize(187, 287);
        setOpaque(false);  // important, to avoid drawing bacground
        initComponents();
        showFadingDisplay();
    }
    private void initComponents(){
        setLayout(null);
        // The crossfader is built first because the FadeCheckBox below takes it as an argument.
        gainSlider = new Crossfader(this.mixer);
        add(gainSlider);
        // FaderPanel comes from getInstance, so adding it to effectsPanel moves that one shared
        // component here, since Swing removes a component from any earlier parent.
        fadingButton = FaderPanel.getInstance();
        fadingButton.setBounds(0,20,120,70);
        effectsPanel = new JPanel(null);
        effectsPanel.setOpaque(false);
        effectsPanel.add(fadingButton);
        // setup fading radio buttons
        ButtonGroup group = new ButtonGroup();
        SourceButton fadingModeX = new SourceButton(0, "mixer,b_fpx", "fpx", "fadingModeX");
        group.add(fadingModeX);
        this.add(fadingModeX);
        
        SourceButton fadingModeT = new SourceButton(1, "mixer,b_fpt", "fpx", "fadingModeT");
        group.add(fadingModeT);
        this.add(fadingModeT);
        
        SourceButton fadingModeK = new SourceButton(3, "mixer,b_fpk", "fpk", "fadingModeK");
        group.add(fadingModeK);
        this.add(fadingModeK);    
        
        SourceButton fadingModeC = new SourceButton(2, "mixer,b_fpc", "fpc", "fadingModeC");
        group.add(fadingModeC);
        this.add(fadingModeC);    
        
        eqToggle = new AutoFadeCheckBox();
        // Places the auto-fade box just under the FaderPanel, at y = 20 + 70 - 2 = 88.
        eqToggle.setLocation(0, fadingButton.getY()+fadingButton.getHeight() - 2);

        effectsPanel.add(eqToggle);

        eqButton = new FadeCheckBox(this.gainSlider);
        // Puts the fade box on the same row, 8 pixels to the right of the auto-fade box.
        eqButton.setLocation(eqToggle.getWidth()+8, eqToggle.getY());
        effectsPanel.add(eqButton);
        
        eqKnob = new TovToggle();
        effectsPanel.add(eqKnob);
        
        eqPanel = new TovButton();
        effectsPanel.add(eqPanel);
        
        cardPanel = new JPanel();
        cardPanel.setLayout(new CardLayout());
        cardPanel.setOpaque(false);
        cardPanel.setBounds(28, 20, 150, 150);
        add(cardPanel);
        // The card name must match the one showFadingDisplay selects.
        cardPanel.add(effectsPanel,"fadingDisplay");
        CueButton cueK = new CueButton(this);
        cueK.setCueEnabled(false);
        cueK.setBounds(10, 27, 25, 25);
    }
    /**
     * Called from the constructor after initComponents, because cardPanel must exist before its
     * layout can be read.
     */
    public final void showFadingDisplay(){
        CardLayout cl = (CardLayout)(cardPanel.getLayout());
        cl.show(cardPanel, "fadingDisplay");
    }
    public final Crossfader getGainSlider() {
        return gainSlider;
    }
    /**
     * Clicks only when the box is unselected, so repeated calls leave it selected and never turn
     * it off. doClick fires the box's listeners as a real click would.
     */
    public final void toggleEq(){
        if(!eqToggle.isSelected()) eqToggle.doClick();
    }
    /**
     * The worker is read only after doClick has run the box's listeners.
     */
    public final SwingWorker startFadeWorker(){
        eqButton.doClick();
        return eqButton.getFadeWorker();
    }
    public final void showEqFader(){
        CardLayout cl = (CardLayout)(cardPanel.getLayout());
        cl.show(cardPanel, "eq_fader");
    }
    public final TovToggle getEqKnob() {
        return eqKnob;
    }
    public final TovButton getEqPanel() {
        return eqPanel;
    }
    /**
     * Stores the crossfader position in AppPreferences so that loadGain can restore it later.
     */
    public final void saveGain(){
        preferences.setCrossfader(gainSlider.getValue());
    }
    public final void loadGain(){
        gainSlider.setValue(preferences.getCrossfader());
    }
}
