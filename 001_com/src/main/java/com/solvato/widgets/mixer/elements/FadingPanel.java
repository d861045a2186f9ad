/*
 * Builds the mixer's fading panel in two variants, a main instance and a copy instance, each
 * created lazily through its own synchronized accessor. The copy flag picks which
 * FadingDisplayComponent instance is shown and which skin XML root
 * ("mixer/switchable_panel/fadingpanel" or "widgets/widget[@id='fading']/fadingpanel") every skin
 * lookup uses. Construction creates the sub components in initComponents. Each updateUI call runs
 * applySkin, which reads "componentparams" attributes from the skin and sets them as layout
 * constraints on the display, the duration slider, the crossfader and the preset buttons. The
 * remaining methods mostly forward selection, clicks and values to those buttons and the slider.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMState;
import com.solvato.main.view.UMStateFlag;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonMasterSync;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.UMPanelUI;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.chroma.TransitionEffect;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

/**
 * The FadingPanel is a panel that shows the mixing controls like the fading curve preset buttons,
 * the fading display,
 * the fading duration slider,
 * the auto DJ, master sync, next and talk over buttons,
 * and, if available, a crossfader widget with its buttons.
 */
@SuppressWarnings("serial")
public class FadingPanel extends JXPanel {

    public static final int KIND_MAIN = 1;
    public static final int KIND_COPY = 2;

    public static FadingPanel instance;
    public static FadingPanel copyInstance;

    // sub elements
    protected FadingDurationSlider durationSlider;
    protected FadingPresetsButton presetButtonX;
    protected FadingPresetsButton presetButtonT;
    protected FadingPresetsButton presetButtonK;
    protected FadingPresetsButton presetButtonC;
    protected FadingDisplayComponent displayComponent;
    protected ButtonAutoDJ autoDjButton;
    protected ButtonTalkOver talkOverButton;
    protected ButtonNext nextButton;
    /**
     * Read by applySkinSettings through getSkinSettings.
     */
    protected MiddleConsolePanelSkinSettings cardSkinSettings = new MiddleConsolePanelSkinSettings("dualsoundplayer/middleconsole/panel2/cards/fadingpanel");
    protected MiddleConsolePanelSkinSettings switchableSkinSettings = new MiddleConsolePanelSkinSettings("mixer/switchable_panel/fadingpanel");
    private UMSkin skin;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private boolean copyInstanceFlag;
    private CrossFader crossFader;
    private CrossfadeLeftButton crossfadeLeftButton;
    private CrossfadeRightButton crossfadeRightButton;
    private CrossfadeResetButton crossfadeResetButton;
    private SystemPreferences preferences = SystemPreferences.getInstance();
    private UMState state;
    private ButtonMasterSync masterSyncButton;
    private MyMigLayout mainLayout;
    private JPanel autoDjPanel;
    private JPanel presetsPanel;
    private MyMigLayout crossfadeLayout;
    private JPanel crossfadeButtonsPanel;
    private ButtonGroup presetGroup;
    /**
     * Evaluated once, when the panel is constructed. initComponents builds the crossfader and its
     * buttons only if this is true or the panel is the copy instance, so a licence gained later
     * does not add them to an existing panel.
     */
    private boolean crossfaderEnabled = Player.hasCrossfaderLicence() || Player.hasCrossfaderExtension();
    private UMJToggleButton curvesToggle;
    private UMJToggleButton transitionToggle;
	private UMJToggleButton durationToggle;
	private MyMigLayout presetsLayout;
	private MyMigLayout buttonLayout;
	private boolean curvesShown;

