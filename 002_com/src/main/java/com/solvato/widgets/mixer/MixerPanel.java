/*
 * Holds the whole mixer as a single panel that is created lazily. It places two deck panels and
 * the fading panel side by side with absolute positions, and it paints a skin image as its
 * background. getInstance builds the children, applies the crossfade gains and then pulls the
 * saved state into the controls. resetPanels does the reverse and pushes the controls' state back
 * out. The deck panels reach the sound player through the static getSoundPlayer.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.SkinLoader;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.mixer.elements.CrossfadeBalancer;

import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

public final class MixerPanel extends JPanel{
    
    private static MixerPanel instance;
    private DeckAPanel deckOne;
    private DeckBPanel deckTwo;
    private FadingEffectsPanel sidePanel;
    private SkinLoader skin;
    private Logger logger;
    private boolean mixerEnabled = false;
    
    public static MixerPanel getInstance(){
        // Lazy creation with no locking, so the first call must happen on a single thread.
        if(instance == null){
            instance = new MixerPanel();
            // Children are built after instance is assigned, so a getInstance call made while they
            // are constructed returns this object instead of creating another.
            instance.initComponents();
            CrossfadeBalancer.applyCrossfadeGains();
            // Runs after the gains are applied, so the decks and crossfader are refreshed from the
            // model and preferences.
            instance.refreshPanels();
        }
        return instance;
    }
    private void initComponents(){
        setLayout(null);
        // Deck one sits at x 0, the fading panel at x 420 and deck two at x 544, all at y 0.
        deckOne = new DeckAPanel(this);
        deckOne.setLocation(0,0);
        add(deckOne);
        Dimension size = deckOne.getSize();
        System.out.println("size = "+ size);
        deckTwo = new DeckBPanel(this);
        deckTwo.setLocation(544,0);
        add(deckTwo);
        sidePanel = new FadingEffectsPanel(this);
        sidePanel.setLocation(420,0);
        add(sidePanel);
        

    }
    /**
     * loadSkin is called explicitly here. The JPanel super-constructor has already called updateUI
     * while skin was still null, and that call did nothing.
     */
    private MixerPanel(){
        logger = Logger.getLogger(getClass().getName());
        skin = SkinLoader.getInstance();
        setSize(1014,305);
        loadSkin();
    }
    public final DeckAPanel getDeckOne(){
        return this.deckOne;
    }
    public final FadingEffectsPanel getSidePanel(){
        return this.sidePanel;
    }
    public final DeckBPanel getDeckTwo(){
        return this.deckTwo;
    }
    public static DualSoundPlayer getSoundPlayer(){
        // Every deck panel gets its player through here, so the main frame's sound player must
        // exist before the mixer is built.
        return MainFrame.setFrameIcon().getSoundPlayer();
    }
    @Override
    public final Dimension getPreferredSize(){
        // Fixed to match the size set in the constructor, since no layout manager computes it.
        return new Dimension(1014,305);
    }
    private void loadSkin(){
        // A missing skin leaves the default panel UI in place and only logs a warning.
        if(this.skin == null){
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Create Mixer Skin...");
        MixerBackgroundUI ui = new MixerBackgroundUI();
        try{
            Element mixerElement = this.skin.getElement("mixer,background");
            // The URL must be set before setUI, because installing the UI loads the image from it.
            ui.setImageUrl(
                this.skin.getSkinResource(
                    mixerElement.getAttributeValue("img")
                )
            );
            setUI(ui);
        } catch(Exception e){
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load mixer background image", e);
        }
    }
    private void reloadSkin(){
        loadSkin();
    }
    @Override
    public final void updateUI(){
         // The null check also covers the call made by the JPanel constructor before skin is
         // assigned.
         if(this.skin != null)
             reloadSkin();
    }
    /**
     * Writes deck state to the models and the crossfader value to preferences. refreshPanels reads
     * them back.
     */
    public final void resetPanels(){
        deckOne.resetAll();
        sidePanel.saveGain();
        deckTwo.resetAll();
    }
    private void refreshPanels(){
        deckOne.refreshAll();
        sidePanel.loadGain();
        deckTwo.refreshAll();
    }
    public static void stopAnimation(){
        AnimationTimer.getInstance().stopTimer();
    }

    public final boolean isMixerEnabled() {
        return mixerEnabled;
    }

    public final void setMixerEnabled(boolean mixerEnabled) {
        this.mixerEnabled = mixerEnabled;
    }
}
