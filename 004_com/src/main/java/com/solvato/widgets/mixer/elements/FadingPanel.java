/*
 * Builds and skins the mixer's fading controls: four mutually exclusive fading-mode preset
 * buttons, a duration toggle that shows or hides a duration slider, a fading display, and auto-DJ,
 * master-sync, next and talk-over buttons. A crossfader with left, reset and right buttons is
 * added for the copy panel, or when NativeAudioPlayer reports isHome or isHomeDemo. Two lazily
 * created instances exist, a main one and a copy one. The copy flag selects which skin subtree
 * every skinning step reads and which shared FadingDisplayComponent is shown. Construction runs
 * updateUI, then createComponents, then updateUI again, so the root skin is applied first and the
 * skin's per-component layout constraints are applied once the children exist. Other code drives
 * the panel through its accessors and its mode, auto-DJ and duration setters, while the fading
 * duration itself is read from SystemPreferences.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMState;
import com.solvato.main.view.UMStateFlag;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonMasterSync;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.UMPanelUI;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;
import org.jdom.Element;

/**
 * This is the UI element containing the fading controls.
 */
public class FadingPanel extends JXPanel  {
	public static final int MODE_X = 1;
	public static final int MODE_T = 2;
	/**
	 * Lazily created by getInstance; it is the panel built with copyMode false.
	 */
	public static FadingPanel instance;
	public static FadingPanel copyInstance;
	protected FadingDurationSlider durationSlider;
	protected FadingPresetsButton presetsXButton;
	protected FadingPresetsButton presetsTButton;
	protected FadingPresetsButton presetsKButton;
	protected FadingPresetsButton presetsCButton;
	protected FadingDisplayComponent displayComponent;
	protected ButtonAutoDJ autoDJButton;
	protected ButtonTalkOver talkOverButton;
	protected ButtonNext nextButton;
	/**
	 * Returned by getSkinSettings and read by applyPanelSettings for visibility, location, size
	 * and background image.
	 */
	protected MiddleConsolePanelSkinSettings panelSkinSettings = new MiddleConsolePanelSkinSettings("dualsoundplayer/middleconsole/panel2/cards/fadingpanel");
	protected MiddleConsolePanelSkinSettings switchablePanelSkinSettings = new MiddleConsolePanelSkinSettings("mixer/switchable_panel/fadingpanel");
	private UMSkin skin;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Set once in the constructor before any child is created; it picks the skin paths and the
	 * display instance.
	 */
	private boolean copyMode;
	private CrossFader crossFader;
	private CrossfadeLeftButton crossfadeLeftButton;
	private CrossfadeRightButton crossfadeRightButton;
	private CrossfadeResetButton crossfadeResetButton;
	private SystemPreferences preferences = SystemPreferences.getInstance();
	private UMState state;
	private ButtonMasterSync masterSyncButton;
	private MyMigLayout layout;
	private JPanel crossfaderButtonsPanel;
	private MyMigLayout crossfaderLayout;
	private JPanel crossfadePanel;
	private ButtonGroup presetsGroup;
	/**
	 * Evaluated once per panel; when false and the panel is not a copy, no crossfader or crossfade
	 * buttons are built and their getters return null.
	 */
	private boolean hasCrossfader = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();
	private UMJToggleButton durationToggleButton;

	
	/**
	 * Returns the main FadingPanel, creating it on first use.
	 * @return Singleton instance.
	 */
	public synchronized static FadingPanel getInstance() {
		// Both accessors are synchronized on the class, so concurrent first calls create only one
		// panel of each kind; the main and copy panels are separate objects.
		if (instance == null) {
			instance = new FadingPanel(false);
		} 
		return instance;
	}
	
	/**
	 * Returns the copy FadingPanel, creating it on first use.
	 * @return Copy instance.
	 */
	public synchronized static FadingPanel getCopyInstance() {
		if (copyInstance == null) {
			copyInstance = new FadingPanel(true);
		} 
		return copyInstance;
	}
			
	/**
	 * Protected constructor - use the static accessors.
	 * @see FadingPanel#getInstance()
	 * @see FadingPanel#getCopyInstance()
	 */
	protected FadingPanel(boolean isCopyInstance) {
		// copyMode must be set before updateUI and createComponents, because both read it to
		// choose skin paths.
		this.copyMode = isCopyInstance;
		skin = UMSkin.getInstance();
		state = new UMState(this);
		state.setState(new UMStateFlag(1, true));
		// First skin pass, run before any child exists: applySkin only skins the panel itself,
		// because each per-component block is skipped by its null check.
		updateUI();
		createComponents();
		// Second pass, which now applies the skin's componentparams constraints to the children
		// added under the MigLayout.
		updateUI();
	}
	
	
	