    /**
     * Lazily creates the main panel; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized FadingPanel getInstance() {
        if (instance == null) {
            instance = new FadingPanel(false);
        }
        return instance;
    }

    public static synchronized FadingPanel getCopyInstance() {
        if (copyInstance == null) {
            copyInstance = new FadingPanel(true);
        }
        return copyInstance;
    }

    /**
     * The skin must be assigned before updateUI, because updateUI applies the skin only when it is
     * set. The JPanel super constructor also calls the overridden updateUI before this body runs,
     * while skin is still null, so nothing is skinned at that point. The first explicit updateUI
     * runs while every sub component field is still null, so applySkin styles only the panel
     * itself. The second one, after initComponents, sets the layout constraints of the new
     * children.
     */
    protected FadingPanel(boolean isCopyInstance) {
        this.copyInstanceFlag = isCopyInstance;

        skin = UMSkin.getInstance();
        state = new UMState(this);
        state.setState(new UMStateFlag(1, true));
        curvesShown = false;
        updateUI();
        initComponents();
        updateUI();

    }

    /**
     * A setting marked invisible hides the panel and returns before its position, size or
     * background are touched. A size is fixed as preferred, minimum and maximum size, so layouts
     * cannot stretch or shrink the panel. An image id replaces the panel UI with a UMPanelUI that
     * paints that skin resource as background.
     */
    public void applySkinSettings() {
        MiddleConsolePanelSkinSettings skinSettings = getSkinSettings();

        setVisible(skinSettings.visible);
        if (!skinSettings.visible) {
            return;
        }
        if (skinSettings.location != null) {
            setLocation(skinSettings.location);
        }
        if (skinSettings.size != null) {
            setSize(skinSettings.size);
            setPreferredSize(getSize());
            setMinimumSize(getSize());
            setMaximumSize(getSize());
        }
        if (skinSettings.imageID != null) {
            UMPanelUI ui = new UMPanelUI();
            ui.setBackgroundUrl(skin.getResource(skinSettings.imageID));
            setUI(ui);
        }
    }

    /**
     * Protected so that subclasses can return different settings; here it always returns the card
     * settings.
     */
    protected MiddleConsolePanelSkinSettings getSkinSettings() {
        return cardSkinSettings;
    }

