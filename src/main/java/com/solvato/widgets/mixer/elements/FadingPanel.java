/*
 * Builds the crossfade control panel and offers it as two lazily created singletons: the main one
 * is skinned from the mixer's switchable panel, and the copy is skinned from the fading widget.
 * isCopyInstance picks the skin XPath root, which display component singleton to embed, and the
 * flag handed to each child button. The constructor creates a display, four mutually exclusive
 * preset toggles in a curves subpanel, curve/video-transition/duration toggles, a duration slider
 * and Auto DJ, sync, NEXT and talk-over buttons. The copy or home edition also gets a crossfader
 * with left, reset and right buttons. It ends by calling updateUI, which turns each skin entry's
 * componentparams attribute into MigLayout constraints; other code then drives presets, Auto DJ,
 * NEXT and fade state through the public methods.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMState;
import com.solvato.main.view.UMStateFlag;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonMasterSync;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.ui.UMSliderDouble;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.chroma.TransitionEffect;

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

import org.jdom2.Element;
import org.jdesktop.swingx.JXPanel;

public class FadingPanel extends JXPanel {

  /**
   * Assigned only by getInstance, on its first call.
   */
  public static FadingPanel instance;
  /**
   * Assigned only by getCopyInstance, on its first call; independent of instance, so both panels
   * can exist at once.
   */
  public static FadingPanel copyInstance;

  //Singleton
  public static synchronized FadingPanel getInstance()
  {
    if(instance==null)
    {
      instance = new FadingPanel(false);
    }
    return instance;
  }

  //Singleton of the copy instance
  public static synchronized FadingPanel getCopyInstance()
  {
    if(copyInstance==null)
    {
      copyInstance = new FadingPanel(true);
    }
    return copyInstance;
  }
  
  protected FadingDurationSlider fadingDurationSlider;
  protected FadingPresetsButton fadingPresetsX, fadingPresetsT, fadingPresetsK,fadingPresetsC;
  protected FadingDisplayComponent fadingDisplayComponent;
  protected ButtonAutoDJ b_autoDJ;
  protected ButtonTalkOver b_tov_man;
  protected ButtonNext b_next;
  
  
  
  protected MiddleConsolePanelSkinSettings skinSettingsPlaylistMode = new MiddleConsolePanelSkinSettings("dualsoundplayer/middleconsole/panel2/cards/fadingpanel");
  protected MiddleConsolePanelSkinSettings skinSettingsMixerMode = new MiddleConsolePanelSkinSettings("mixer/switchable_panel/fadingpanel");
  
  /**
   * Set at the start of the constructor; while it is still null, every updateUI override in this
   * class skips its skinning, which covers calls made from superclass constructors.
   */
  UMSkin umSkin;
  
  private Logger logger = Logger.getLogger(this.getClass().getName());
  
  /**
   * Read by every skin lookup and passed to the child components so the whole panel tree is
   * skinned from one root.
   */
  boolean isCopyInstance;
  /**
   * Supplies the fading duration used by triggerShortFade and the preference that decides whether
   * the video transition button is shown.
   */
  public SystemPreferences prefs = SystemPreferences.getInstance();

  /**
   * @param isCopy TRUE creates the instance which is skinned by the fading widget settings.
   */
  private FadingPanel(boolean isCopy)
  {
    // Together with isCopyInstance, decides further down whether the crossfader and its buttons
    // are built.
    isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
    isCopyInstance = isCopy;
    umSkin = UMSkin.getInstance();
    state = new UMState(this);
    // Flag 1 true matches the idle state that setFadingEnabled(false) also produces: flag 1 is on
    // while no fade runs.
    state.setState(new UMStateFlag(1, true)); //init with default values
    // Starts the curve presets hidden; curvespanel copies this value when it is created further
    // down.
    showcurves = false; //true = show curve presets
    
    // At this point umSkin is set but no child exists yet, so only the panel-level skin settings
    // apply; the null guards in updateUI skip every child.
    this.updateUI();
    
    // Final local so the anonymous buttons, panels and listeners below can reach this panel's
    // fields.
    final FadingPanel panel = this;
    
    this.setOpaque(false);


    // The copy panel embeds the copy display singleton so each panel's display follows the same
    // skin root.
    if(panel.isCopyInstance)
    {
      panel.fadingDisplayComponent = FadingDisplayComponent.getCopyInstance();
    }
    else
    {
      panel.fadingDisplayComponent = FadingDisplayComponent.getInstance();
    }

    // Put in a ButtonGroup, at most one preset is selected at a time, which getSelectedPreset and
    // cyclePreset rely on.
    panel.fadingModeGroup = new ButtonGroup();

    // The int is the preset id also used by selectPreset (X 0, T 1, C 2, K 3), and the last string
    // is the id that updateUI looks up as togglebutton[@id='...'].
    panel.fadingPresetsX = new FadingPresetsButton(panel.isCopyInstance,
                                                   0,
                                                   "mixer,b_fpx",
                                                   "fpx",
                                                   "fadingModeX");
    panel.fadingPresetsT = new FadingPresetsButton(panel.isCopyInstance,
                                                   1,
                                                   "mixer,b_fpt",
                                                   "fpx",
                                                   "fadingModeT");
    panel.fadingPresetsK = new FadingPresetsButton(panel.isCopyInstance,
                                                   3,
                                                   "mixer,b_fpk",
                                                   "fpk",
                                                   "fadingModeK");
    panel.fadingPresetsC = new FadingPresetsButton(panel.isCopyInstance,
                                                   2,
                                                   "mixer,b_fpc",
                                                   "fpc",
                                                   "fadingModeC");
    // Each time Swing calls updateUI, this subclass re-applies its own toggle button settings from
    // the skin root that matches this panel.
    panel.fadingTransitionmodeButton = new UMJToggleButton(){
    		@Override
            public void updateUI()
            {
              super.updateUI();
              if (panel.umSkin != null)
              {
                Element elem;
                if (panel.isCopyInstance)
                {
                  elem = panel.umSkin.getElementNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='fadingTransitionmodeButton']");
                }
                else
                {
                  elem = panel.umSkin.getElementNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='fadingTransitionmodeButton']");
                }
                if (elem != null)
                {
                  HC_Skinning.applyToggleButtonSettings(elem, this);
                }
              }
            }
    	};
    panel.fadingTransitionmodeButton.setText("VIDEO T");
    // Each TransitionEffect becomes one item in this popup; adding every item to the ButtonGroup
    // keeps only one checked.
    final JPopupMenu menu = new JPopupMenu();
    final ButtonGroup group = new ButtonGroup(); 
    for (final TransitionEffect effect : TransitionEffect.values()) {
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem();
        // Pre-checks the item for the effect that is active when the panel is built.
        if(effect == VideoMixController.getInstance().getCurrenttransitioneffect()) item.setState(true);
        item.setText(effect.getName());
        item.setActionCommand(effect.getName());
        item.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(item.getState()) item.setState(true);
				else item.setState(false);
				// Applies the chosen effect, then deselects the toggle so that the next press
				// fires SELECTED again and reopens the menu.
				VideoMixController.getInstance().setCurrenttransitioneffect(effect);
				panel.fadingTransitionmodeButton.setSelected(false);
			}
        });
        menu.add(item);
        group.add(item);
    }
    panel.fadingTransitionmodeButton.addItemListener(new ItemListener(){
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Only selection opens the menu, so the deselection caused by choosing an item does
			// not show it again.
			if(e.getStateChange() == ItemEvent.SELECTED && e.getSource() instanceof UMJToggleButton){
				UMJToggleButton tmp = (UMJToggleButton) e.getSource();
				menu.show(tmp, tmp.getBounds().x, tmp.getBounds().y);
			}
		}
    });

    // Skinned the same way as the transition button, from the fadingCurveButton entry.
    panel.fadingCurveButton = new UMJToggleButton(){
    		@Override
            public void updateUI()
            {
              super.updateUI();
              if (panel.umSkin != null)
              {
                Element elem;
                if (panel.isCopyInstance)
                {
                  elem = panel.umSkin.getElementNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='fadingCurveButton']");
                }
                else
                {
                  elem = panel.umSkin.getElementNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='fadingCurveButton']");
                }
                if (elem != null)
                {
                  HC_Skinning.applyToggleButtonSettings(elem, this);
                }
              }
            }
    	};
   	panel.fadingCurveButton.setText("CURVES");
   	// Selecting shows the preset subpanel and hides the transition button; deselecting reverses
   	// both. With hidemode 2 in the button column, the hidden one is shrunk to zero size.
   	panel.fadingCurveButton.addItemListener(new ItemListener(){
   		@Override
        public void itemStateChanged(ItemEvent e)
        {
          if (e.getStateChange() == ItemEvent.SELECTED)
          {
            showcurves = true;
            panel.curvespanel.setVisible(showcurves);
            panel.fadingTransitionmodeButton.setVisible(false);
          }
          else
          {
        	  showcurves = false;
	          panel.curvespanel.setVisible(showcurves);
	          panel.fadingTransitionmodeButton.setVisible(true);
          }
        	   showcurves = !showcurves;
        }
      });
    
    // Unlike the other toggles, this one is skinned with the generic button settings through the
    // AbstractButton overload.
    panel.fadingDurationButton = new UMJToggleButton() {
        @Override
        public void updateUI()
        {
          super.updateUI();

          if (panel.umSkin != null)
          {
            Element elem = null;
            if (panel.isCopyInstance)
            {
              elem = panel.umSkin.getElementNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='fadingDurationButton']");
            }
            else
            {
              elem = panel.umSkin.getElementNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='fadingDurationButton']");
            }
            if (elem != null)
            {
              HC_Skinning.applyButtonSettings(elem, (AbstractButton) this);
            }
          }
        }
      };
      
      // Routes both states through setFadingDurationVisible; that method calls setSelected only
      // when the state differs, so this listener does not re-trigger itself.
      this.fadingDurationButton.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
          if (e.getStateChange() == ItemEvent.SELECTED)
          {
            setFadingDurationVisible(true);
          }
          else
          {
            setFadingDurationVisible(false);
          }
        }
      });
      
      //======Init layout===========
      panel.fadingPanelLayout = new MyMigLayout("", "", "");
      // Components added to this layout without constraints get their position later, when
      // updateUI sets them from the skin's componentparams.
      panel.setLayout(panel.fadingPanelLayout);
      panel.add(panel.fadingDisplayComponent);
      
      //--- Add mode buttons grouped to toggle in menu ------------------------------
      panel.curvespanel = new JPanel();
      panel.curvespanel.setVisible(showcurves);
      panel.curvespanel.setOpaque(false);
      // The preset buttons live in this inner layout, so updateUI sets their constraints on
      // curvespanel_layout and not on the outer layout.
      panel.curvespanel_layout = new MyMigLayout("inset 0, gap 0", "[][]", "[][]");
      panel.curvespanel.setLayout(panel.curvespanel_layout); //panelspacing = 0
      
      panel.curvespanel.add(panel.fadingPresetsX);
      panel.curvespanel.add(panel.fadingPresetsK);
      panel.curvespanel.add(panel.fadingPresetsT);
      panel.curvespanel.add(panel.fadingPresetsC);
      
      panel.fadingModeGroup.add(panel.fadingPresetsX);
      panel.fadingModeGroup.add(panel.fadingPresetsT);
      panel.fadingModeGroup.add(panel.fadingPresetsK);
      panel.fadingModeGroup.add(panel.fadingPresetsC);

    
        
      //--- Add buttons ------------------------------
      JPanel buttonpanel = new JPanel();
      buttonpanel.setOpaque(false);
      // One column flowing downward with zero insets and gaps; hidemode 2 sizes invisible
      // components to zero so hidden rows collapse.
      panel.buttonpanel_layout = new MyMigLayout("inset 0, gap 0, hidemode 2,"
                                                 + "flowy, wrap 1", "[]", "[][][][]");
      buttonpanel.setLayout(panel.buttonpanel_layout); //panelspacing = 0
      
      buttonpanel.add(panel.fadingCurveButton, "cell 0 0, grow, h 20!");
      buttonpanel.add(panel.curvespanel, "cell 0 1");
      // Without this preference the transition button is created but never placed, so the curve
      // toggle's visibility changes to it have no visible effect.
      if(prefs.isSolvaToProEntertain())
    	  buttonpanel.add(panel.fadingTransitionmodeButton, "cell 0 2, grow, h 20!");
      buttonpanel.add(panel.fadingDurationButton, "cell 0 3, grow, h 20!");
      // Puts the button column at column 2, row 0, spanning three rows of the outer layout.
      panel.add(buttonpanel, "cell 2 0,span 1 3,grow");

      //============================================
      //////////////Add fader/////////////////////
      boolean isCopyInstance = this.isCopyInstance;
      // The listener added below has an empty body and does nothing on release.
      panel.fadingDurationSlider = new FadingDurationSlider();
      panel.fadingDurationSlider.addMouseListener(new MouseAdapter(){
          @Override
          public void mouseReleased(final MouseEvent e){
          }
        });//MouseListener
      
      panel.add(panel.fadingDurationSlider);
      
      // Skinned from its own automixpanel element, read under the skin root that matches this
      // panel.
      panel.automixPanel = new JPanel() {

        @Override
        public void updateUI()
        {
          super.updateUI();

          if (panel.umSkin != null)
          {

            Element elCrossfaderButtons = null;

            if (!panel.isCopyInstance)
            {
              elCrossfaderButtons = panel.umSkin.getElementNew("mixer/switchable_panel/fadingpanel/automixpanel");
            }
            else
            {
              elCrossfaderButtons = panel.umSkin.getElementNew("widgets/widget[@id='fading']/fadingpanel/automixpanel");
            }
            if (elCrossfaderButtons != null)
            {
              HC_Skinning.applyPanelSettings(elCrossfaderButtons, this);
            }
          }
        }
      };
      
      panel.automixPanel.setOpaque(false);
      panel.automixPanel.setLayout(new MyMigLayout("", "", ""));
      // Each automix button receives the copy flag so it reads its skin from the same root as this
      // panel.
      panel.b_autoDJ = new ButtonAutoDJ(panel.isCopyInstance);
      panel.b_sync = new ButtonMasterSync(panel.isCopyInstance);
      panel.b_next = new ButtonNext(null, panel.isCopyInstance);
      panel.b_tov_man = new ButtonTalkOver(panel.isCopyInstance);
      
      panel.automixPanel.add(panel.b_autoDJ);
      panel.automixPanel.add(panel.b_sync);
      panel.automixPanel.add(panel.b_next);
      panel.automixPanel.add(panel.b_tov_man);
      
      panel.add(panel.automixPanel);

      //----------------------------
      //ADD CROSSFADER AND CROSSFADER-BUTTONS
      //----------------------------
      if(isCopyInstance || isHomeVersion)
      {
        panel.crossfader = new CrossFader(true);
        panel.add(panel.crossfader);
        // A zero minimum size lets MigLayout shrink the crossfader as far as the skin's
        // constraints allow.
        panel.crossfader.setMinimumSize(new Dimension(0,0));

        
        panel.cfButtonsPanel = new JPanel() {

          @Override
          public void updateUI()
          {
            super.updateUI();

            if (panel.umSkin != null)
            {

              Element elCrossfaderButtons = null;

              if (!panel.isCopyInstance)
              {
                elCrossfaderButtons = panel.umSkin.getElementNew("mixer/switchable_panel/fadingpanel/cfButtonsPanel");
              }
              else
              {
                elCrossfaderButtons = panel.umSkin.getElementNew("widgets/widget[@id='fading']/fadingpanel/cfButtonsPanel");
              }
              if (elCrossfaderButtons != null)
              {
                HC_Skinning.applyPanelSettings(elCrossfaderButtons, this);
              }
            }
          }
        };
        
        panel.crossfaderLeftButton = new CrossfadeLeftButton(true);
        panel.crossfaderResetButton = new CrossfadeResetButton(true);
        panel.crossfaderRightButton = new CrossfadeRightButton(true);

        panel.cfButtonsPanel.setLayout(new MyMigLayout("", "", ""));
        panel.cfButtonsPanel.setOpaque(false);
        panel.cfButtonsPanel.add(panel.crossfaderLeftButton);
        panel.cfButtonsPanel.add(panel.crossfaderResetButton);
        panel.cfButtonsPanel.add(panel.crossfaderRightButton);

        panel.add(panel.cfButtonsPanel);
        
        // Re-skins these panels and buttons now that they hold their children and are attached to
        // this panel.
        panel.automixPanel.updateUI();
        panel.cfButtonsPanel.updateUI();
        panel.b_autoDJ.updateUI();
        panel.b_next.updateUI();
        panel.b_tov_man.updateUI();
      }

      //===========================================
	  
      if (panel.crossfader != null)
      {
        ((UMSliderDouble) panel.crossfader).updateUI();
      }
      if (panel.fadingDurationButton != null)
      {
        panel.fadingDurationButton.updateUI();
      }
      // Runs in both branches, so the talk-over button is skinned even when the crossfader block
      // is skipped.
      panel.b_tov_man.updateUI();

      // Now that every child exists, this call applies all skin constraints; when the skin has a
      // fadingDuration slider entry, it also hides the slider and deselects the duration button.
      this.updateUI();

    }
    

  
  
  /**
   * Shows or hides the fadingDurationSlider and keeps the Fading Duration Button's selection in sync
   * @param b 
   *          TRUE shows the FadingDurationSlider.<br>
   *          FALSE hides the FadingDurationSlider
   */
  public final void setFadingDurationVisible(boolean b)
  {
    // Hides the slider first, then brings the toggle into line only when it disagrees; the
    // duration button's item listener calls back here, and this check ends that loop.
    fadingDurationSlider.setVisible(b);
    if (b != fadingDurationButton.isSelected())
    {
      fadingDurationButton.setSelected(b, true);
    }
  }

  
  /**
   * @return Returns the Crossfade Preset X Button
   */
  public final FadingPresetsButton getPresetX()
  {
    return fadingPresetsX;
  }

  /**
   * @return Returns the Crossfade Preset T Button
   */
  public final FadingPresetsButton getPresetT()
  {
    return fadingPresetsT;
  }

  /**
   * @return Returns the Crossfade Preset K Button
   */
  public final FadingPresetsButton getPresetK()
  {
    return fadingPresetsK;
  }

  /**
   * @return Returns the Crossfade NEXT-Button
   */
  public final ButtonNext getNextButton()
  {
    return b_next;
  }

  /**
   * @return Returns the TalkOver button
   */
  public final ButtonTalkOver getTalkOverButton()
  {
    return b_tov_man;
  }

  /**
   * Toggles the selection state of the AUTO DJ-Button.
   */
  public final void toggleAutoDJ()
  {
    // Flips whatever the current selection is, so two calls restore the starting state.
    b_autoDJ.setSelected(!b_autoDJ.isSelected());
  }

  /**
   * @return Returns the auto dj button
   */
  public final ButtonAutoDJ getAutoDJButton()
  {
    return b_autoDJ;
  }

  /**
   * refreshes the fading display
   */
  public final void refreshDisplay()
  {
    // Delegates to the display component's init; this panel keeps no display data of its own.
    fadingDisplayComponent.init();
  }

  /**
   * @return Returns TRUE, if the auto dj button is selected
   */
  public final boolean isAutoDJSelected()
  {
    FadingPanel panel = this;
    return b_autoDJ.isSelected();
  }
  
  /**
   * Deselects the auto dj button
   */
  public final void disableAutoDJ(boolean force)
  {
    // Clears the Auto DJ selection with the one-argument setSelected, as resetAutoDJ does.
    b_autoDJ.setSelected(false);
  }
  
  public final void resetAutoDJ(boolean force)
  {
    b_autoDJ.setSelected(false);
  }
  
  public final void deselectAutoDJ(boolean force, boolean manual)
  {
    // Unlike disableAutoDJ and resetAutoDJ, this uses the button's two-argument setSelected.
    b_autoDJ.setSelected(false,true);
  }

  /**
   * Clicks the NEXT button
   */
  public final void clickNext()
  {
    // doClick(0) fires NEXT's action listeners before returning, so the click takes effect within
    // this call.
    b_next.doClick(0);
  }

  /**
   * Clicks the NEXT button with half the set fading duration; the set duration is restored
   * afterwards.
   */
  public final void triggerShortFade()
  {
    // Example: a stored 8000 ms becomes 4000 ms for the click and is written back as 8000 ms right
    // after; NEXT only sees the halved value while its listeners run inside clickNext.
    final long duration = prefs.mixer_getFadingDurationAsMS();
    prefs.mixer_setFadingDuration(duration / 2);
    clickNext();
    prefs.mixer_setFadingDuration(duration);
  }

  /**
   * Sets the state flags of a fade: 2 while a fade runs, 1 while none does.
   */
  public final void setFadingEnabled(boolean fading)
  {
    // Example: setFadingEnabled(true) sets flag 1 false and flag 2 true; false restores the idle
    // pair set in the constructor.
    state.setState(new UMStateFlag(1, !fading), new UMStateFlag(2, fading));
  }

  /**
   *
   * @param presetid 0 = X, 1 = T, 2 = C, 3 = K; any other value selects X
   */
  public final void selectPreset(int presetid)
  {
    // Preset C is selected through doClick, which also fires its action listeners; T, K and X only
    // change selection through setSelected, which fires item events but no action event.
    switch (presetid)
    {
      case 2:
      {
        fadingPresetsC.doClick();
        break;
      }

      case 1:
      {
        fadingPresetsT.setSelected(true);
        break;
      }
      case 3:
      {
        fadingPresetsK.setSelected(true);
        break;
      }
      case 0:
      {
        fadingPresetsX.setSelected(true);
        break;
      }
      default:
      {
        fadingPresetsX.setSelected(true);
      }
    }
  }

  /**
   *
   * @return Gets the current fading mode X, K, T or C
   */
  public final FadingPresetsButton getSelectedPreset()
  {
    // Checks K, then C, then T; if none of those is selected it returns X, including when no
    // preset is selected at all.
    if (fadingPresetsK.isSelected())
    {
      return fadingPresetsK;
    }
    else
    {
      if (fadingPresetsC.isSelected())
      {
        return fadingPresetsC;
      }
      else
      if (fadingPresetsT.isSelected())
      {
        return fadingPresetsT;
      }
      else
      {
        return fadingPresetsX;
      }
    }
  }

  /**
   * Sets the fadingduration.
   * @param durationInSecs To which value should the duration be set?
   */
  public final void setDuration(double durationInSecs)
  {
    // The value is in seconds and goes straight to the slider.
    fadingDurationSlider.setValue(durationInSecs);
  }

  /**
   * Switches to the next Crossfade Preset: K -> T -> C -> X -> K
   */
  public final void cyclePreset()
  {
    // Checked in the order K, T, X, C; if no preset is selected, none of the branches runs and the
    // selection stays empty.
    if (fadingPresetsK.isSelected())
    {
      fadingPresetsT.setSelected(true);
    }
    else if (fadingPresetsT.isSelected())
    {
      fadingPresetsC.setSelected(true);
    }
    else if (fadingPresetsX.isSelected())
    {
      fadingPresetsK.setSelected(true);
    }
    else if (fadingPresetsC.isSelected())
    {
      fadingPresetsX.setSelected(true);
    }
  }

  private MyMigLayout fadingPanelLayout;
  private JPanel automixPanel;
  /**
   * Package-visible and shown or hidden by the curve toggle; the constructor sets its first
   * visibility from showcurves.
   */
  JPanel curvespanel;
  private MyMigLayout automixPanel_layout;
  private JPanel cfButtonsPanel;
  /**
   * Null unless the copy panel or home edition is being built.
   */
  private CrossFader crossfader;
  public CrossfadeLeftButton crossfaderLeftButton;
  public CrossfadeRightButton crossfaderRightButton;
  public CrossfadeResetButton crossfaderResetButton;
  public ButtonMasterSync b_sync;
  private ButtonGroup fadingModeGroup;
  private boolean isHomeVersion;
  private UMJToggleButton fadingCurveButton;
  UMJToggleButton fadingTransitionmodeButton;
  private UMJToggleButton fadingDurationButton;
  private MyMigLayout curvespanel_layout;
  /**
   * Shared between the constructor and the curve toggle listener; after that listener runs it
   * holds the opposite of the visibility it just applied.
   */
  boolean showcurves;
  private MyMigLayout buttonpanel_layout;
  /**
   * Holds the numbered state flags: 1 while no fade runs, 2 while one does, as set by
   * setFadingEnabled.
   */
  public UMState state;

  @Override
  public void updateUI()
  {
    // Swing also calls this during construction and on look-and-feel changes; before umSkin is
    // assigned, only the super call runs.
    super.updateUI();

    if (umSkin != null)
    {
      if (umSkin == null)
      {
        logger.warning("No skin loaded!");
      }
      else
      {
        logger.fine("Skinning FadingPanel...");

        FadingPanel panel = this;

        try
        {
          Element skinSettings = null;
          Element elFadingpanel = null;
          Element elFadingdisplay = null;

          MyMigLayout fadingpanellayout = panel.fadingPanelLayout;

          // Picks the root skin element for this instance; every child lookup below is relative to
          // it.
          if (!panel.isCopyInstance)
          {
            elFadingpanel = panel.umSkin.getElementNew("mixer/switchable_panel/fadingpanel");
          }
          else
          {
            elFadingpanel = panel.umSkin.getElementNew("widgets/widget[@id='fading']/fadingpanel");
          }
          // Panel-level settings are applied even when no child exists yet; any exception from a
          // missing or bad element is caught below.
          HC_Skinning.applyPanelSettings(elFadingpanel, panel);
          
          //==============================================
          //apply settings to fading display component
          if (panel.fadingDisplayComponent != null)
          {
            // For each child, its settings element's componentparams attribute becomes that
            // child's MigLayout constraint; an absent entry leaves the current constraint
            // unchanged.
            elFadingdisplay = panel.umSkin.getElementNew(elFadingpanel, "fading_display");

            if (elFadingdisplay != null)
            {
              if (panel.fadingDisplayComponent != null)
              {
                skinSettings = elFadingdisplay.getChild("settings");
                if (skinSettings != null
                        && skinSettings.getAttributeValue("componentparams") != null)
                {
                  fadingpanellayout.setComponentConstraints(panel.fadingDisplayComponent, skinSettings.getAttributeValue("componentparams"));
                }
              }
            }
          }
          //==============================================
          //apply settings to fading duration slider
          if (panel.fadingDurationSlider != null)
          {
            Element elFadingDurationslider = panel.umSkin.getElementNew(elFadingpanel,
                    "slider[@id='fadingDuration']");

            if (elFadingDurationslider != null)
            {
              skinSettings = elFadingDurationslider.getChild("settings");

              if (skinSettings != null && skinSettings.getAttributeValue("componentparams") != null)
              {
                fadingpanellayout.setComponentConstraints(panel.fadingDurationSlider, skinSettings.getAttributeValue("componentparams"));
              }
              // Each re-skin hides the duration slider and, through setFadingDurationVisible, also
              // deselects the duration button.
              panel.setFadingDurationVisible(false);
            }
          }
          //==============================================
          //apply settings to fading mode X button
          if (panel.fadingPresetsX != null)
          {
            Element elButtonNext = panel.umSkin.getElementNew(elFadingpanel, "togglebutton[@id='fadingModeX']");

            if (elButtonNext != null)
            {
              skinSettings = elButtonNext.getChild("settings");
              if (skinSettings != null
                      && skinSettings.getAttributeValue("componentparams") != null)
              {
                // The preset buttons sit inside curvespanel, so their constraints go to
                // curvespanel_layout and not to the outer layout.
                panel.curvespanel_layout.setComponentConstraints(panel.fadingPresetsX, skinSettings.getAttributeValue("componentparams"));
              }
            }
          }
          //==============================================
          //apply settings to fading mode T button
          if (panel.fadingPresetsT != null)
          {
            Element elButtonNext = panel.umSkin.getElementNew(elFadingpanel, "togglebutton[@id='fadingModeT']");

            if (elButtonNext != null)
            {
              skinSettings = elButtonNext.getChild("settings");
              if (skinSettings != null
                      && skinSettings.getAttributeValue("componentparams") != null)
              {
                panel.curvespanel_layout.setComponentConstraints(panel.fadingPresetsT, skinSettings.getAttributeValue("componentparams"));
              }
            }
          }
          //==============================================
          //apply settings to fading mode K button
          if (panel.fadingPresetsK != null)
          {
            Element elButtonNext = panel.umSkin.getElementNew(elFadingpanel, "togglebutton[@id='fadingModeK']");

            if (elButtonNext != null)
            {
              skinSettings = elButtonNext.getChild("settings");
              if (skinSettings != null
                      && skinSettings.getAttributeValue("componentparams") != null)
              {
                panel.curvespanel_layout.setComponentConstraints(panel.fadingPresetsK, skinSettings.getAttributeValue("componentparams"));
              }
            }
          }
          //==============================================
          //apply settings to fading mode C button
          if (panel.fadingPresetsC != null)
          {
            Element elButtonNext = panel.umSkin.getElementNew(elFadingpanel, "togglebutton[@id='fadingModeC']");

            if (elButtonNext != null)
            {
              skinSettings = elButtonNext.getChild("settings");
              if (skinSettings != null
                      && skinSettings.getAttributeValue("componentparams") != null)
              {
                panel.curvespanel_layout.setComponentConstraints(panel.fadingPresetsC, skinSettings.getAttributeValue("componentparams"));
              }
            }
          }

          //==============================================
          //apply settings to Crossfader
          if (panel.crossfader != null)
          {
            // Reached only in builds that create the crossfader.
            Element elCrossfader = panel.umSkin.getElementNew(elFadingpanel, "slider[@id='crossfader']");

            if (elCrossfader != null)
            {

              skinSettings = elCrossfader.getChild("settings");

              if (panel.crossfader != null && skinSettings != null
                      && skinSettings.getAttributeValue("componentparams") != null)
              {
                fadingpanellayout.setComponentConstraints(panel.crossfader, skinSettings.getAttributeValue("componentparams"));
              }

            }
          }

        }
        catch (Exception e)
        {
          // A skin error is logged as a warning rather than thrown, so constructing the panel does
          // not fail; constraints after the failing step are simply not applied.
          logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings." , e);
        }

      }
      // Runs on every skinned pass, so the panel stays non-opaque even when the skin's panel
      // settings change it.
      this.setOpaque(false);
    }
  }
  
  
}