	public void applyPanelSettings(){
		MiddleConsolePanelSkinSettings ss = getSkinSettings();
		// Visibility is applied even when false; a hidden panel returns early and keeps its
		// previous location, size and UI delegate.
		setVisible(ss.visible);
		
		if (!ss.visible){ 
			return;
		}
		
		if (ss.location != null ){
			setLocation(ss.location);
		} 
		if (ss.size != null){
			setSize(ss.size);
			// Preferred, minimum and maximum sizes are pinned to the skin size so that a parent
			// layout cannot stretch or shrink the panel.
			setPreferredSize(getSize());
			setMinimumSize(getSize());
			setMaximumSize(getSize());
		}
		if (ss.backgroundImage != null){
			// A configured background image replaces the panel's UI delegate with a UMPanelUI that
			// carries the image.
			UMPanelUI ui = new UMPanelUI();
			ui.setBackgroundImage(skin.getResource(ss.backgroundImage));
			setUI(ui);
		}
	}
	
	/**
	 * Overridable hook; here it returns the settings built for the middle-console skin path.
	 */
	protected MiddleConsolePanelSkinSettings getSkinSettings(){
		return panelSkinSettings;
	}
	
	public void createComponents() {	
		setOpaque(false);
		
		// The main and copy panels each show their own shared display instance.
		if (copyMode){
			displayComponent = FadingDisplayComponent.getCopyInstance();
		} else {
			displayComponent = FadingDisplayComponent.getInstance();
		}
			
		presetsGroup = new javax.swing.ButtonGroup();
		// The numeric argument matches the values setMode takes: X 0, T 1, C 2, K 3.
		presetsXButton = new FadingPresetsButton(copyMode, 0, "mixer,b_fpx", "fpx", "fadingModeX");
		presetsTButton = new FadingPresetsButton(copyMode, 1, "mixer,b_fpt", "fpx", "fadingModeT");
		presetsKButton = new FadingPresetsButton(copyMode, 3, "mixer,b_fpk", "fpk", "fadingModeK");
		presetsCButton = new FadingPresetsButton(copyMode, 2, "mixer,b_fpc", "fpc", "fadingModeC");
		
		
		// Its updateUI reads the outer panel's skin and copyMode each time it runs, looking up the
		// toggle element in the current subtree; if no element matches, the button keeps its
		// default look.
		durationToggleButton = new UMJToggleButton() {
			@Override
			public void updateUI() {
				super.updateUI();
				if (skin != null){
					Element elem = null;
					if (copyMode){
						elem = skin.getElementNew(
							"widgets/widget[@id='fading']/"+"fadingpanel/togglebutton[@id='fadingDurationButton']");
					} else {
						elem = skin.getElementNew(
							"mixer/switchable_panel/fadingpanel/togglebutton[@id='fadingDurationButton']");
					}
					if (elem != null){
						HC_Skinning.skinButton(elem, this);
					}
				}
			}
		};
		
		// Selection drives the slider's visibility; setDurationSliderVisible then finds the toggle
		// already in the new state and does not set it again.
		durationToggleButton.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED){
					setDurationSliderVisible(true);
				} else {
					setDurationSliderVisible(false);
				}
			}});
		
		layout = new MyMigLayout("", "", "");
		setLayout(layout);
		
		add(displayComponent);
		
		add(presetsXButton);
		add(presetsKButton);
		add(presetsTButton);
		add(presetsCButton);
		// The group keeps at most one preset selected, so selecting one deselects the previous
		// one; the buttons are added to the panel in the order X, K, T, C.
		presetsGroup.add(presetsXButton);
		presetsGroup.add(presetsTButton);
		presetsGroup.add(presetsKButton);
		presetsGroup.add(presetsCButton);
	
		durationSlider = new FadingDurationSlider(copyMode);
		durationSlider.setVisible(false);
		// Releasing the mouse on the slider hides it and deselects the toggle, so the slider
		// closes after a single drag.
		durationSlider.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e) {
				setDurationSliderVisible(false);
			}
		});
		
		add(durationToggleButton);
		durationSlider.setVisible(false);
		add(durationSlider);
		
		// Holds the auto-DJ, master-sync, next and talk-over buttons; its updateUI skins it from
		// the automixpanel element of the current subtree.
		crossfaderButtonsPanel = new JPanel(){
			public void updateUI() {
				super.updateUI();
				if (skin != null){
					Element elCrossfaderButtons = null;
					if (!copyMode){
						elCrossfaderButtons = 
								skin.getElementNew("mixer/switchable_panel/fadingpanel/automixpanel");
					} else {
						elCrossfaderButtons = 
								skin.getElementNew("widgets/widget[@id='fading']/"+"fadingpanel/automixpanel");
					}
					
					if (elCrossfaderButtons != null){
						HC_Skinning.skinComponent(elCrossfaderButtons, this);
					}
				}
			};
			
		};
		
		crossfaderButtonsPanel.setOpaque(false);
		crossfaderButtonsPanel.setLayout(new MyMigLayout("", "", ""));
		autoDJButton = new ButtonAutoDJ(copyMode);
		masterSyncButton = new ButtonMasterSync(copyMode);
		nextButton = new ButtonNext(null, copyMode);
		talkOverButton = new ButtonTalkOver(copyMode);
		crossfaderButtonsPanel.add(autoDJButton);
		crossfaderButtonsPanel.add(masterSyncButton);
		crossfaderButtonsPanel.add(nextButton);
		crossfaderButtonsPanel.add(talkOverButton);
		add(crossfaderButtonsPanel);
		
		
		// Only in copy mode or when hasCrossfader is true; otherwise crossFader, crossfadePanel
		// and the three crossfade buttons stay null.
		if (copyMode || hasCrossfader){
			crossFader = new CrossFader(true);
			add(crossFader);
			// A zero minimum size lets MigLayout shrink the crossfader below its preferred size.
			crossFader.setMinimumSize(new Dimension(0,0));
			crossfadePanel = new JPanel(){
				public void updateUI() {
					super.updateUI();
					if (skin != null){
						Element elCrossfaderButtons = null;
						if (!copyMode){
							elCrossfaderButtons = 
									skin.getElementNew("mixer/switchable_panel/fadingpanel/cfButtonsPanel");
						} else {
							elCrossfaderButtons = 
									skin.getElementNew("widgets/widget[@id='fading']/"+"fadingpanel/cfButtonsPanel");
						}
						
						if (elCrossfaderButtons != null){
							HC_Skinning.skinComponent(elCrossfaderButtons, this);
						}
					}
				};
				
			};
			
			crossfadeLeftButton = new CrossfadeLeftButton(true);
			crossfadeResetButton = new CrossfadeResetButton(true);
			crossfadeRightButton = new CrossfadeRightButton(true);
			crossfadePanel.setLayout(new MyMigLayout("", "", ""));
			crossfadePanel.setOpaque(false);
			crossfadePanel.add(crossfadeLeftButton);
			crossfadePanel.add(crossfadeResetButton);
			crossfadePanel.add(crossfadeRightButton);
			
			add(crossfadePanel);			
			// Re-skins the containers and buttons after everything has been added; this step runs
			// only on the crossfader path.
			crossfaderButtonsPanel.updateUI();
			crossfadePanel.updateUI();
			autoDJButton.updateUI();
			nextButton.updateUI();
			talkOverButton.updateUI();
		}
		
		// Reached on both paths; the null check covers panels built without a crossfader.
		if (crossFader != null){
			crossFader.updateUI();
		}
		if (durationToggleButton != null){
			durationToggleButton.updateUI();
		}
		// The talk-over button is re-skinned on both paths, even when it was already updated
		// inside the crossfader branch.
		talkOverButton.updateUI();
	}
		
	/**
	 * Keeps slider visibility and the toggle in step; the comparison skips setting the toggle when
	 * it already matches, which is the case when the call comes from the toggle's own item
	 * listener.
	 */
	private void setDurationSliderVisible(boolean show) {
		durationSlider.setVisible(show);
		if (show != durationToggleButton.isSelected()){
			durationToggleButton.setSelected(show, true);
		}
	}
	
	public FadingPresetsButton getPresetsX() {
		return presetsXButton;
	}
	
	public FadingPresetsButton getPresetsT() {
		return presetsTButton;
	}
	
	public FadingPresetsButton getPresetsK() {
		return presetsKButton;
	}
	
	public FadingPresetsButton getPresetsC() {
		return presetsCButton;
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
	 * Flips the current selection; what a change triggers is handled inside ButtonAutoDJ.
	 */
	public void toggleAutoDJ() {
		autoDJButton.setSelected(!autoDJButton.isSelected());
	}

	public ButtonAutoDJ getAutoDJButton() {
		return autoDJButton;
	}
	
	public ButtonMasterSync getMasterSyncButton() {
		return masterSyncButton;
	}

	/**
	 * Returns the current fading duration (in ms) from the preferences.
	 * @param soundPlayerPanel SoundPlayerPanel that queries the fading duration (not used).
	 * @return Fading duration in (ms).
	 */
	public long getFadingDurationMs(SoundPlayerPanel soundPlayerPanel) {
		// The value comes only from SystemPreferences, so every panel and caller sees the same
		// duration.
		return preferences.mixer_getFadingDurationAsMS();
	}

	/**
	 * Explicitly refreshes the display component.
	 */
    public void refreshDisplay() {
    	displayComponent.refresh();
    }

    public boolean isAutoDJSelected() {
    	return getAutoDJButton().isSelected();
    }
    
	public void clickNext() {
		// doClick(0) presses and releases with no delay and fires the next button's action
		// listeners, as a real click would.
		nextButton.doClick(0);
	}

	/**
	 * Removes the FadingPanel from its parent's UI, if any.
	 */
	public void removeFromParent() {
		Container parent = this.getParent();
		if (parent != null){
			parent.remove(this);
		}
	}

	/**
	 * Sets the current GUI fading mode.
	 * @param mode 0 = X, 1 = T, 2 = C, 3 = K; any other value selects X.
	 */
	public void setMode(int mode) {
		// Selection goes through the ButtonGroup, so the previous preset is deselected; for
		// example, setMode(7) falls to the default and selects X. Mode 2 uses doClick, which runs
		// the C button's action listeners as a user click would, whereas the other cases only
		// change the selection.
		switch (mode) {
		case 0: presetsXButton.setSelected(true); break;
		case 1: presetsTButton.setSelected(true); break;
		case 2: presetsCButton.doClick();break;
		case 3: presetsKButton.setSelected(true); break;
		default:
			presetsXButton.setSelected(true);
			break;
		}
	}

	/** 
	 * Returns the currently selected fading mode (button).
	 * @return The selected K, C or T presets button, otherwise the X presets button.
	 * @see FadingPanel#setMode(int)
	 */
	public AbstractButton getSelectedPresetsButton() {
		// K, C and T are checked in that order; since the group allows at most one selection, the
		// order only matters when none is selected, and then X is returned even though it is not
		// selected.
		if (presetsKButton.isSelected()) {
			return presetsKButton;
		}
		if (presetsCButton.isSelected()) {
			return presetsCButton;
		}
		if (presetsTButton.isSelected()) {
			return presetsTButton;
		}
		return presetsXButton;
	}

	/**
	 * Selects or deselects the auto dj button.
	 * @param on
	 */
	public void setAutoDJ(boolean on) {
		autoDJButton.setSelected(on);
	}

	public void setDurationValue(double value) {
		durationSlider.setValue(value);
	}
	
	public void applySkin() {
		if (skin == null) {
			logger.warning("No skin loaded!");
			return;
		}
	
		logger.fine("Skinning FadingPanel...");
		try {
			// This is the field set in createComponents; it is still null during the constructor's
			// first pass, when every block that uses it is skipped because its component is also
			// null.
			MyMigLayout layout = getMigLayout();
			Element rootEl = null;
			if (!copyMode){
				rootEl = 
						skin.getElementNew("mixer/switchable_panel/fadingpanel");
			} else {
				rootEl = 
						skin.getElementNew("widgets/widget[@id='fading']/"+"fadingpanel");
			}
			// Skins the panel itself from the root element; each later block reads a child of this
			// element.
			HC_Skinning.skinComponent(rootEl, this);
			
			// Each block below follows one pattern: find the component's element under the root,
			// read the componentparams attribute of its settings child, and install that as the
			// component's MigLayout constraint. A missing element, settings child or attribute
			// leaves the current constraint unchanged.
			if (displayComponent != null){
				Element elFadingDisplayComponent = 
						skin.getElementNew(rootEl, "fading_display");
				if (elFadingDisplayComponent != null && displayComponent!= null){
					Element elFadingDisplayComponent_ComponentParams = elFadingDisplayComponent.getChild("settings");
					if (elFadingDisplayComponent_ComponentParams != null){
						if (elFadingDisplayComponent_ComponentParams.getAttributeValue("componentparams")!= null){
							layout.setComponentConstraints(displayComponent,elFadingDisplayComponent_ComponentParams.getAttributeValue("componentparams"));
						}
					}
				}
			}
			
			if (durationSlider != null){
				Element elFadingDurationSlider = 
						skin.getElementNew(rootEl, "slider[@id='fadingDuration']");
				if (elFadingDurationSlider != null){
					
					Element elFadingDurationSlider_ComponentParams = elFadingDurationSlider.getChild("settings");
					if (elFadingDurationSlider_ComponentParams != null){
						if (elFadingDurationSlider_ComponentParams.getAttributeValue("componentparams") != null){
							layout.setComponentConstraints(durationSlider, elFadingDurationSlider_ComponentParams.getAttributeValue("componentparams"));
						}
					}
					// Each skin pass that finds the slider element hides the slider and deselects
					// the duration toggle.
					setDurationSliderVisible(false);
				}
				
			}
			if (presetsXButton != null){
				Element elFadingPresetsX = skin.getElementNew(rootEl, "togglebutton[@id='fadingModeX']");
				if (elFadingPresetsX != null){
					Element elFadingPresetsX_ComponentParams = elFadingPresetsX.getChild("settings");
					if (elFadingPresetsX_ComponentParams != null){
						if (elFadingPresetsX_ComponentParams.getAttributeValue("componentparams") != null){
							layout.setComponentConstraints(presetsXButton, elFadingPresetsX_ComponentParams.getAttributeValue("componentparams"));
						}
					}
				}
			}
			
			
			if (presetsTButton != null){
				Element elFadingPresetsT = skin.getElementNew(rootEl, "togglebutton[@id='fadingModeT']");
				if (elFadingPresetsT != null){
					Element elFadingPresetsT_ComponentParams = elFadingPresetsT.getChild("settings");
					if (elFadingPresetsT_ComponentParams != null){
						if (elFadingPresetsT_ComponentParams.getAttributeValue("componentparams") != null){
							layout.setComponentConstraints(presetsTButton, elFadingPresetsT_ComponentParams.getAttributeValue("componentparams"));
						}
					}
				}
			}
			
			if (presetsKButton != null){
				Element elFadingPresetsK = skin.getElementNew(rootEl, "togglebutton[@id='fadingModeK']");
				if (elFadingPresetsK != null){
					Element elFadingPresetsK_ComponentParams = elFadingPresetsK.getChild("settings");
					if (elFadingPresetsK_ComponentParams != null){
						if (elFadingPresetsK_ComponentParams.getAttributeValue("componentparams") != null){
							layout.setComponentConstraints(presetsKButton, elFadingPresetsK_ComponentParams.getAttributeValue("componentparams"));
						}
					}
				}
			}
			
			if (presetsCButton != null){
				Element elFadingPresetsC = skin.getElementNew(rootEl, "togglebutton[@id='fadingModeC']");
				if (elFadingPresetsC != null){
					Element elFadingPresetsC_ComponentParams = elFadingPresetsC.getChild("settings");
					if (elFadingPresetsC_ComponentParams != null){
						if (elFadingPresetsC_ComponentParams.getAttributeValue("componentparams") != null){
							layout.setComponentConstraints(presetsCButton, elFadingPresetsC_ComponentParams.getAttributeValue("componentparams"));
						}
					}
				}
			}
		
			
			if (crossFader != null){
				Element elCrossfader = skin.getElementNew(rootEl, "slider[@id='crossfader']");
				if (elCrossfader != null){
					Element elCrossfader_ComponentParams = elCrossfader.getChild("settings");
					if (crossFader != null && elCrossfader_ComponentParams != null ){
						if (elCrossfader_ComponentParams.getAttributeValue("componentparams") != null){
							layout.setComponentConstraints(crossFader, elCrossfader_ComponentParams.getAttributeValue("componentparams"));
						}
					}
				}
			}
			
		} catch (Exception e) {
			// Any exception ends skinning at that point, so components later in the sequence keep
			// their previous constraints; the failure is only logged.
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.", e);
		}
	}

	public void cyclePresets() {
		// Cycles X to K to T to C and back to X; for example, with T selected the call selects C.
		// If no preset is selected, nothing changes.
		if (presetsKButton.isSelected()) {
			presetsTButton.setSelected(true);
		} else 
			if (presetsTButton.isSelected()) {
				presetsCButton.setSelected(true);
			} else 
			if (presetsXButton.isSelected()) {
				presetsKButton.setSelected(true);
			} else 
				if (presetsCButton.isSelected()) {
					presetsXButton.setSelected(true);
				}
	}

	/**
	 * The JXPanel constructor triggers updateUI while skin is still null, so the check skips
	 * skinning until the constructor has set it; opacity is forced off after each skin pass.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if (skin != null) {
			applySkin();
			setOpaque(false);
		}
	}
	
	public void onSkinReset() {
	}

	public MyMigLayout getMigLayout() {
		return layout;
	}

	public void setAutoDJ(boolean selected, boolean onlyInGUI) {
		autoDJButton.setSelected(selected,onlyInGUI);
	}

	public void setAutoDJSelected(boolean selected) {
		autoDJButton.setSelected(selected);
	}

	public void setAutoDJEnabled(boolean enabled) {
		autoDJButton.setSelected(enabled);
	}
}