    /**
     * Creates the sub components and lays them out.
     */
    public void initComponents() {

        setOpaque(false);

        // The copy panel shows the copy display component, which FadingMode.applyMode updates
        // together with the main one.
        if (copyInstanceFlag) {
            displayComponent = FadingDisplayComponent.getCopyInstance();
        } else {
            displayComponent = FadingDisplayComponent.getInstance();
        }

        presetGroup = new ButtonGroup();

        // The second argument is 0, 1, 3 or 2, the same values as FadingMode's MODE_NORMAL,
        // MODE_SPLIT, MODE_ONE_SIDED and MODE_CUSTOM.
        presetButtonX = new FadingPresetsButton(copyInstanceFlag, 0, "mixer,b_fpx", "fpx", "fadingModeX");
        presetButtonT = new FadingPresetsButton(copyInstanceFlag, 1, "mixer,b_fpt", "fpx", "fadingModeT");
        presetButtonK = new FadingPresetsButton(copyInstanceFlag, 3, "mixer,b_fpk", "fpk", "fadingModeK");
        presetButtonC = new FadingPresetsButton(copyInstanceFlag, 2, "mixer,b_fpc", "fpc", "fadingModeC");
        
        // Overrides updateUI so that every UI refresh re-reads this toggle's skin element, picked
        // by the copy flag. Skinning is skipped when no skin is loaded or the element is absent;
        // the other anonymous toggles and panels below follow the same pattern.
        transitionToggle = new UMJToggleButton() {

            @Override
            public void updateUI() {
                super.updateUI();
                if (skin != null) {
                    Element elem = null;
                    if (copyInstanceFlag) {
                        elem = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='fadingTransitionmodeButton']");
                    } else {
                        elem = skin.getElementNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='fadingTransitionmodeButton']");
                    }
                    if (elem != null) {
                        HC_Skinning.skinButton(elem, this);
                    }
                }
            }
        };

        transitionToggle.setText("VideoT");
        // Builds one checkbox item per TransitionEffect. The ButtonGroup keeps at most one item
        // checked, and the item for the controller's current effect starts checked. Items are
        // checked only here and by user clicks.
        final JPopupMenu menu = new JPopupMenu();
        ButtonGroup menu_cb_group = new ButtonGroup();
        for(final TransitionEffect transitionEffect : TransitionEffect.values()){
            final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
            if(transitionEffect == VideoMixController.getInstance().getCurrenttransitioneffect()){
                menuItem.setState(true);
            }
            menuItem.setText(transitionEffect.getName());
            menuItem.setActionCommand(transitionEffect.getName());
            // Choosing an item sets the effect on VideoMixController and unselects the toggle. The
            // next press then selects the toggle again, and its item listener reopens the menu.
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if(menuItem.getState()){
                        menuItem.setState(true);
                    }
                    else{
                        menuItem.setState(false);
                    }
                    VideoMixController.getInstance().setCurrenttransitioneffect(transitionEffect);
                    transitionToggle.setSelected(false);
                }
            });
            menu.add(menuItem);
            menu_cb_group.add(menuItem);
        }
        // Only the change to SELECTED opens the popup; deselecting does nothing.
        transitionToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Checks if button is selected
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if(e.getSource() instanceof UMJToggleButton){
                        UMJToggleButton button = (UMJToggleButton) e.getSource();
                        menu.show(button,button.getBounds().x,button.getBounds().y);
                    }
                }
            }
        });

        curvesToggle = new UMJToggleButton() {
            @Override
            public void updateUI() {
                super.updateUI();
                if (skin != null) {
                    Element elem = null;
                    if (copyInstanceFlag) {
                        elem = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='fadingCurveButton']");
                    } else {
                        elem = skin.getElementNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='fadingCurveButton']");
                    }
                    if (elem != null) {
                        HC_Skinning.skinButton(elem, this);
                    }
                }
            }
        };
        curvesToggle.setText("Curves");
        // Selecting the curves toggle shows the preset buttons and hides the transition toggle,
        // and deselecting does the reverse, so only one of them takes space in the button column.
        curvesToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Checks if button is selected
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    curvesShown = true;
                    presetsPanel.setVisible(curvesShown);
                    transitionToggle.setVisible(!curvesShown);
                }else{
                	curvesShown = false;
                    presetsPanel.setVisible(curvesShown);
                    transitionToggle.setVisible(!curvesShown);
                }
                curvesShown = !curvesShown;
            }
        });
        durationToggle = new UMJToggleButton() {
            @Override
            public void updateUI() {
                super.updateUI();
                if (skin != null) {
                    Element elem = null;
                    if (copyInstanceFlag) {
                        elem = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='fadingDurationButton']");
                    } else {
                        elem = skin.getElementNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='fadingDurationButton']");
                    }
                    if (elem != null) {
                        HC_Skinning.skinButton(elem, this);
                    }
                }
            }
        };
        // Drives the slider's visibility through setDurationVisible, which touches the toggle only
        // when its state differs from the requested one.
        durationToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Checks if button is selected
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    setDurationVisible(true);
                }else{
                	setDurationVisible(false);
                }
            }
        });
        
        // Build UI
        mainLayout = new MyMigLayout("", "", "");

        setLayout(mainLayout);

        // Added without constraints; applySkin later sets them from the skin's "componentparams".
        add(displayComponent);
        
        // preset buttons
        presetsPanel = new JPanel();
        // Hidden at first because curvesShown starts false; the curves toggle shows it.
        presetsPanel.setVisible(curvesShown);
        presetsPanel.setOpaque(false);
        // The buttons are added without cell constraints, so their place in this grid comes from
        // applySkin.
        presetsLayout = new MyMigLayout("inset 0, gap 0", "[][]", "[][]");
        presetsPanel.setLayout(presetsLayout);
        presetsPanel.add(presetButtonX);
        presetsPanel.add(presetButtonK);
        presetsPanel.add(presetButtonT);
        presetsPanel.add(presetButtonC);
        //grouping of the buttons
        presetGroup.add(presetButtonX);
        // The group makes the four presets mutually exclusive, which cyclePresets and
        // getSelectedPresetButton rely on.
        presetGroup.add(presetButtonT);
        presetGroup.add(presetButtonK);
        presetGroup.add(presetButtonC);
        
        JPanel buttonpanel = new JPanel();
        buttonpanel.setOpaque(false);
        // One column of four rows: curves toggle, presets, transition toggle and duration toggle.
        // The transition toggle is added only when isSolvaToProEntertain is true; otherwise row 2
        // stays empty.
        buttonLayout = new MyMigLayout("inset 0, gap 0, hidemode 2,flowy, wrap 1","[]", "[][][][]");
        buttonpanel.setLayout(buttonLayout);
        buttonpanel.add(curvesToggle,"cell 0 0, grow, h 20!");
        buttonpanel.add(presetsPanel,"cell 0 1");
        if(preferences.isSolvaToProEntertain()){
            buttonpanel.add(transitionToggle,"cell 0 2, grow, h 20!");
        }
        buttonpanel.add(durationToggle,"cell 0 3, grow, h 20!");
        
        // Placed at cell 2 0 of the main layout, spanning three rows.
        add(buttonpanel, "cell 2 0,span 1 3,grow");
        
        durationSlider = new FadingDurationSlider(copyInstanceFlag);
        durationSlider.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });
        add(durationSlider);
        
        // auto DJ buttons
        autoDjPanel = new JPanel() {
            @Override
            public void updateUI() {
                super.updateUI();
                if (skin != null) {
                    Element elCrossfaderButtons = null;
                    if (!copyInstanceFlag) {
                        elCrossfaderButtons = skin.getElementNew("mixer/switchable_panel/fadingpanel/automixpanel");
                    } else {
                        elCrossfaderButtons = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/automixpanel");
                    }
                    if (elCrossfaderButtons != null) {
                        HC_Skinning.skinComponent(elCrossfaderButtons, this);
                    }
                }
            }
        };

        autoDjPanel.setOpaque(false);
        autoDjPanel.setLayout(new MyMigLayout("", "", ""));

        autoDjButton = new ButtonAutoDJ(copyInstanceFlag);
        masterSyncButton = new ButtonMasterSync(copyInstanceFlag);
        nextButton = new ButtonNext(null, copyInstanceFlag);
        talkOverButton = new ButtonTalkOver(copyInstanceFlag);

        autoDjPanel.add(autoDjButton);
        autoDjPanel.add(masterSyncButton);
        autoDjPanel.add(nextButton);
        autoDjPanel.add(talkOverButton);
     
        add(autoDjPanel);

        // The crossfader and its buttons exist only on the copy panel or with a crossfader licence
        // or extension. Otherwise crossFader and the three crossfade button fields stay null,
        // their getters return null, and applySkin skips the crossfader.
        if (copyInstanceFlag || crossfaderEnabled) {
            crossFader = new CrossFader(true);
            add(crossFader);
            // A 0 by 0 minimum size lets the layout shrink the crossfader as far as it needs.
            crossFader.setMinimumSize(new Dimension(0, 0));

            crossfadeButtonsPanel = new JPanel() {
                @Override
                public void updateUI() {
                    super.updateUI();
                    if (skin != null) {
                        Element elCrossfaderButtons = null;
                        if (!copyInstanceFlag) {
                            elCrossfaderButtons = skin.getElementNew("mixer/switchable_panel/fadingpanel/cfButtonsPanel");
                        } else {
                            elCrossfaderButtons = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel/cfButtonsPanel");
                        }
                        if (elCrossfaderButtons != null) {
                            HC_Skinning.skinComponent(elCrossfaderButtons, this);
                        }
                    }
                }
            };

            crossfadeLeftButton = new CrossfadeLeftButton(true);
            crossfadeResetButton = new CrossfadeResetButton(true);
            crossfadeRightButton = new CrossfadeRightButton(true);

            crossfadeButtonsPanel.setLayout(new MyMigLayout("", "", ""));

            crossfadeButtonsPanel.setOpaque(false);
            crossfadeButtonsPanel.add(crossfadeLeftButton);
            crossfadeButtonsPanel.add(crossfadeResetButton);
            crossfadeButtonsPanel.add(crossfadeRightButton);

            add(crossfadeButtonsPanel);
            
            // These children are refreshed here only when the crossfader branch runs. Outside it,
            // only the crossfader, the duration toggle and the talk-over button get an explicit
            // updateUI.
            autoDjPanel.updateUI();
            crossfadeButtonsPanel.updateUI();
            autoDjButton.updateUI();
            nextButton.updateUI();
            talkOverButton.updateUI();

        }
        if (crossFader != null) {
            crossFader.updateUI();
        }

        if (durationToggle != null) {
        	durationToggle.updateUI();
        }

        // update talkover button after all other elements have been added
        talkOverButton.updateUI();
    }
    


    /**
     * Touches the toggle only when its state differs from show, so a call coming from the toggle's
     * own item listener, where the states already match, does not set it again.
     */
    public void setDurationVisible(boolean show) {
        durationSlider.setVisible(show);
        if (show != durationToggle.isSelected()) {
            durationToggle.setSelected(show, true);
        }
    }

    public FadingPresetsButton getPresetButtonX() {
        return presetButtonX;
    }

    public FadingPresetsButton getPresetButtonT() {
        return presetButtonT;
    }

    public FadingPresetsButton getPresetButtonK() {
        return presetButtonK;
    }

    public FadingPresetsButton getPresetButtonC() {
        return presetButtonC;
    }

    public ButtonNext getNextButton() {
        return nextButton;
    }

    public ButtonTalkOver getTalkOverButton() {
        return talkOverButton;
    }

    public CrossfadeLeftButton getCrossfadeLeftButton() {
        return crossfadeLeftButton;
    }

    public CrossfadeResetButton getCrossfadeResetButton() {
        return crossfadeResetButton;
    }

    public CrossfadeRightButton getCrossfadeRightButton() {
        return crossfadeRightButton;
    }

    public FadingDisplayComponent getDisplayComponent() {
        return displayComponent;
    }

    public FadingDurationSlider getDurationSlider() {
        return durationSlider;
    }

    public UMState getState() {
        return state;
    }

    /**
     * Flips the current selection through the one-argument setSelected.
     */
    public void toggleAutoDj() {
        autoDjButton.setSelected(!autoDjButton.isSelected());
    }

    public ButtonAutoDJ getAutoDjButton() {
        return autoDjButton;
    }

    public ButtonMasterSync getMasterSyncButton() {
        return masterSyncButton;
    }

    /**
     * The value comes from the system preferences alone, in milliseconds, so every player panel
     * gets the same duration.
     */
    public long getFadingDuration(SoundPlayerPanel soundPlayerPanel) {
        return preferences.mixer_getFadingDurationAsMS();
    }

    /**
     * Reinitialises the fading display.
     */
    public void refreshDisplay() {
        displayComponent.init();
    }

    public boolean isAutoDjSelected() {
        return getAutoDjButton().isSelected();
    }

    public void clickNext() {
        // A zero press time makes the click fire the button's listeners without holding a visible
        // pressed state.
        nextButton.doClick(0);
    }

    /**
     * Does nothing when the panel is not in a container.
     */
    public void removeFromParent() {
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }
    }

    /**
     * Mode 2 uses doClick, so the custom preset's action listeners run as if the user had clicked
     * it; the other presets are only set selected. Any value outside 0 to 3 selects X; for
     * example, 3 selects K.
     */
    public void selectPreset(int mode) {
        switch (mode) {
            case 0:
                presetButtonX.setSelected(true);
                break;
            case 1:
                presetButtonT.setSelected(true);
                break;
            case 2:
                presetButtonC.doClick();
                break;
            case 3:
                presetButtonK.setSelected(true);
                break;
            default:
                presetButtonX.setSelected(true);
        }
    }

    /**
     * Checks K, then C, then T, and falls back to X, so X is also returned when no preset is
     * selected.
     */
    public AbstractButton getSelectedPresetButton()
    {
        if (presetButtonK.isSelected()) {
            return presetButtonK;
        }
        else {
            if (presetButtonC.isSelected()) {
                return presetButtonC;
            }
            else {
                if (presetButtonT.isSelected()) {
                    return presetButtonT;
                }
                else {
                    return presetButtonX;
                }
            }
        }
    }


    public void setAutoDjSelected(boolean on) {
        autoDjButton.setSelected(on);
    }

    public void setDurationValue(double value) {
        durationSlider.setValue(value);
    }

    /**
     * Every lookup is relative to the root element chosen by the copy flag. The display, slider
     * and crossfader get constraints in the main layout, and the preset buttons get them in
     * presetsLayout. Each step checks its component and element, so a missing piece is skipped.
     * Any exception from a malformed skin is logged as a warning and ends the method, leaving
     * constraints set by earlier steps in place.
     */
    public void applySkin() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        Element elFadingPresetsX;
        Element elFadingPresetsT;
        Element elFadingPresetsK;
        Element elFadingPresetsC;
        Element elFadingDurationSlider;
        Element elCrossfader;
        Element elFadingDisplayComponent;

        logger.fine("Skinning FadingPanel...");
        try {
            MyMigLayout layout = getMainLayout();
            Element rootEl = null;
            if (!copyInstanceFlag) {
                rootEl = skin.getElementNew("mixer/switchable_panel/fadingpanel");
            } else {
                rootEl = skin.getElementNew("widgets/widget[@id='fading']/fadingpanel");
            }

            HC_Skinning.skinComponent(rootEl, this);

            if (displayComponent != null) {
            	elFadingDisplayComponent = skin.getElementNew(rootEl, "fading_display");
            	if(elFadingDisplayComponent != null && displayComponent != null){
            		Element elFadingDisplayComponent_ComponentParams = elFadingDisplayComponent.getChild("settings");
            		if(elFadingDisplayComponent_ComponentParams != null){
            			if(elFadingDisplayComponent_ComponentParams.getAttributeValue("componentparams") != null){
            				layout.setComponentConstraints(displayComponent, elFadingDisplayComponent_ComponentParams.getAttributeValue("componentparams"));
            			}
            		}
            	}
            }
            if (durationSlider != null) {
            	elFadingDurationSlider = skin.getElementNew(rootEl, "slider[@id='fadingDuration']");
            	if(elFadingDurationSlider != null){
            		Element elFadingDurationSlider_ComponentParams = elFadingDurationSlider.getChild("settings");
            		if(elFadingDurationSlider_ComponentParams != null){
            			if(elFadingDurationSlider_ComponentParams.getAttributeValue("componentparams") != null){
            				layout.setComponentConstraints(durationSlider, elFadingDurationSlider_ComponentParams.getAttributeValue("componentparams"));
            			}
            		}
            		// Whenever the skin defines the duration slider, skinning hides it and
            		// unselects its toggle, so each skin reload collapses the slider.
            		setDurationVisible(false);
            	}
            }
            if (presetButtonX != null) {
            	elFadingPresetsX = skin.getElementNew(rootEl, "togglebutton[@id='fadingModeX']");
            	if(elFadingPresetsX != null){
            		Element elFadingPresetsX_ComponentParams = elFadingPresetsX.getChild("settings");
            		if(elFadingPresetsX_ComponentParams != null){
            			if(elFadingPresetsX_ComponentParams.getAttributeValue("componentparams") != null){
            				presetsLayout.setComponentConstraints(presetButtonX, elFadingPresetsX_ComponentParams.getAttributeValue("componentparams"));
            			}
            		}
            	}
            }
            if (presetButtonT != null) {
            	elFadingPresetsT = skin.getElementNew(rootEl, "togglebutton[@id='fadingModeT']");
            	if(elFadingPresetsT != null){
            		Element elFadingPresetsT_ComponentParams = elFadingPresetsT.getChild("settings");
            		if(elFadingPresetsT_ComponentParams != null){
            			if(elFadingPresetsT_ComponentParams.getAttributeValue("componentparams") != null){
            				presetsLayout.setComponentConstraints(presetButtonT,elFadingPresetsT_ComponentParams.getAttributeValue("componentparams"));
            			}
            		}
            	}
            }

            if (presetButtonK != null) {
            	elFadingPresetsK = skin.getElementNew(rootEl, "togglebutton[@id='fadingModeK']");
            	if(elFadingPresetsK != null){
            		Element elFadingPresetsK_ComponentParams = elFadingPresetsK.getChild("settings");
            		if(elFadingPresetsK_ComponentParams != null){
            			if(elFadingPresetsK_ComponentParams.getAttributeValue("componentparams") != null){
            				presetsLayout.setComponentConstraints(presetButtonK,elFadingPresetsK_ComponentParams.getAttributeValue("componentparams"));
            			}
            		}
            	}
            }
            if (presetButtonC != null) {
            	elFadingPresetsC = skin.getElementNew(rootEl, "togglebutton[@id='fadingModeC']");
            	if(elFadingPresetsC != null){
            		Element elFadingPresetsC_ComponentParams = elFadingPresetsC.getChild("settings");
            		if(elFadingPresetsC_ComponentParams != null){
            			if(elFadingPresetsC_ComponentParams.getAttributeValue("componentparams") != null){
            				presetsLayout.setComponentConstraints(presetButtonC,elFadingPresetsC_ComponentParams.getAttributeValue("componentparams"));
            			}
            		}
            	}
            }
            if (crossFader != null) {
            	elCrossfader = skin.getElementNew(rootEl, "slider[@id='crossfader']");
            	if(elCrossfader != null){
            		Element elCrossfader_ComponentParams = elCrossfader.getChild("settings");
            		if(crossFader != null && elCrossfader_ComponentParams != null
            				&& elCrossfader_ComponentParams.getAttributeValue("componentparams") != null){
            			layout.setComponentConstraints(crossFader, elCrossfader_ComponentParams.getAttributeValue("componentparams"));
            		}
            	}
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", e);
        }



    }


    /**
     * Cycles X to K to T to C and back to X. If no preset is selected, nothing changes. Only
     * setSelected is used, so unlike selectPreset with mode 2 no click is simulated.
     */
    public void cyclePresets() {
        if (presetButtonK.isSelected()) {
            presetButtonT.setSelected(true);
        } else if (presetButtonT.isSelected()) {
            presetButtonC.setSelected(true);
        } else if (presetButtonX.isSelected()) {
            presetButtonK.setSelected(true);
        } else if (presetButtonC.isSelected()) {
            presetButtonX.setSelected(true);
        }

    }

    /**
     * Reapplies the skin on every call, then sets the panel transparent. Without a skin, only the
     * default UI is installed.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (skin != null) {
            applySkin();
            setOpaque(false);
        }
    }

    public void clear() {
    }

    public MyMigLayout getMainLayout() {
        return mainLayout;
    }

    /**
     * Forwards both flags to the button's two-argument setSelected, unlike setAutoDjSelected,
     * which uses the one-argument form.
     */
    public void setAutoDjSelectedSilently(boolean selected, boolean onlyInGUI) {
        autoDjButton.setSelected(selected, onlyInGUI);
    }

    public void setAutoDjChecked(boolean selected) {
        autoDjButton.setSelected(selected);
    }

    /**
     * Selects the auto DJ button rather than changing its enabled state, the same as
     * setAutoDjChecked.
     */
    public void setAutoDjEnabled(boolean enabled) {
        autoDjButton.setSelected(enabled);
    }
}
