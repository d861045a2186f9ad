/*
 * Builds a settings card of video-mixing options in which each control's listener writes straight
 * into the shared SystemPreferences singleton. The constructor creates the controls and wires
 * their listeners, groups them into titled panels, and only at the end loads stored values into
 * the combo boxes and sliders. Because the listeners are already attached, that final load can
 * fire them and push values back into the preferences or apply a blurb. When PlayerFmod4.isfa(4)
 * is false, only an empty content panel is shown inside a ProOnlyLockableMessageLayer.
 * applySelectedBlurb stores the chosen blurb and refreshes the blurb controller with track text.
 */
package com.solvato.options.video;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.ProOnlyLockableMessageLayer;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.video.VideoMixConfig;
import com.solvato.widgets.video.blurb.Blurb;
import com.solvato.widgets.video.blurb.BlurbManager;
import com.solvato.widgets.video.blurb.VideoBlurbController;
import com.solvato.widgets.video.visualization.VideoVisualizer;
import com.solvato.widgets.video.visualization.Visual;
import com.solvato.widgets.video.visualization.VisualManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.playernative.gotcha.Gotcha;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.combobox.ListComboBoxModel;

public class GeneralConfigPanel extends CardPanel
{  
  /**
   * Singleton reference read by the constructor and by every listener below, so all controls write
   * to the same preference store.
   */
  public final SystemPreferences prefs;

  UMJComboBox cb_blurbs;
  UMJComboBox cb_visuals;
  JSlider fpsSlider;
  JSlider memorySlider;
  /**
   * Blurb show time in seconds, from 0 to 60; each move updates both the current blurb object and
   * the stored preference.
   */
  public JSlider BanderoleTimeSlider;

  private JPanel visualisationPanel;
  private JPanel blurbPanel;

  UMJCheckBox cb_enableVisualization;
  UMJCheckBox cb_enableBlurb;  
  UMJCheckBox cb_alwaysNoCoverInBlurb;
  private Logger logger = Logger.getLogger(this.getClass().getName());
  UMJComboBox cb_lockFunction;
  
  public GeneralConfigPanel()
  {
    super();
    
    //data
    prefs = SystemPreferences.getInstance();
        
    this.setOpaque(false);    

    /**
     * CONTEXT SHARING
     */
    final UMJCheckBox contextSharingBox = new UMJCheckBox(VideoMixConfig.i18n("contextsharing"), prefs.isContextSharing());
    contextSharingBox.setFocusable(true);
    contextSharingBox.setOpaque(false);
    contextSharingBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent itemEvent)
      {
        prefs.setContextSharing(contextSharingBox.isSelected());
      }
    });
    
    /**
     * BLENDING
     */
    final UMJCheckBox blendingBox = new UMJCheckBox(VideoMixConfig.i18n("blending"), prefs.isBlendingEnabled());
    blendingBox.setOpaque(false);
    blendingBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent itemEvent)
      {
        prefs.setBlendingEnabled(blendingBox.isSelected());
      }
    });
    
    /**
     * TILING
     */
    final UMJCheckBox tilingBox = new UMJCheckBox(VideoMixConfig.i18n("tiling"), prefs.isVideoTilingEnabled());
    tilingBox.setOpaque(false);
    tilingBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent itemEvent)
      {
        prefs.setVideoTilingEnabled(tilingBox.isSelected());
      }
    });
    
    /**
     * BEATEFFECT
     */
    final UMJCheckBox beatEffectBox = new UMJCheckBox(VideoMixConfig.i18n("beateffect"), prefs.isBeatEffectEnabled());
    beatEffectBox.setOpaque(false);
    beatEffectBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent itemEvent)
      {
        prefs.setBeatEffectEnabled(beatEffectBox.isSelected());
      }
    });

    /**
     * VISUALIZATION
     */
    cb_enableVisualization = new UMJCheckBox();
    SwingFactory_HC.getInstance().updateJCheckBoxNew(cb_enableVisualization, "video/visualisation/jcheckbox[@id='enable_visualisation']");
    cb_enableVisualization.setOpaque(false);
    // Starts unchecked and is never loaded from the preferences in this constructor. Its listener
    // fires only on a real state change, so the stored flag is untouched until the user clicks.
    cb_enableVisualization.setSelected(false);
    cb_enableVisualization.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent itemEvent)
      {
        prefs.setVisualizationEnabled(cb_enableVisualization.isSelected());
      }
    });

    /**
     *  VISUALS
     */
    cb_visuals = new UMJComboBox();    
    cb_visuals.setFocusable(true);
    cb_visuals.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // A combo box sends a DESELECTED event for the old item and a SELECTED event for the new
        // one; this filter handles each change once.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          // The instanceof test also rejects a null selection, for example while the model is
          // empty.
          if (cb_visuals.getSelectedItem() instanceof Visual)
          {
            // While visualization is unchecked, picking a visual changes neither the preference
            // nor the visualizer, so the choice is silently dropped.
            if (cb_enableVisualization.isSelected())
            {
              //only apply selected visual if visualization is enabled!
              Visual v = (Visual) cb_visuals.getSelectedItem();
              prefs.setVisual(v);
              VideoVisualizer.getInstance().setVisual(v, true);
            }
            
          }
        }
      }
    });
    visualisationPanel = new JPanel();
    visualisationPanel.setOpaque(false);
    visualisationPanel.setLayout(new MyMigLayout("ins 0", "[fill,grow][]", "[][]"));
    
    /**
     * BLURB
     */
    //enable blurbs
    cb_enableBlurb = new UMJCheckBox();
    SwingFactory_HC.getInstance().updateJCheckBoxNew(cb_enableBlurb, "video/blurb/jcheckbox[@id='enable_blurb']");
    cb_enableBlurb.setFocusable(true);
    cb_enableBlurb.setOpaque(false);
    cb_enableBlurb.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent itemEvent)
      {
        prefs.setBlurbEnabled(cb_enableBlurb.isSelected());
        // Turning blurbs on re-applies the current combo selection so the controller and preview
        // match it; turning them off only stores the flag.
        if(cb_enableBlurb.isSelected())
          applySelectedBlurb();
     }
    }); 
    //always no cover
    cb_alwaysNoCoverInBlurb = new UMJCheckBox();
    SwingFactory_HC.getInstance().updateJCheckBoxNew(cb_alwaysNoCoverInBlurb, "video/blurb/jcheckbox[@id='alwaysnocover']");
    cb_alwaysNoCoverInBlurb.setFocusable(true);
    cb_alwaysNoCoverInBlurb.setOpaque(false);
    cb_alwaysNoCoverInBlurb.addItemListener(new ItemListener()
    {    
      @Override
      public void itemStateChanged(ItemEvent itemEvent) 
      {
        prefs.setAlwaysNoCover(cb_alwaysNoCoverInBlurb.isSelected());          
      }
    });
    
    //list of blurbs 
    cb_blurbs = new UMJComboBox();
    cb_blurbs.setFocusable(true);
    cb_blurbs.setSelectedItem(prefs.getBlurb());
    cb_blurbs.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          if (cb_blurbs.getSelectedItem() instanceof Blurb)
          {
            applySelectedBlurb();
          }
        }
      }
    });
    
    //refresh blurbs
    final UMJButton button = new UMJButton("Refresh");
    SwingFactory_HC.getInstance().updateJButtonNew(button, "general/jbutton[@id='refresh']");
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) 
      {
        // refresh the combobox
        int i = cb_blurbs.getSelectedIndex();
        cb_blurbs.setModel(new ListComboBoxModel(BlurbManager.getInstance().getAllBlurbs()));
        if (i < cb_blurbs.getItemCount())
          cb_blurbs.setSelectedIndex(i);
      }
    });
    
    //slider of blurb showTime
    BanderoleTimeSlider = new JSlider(0, 60);
    BanderoleTimeSlider.setOrientation(SwingConstants.HORIZONTAL);  
    BanderoleTimeSlider.setFocusable(true); 
    BanderoleTimeSlider.setOpaque(false);       
    BanderoleTimeSlider.setMajorTickSpacing(10);    
    BanderoleTimeSlider.setPaintTicks(true);        
    BanderoleTimeSlider.setPaintLabels(true);
    // Keys are slider values. The labels at every 10 seconds line up with the major tick spacing.
    Hashtable hash = new Hashtable();
    hash.put(60, new JLabel("60s"));
    hash.put(50, new JLabel("50s"));
    hash.put(40, new JLabel("40s"));
    hash.put(30, new JLabel("30s"));
    hash.put(20, new JLabel("20s"));
    hash.put(10, new JLabel("10s"));
    hash.put(0, new JLabel("0s"));
    BanderoleTimeSlider.setLabelTable(hash);
    // Set before the change listener is attached, so this initial value is not written back.
    BanderoleTimeSlider.setValue(prefs.getBanderoleShowtime());
    // Copies the stored show time onto the blurb object the preferences hold at this moment.
    SystemPreferences.getInstance().getBlurb().setShowTime(prefs.getBanderoleShowtime().intValue());
    BanderoleTimeSlider.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        // Runs on every change, including each step of a drag, keeping the blurb object and the
        // preference equal.
        SystemPreferences.getInstance().getBlurb().setShowTime(BanderoleTimeSlider.getValue());
        prefs.setBanderoleShowtime(BanderoleTimeSlider.getValue());
      }
    });

    
    /********************************************************************************
     * COLLECT COMPONENTES
     ********************************************************************************/
    
    //Blurb Panel
    blurbPanel = new JPanel();
    blurbPanel.setOpaque(false);
    String currentTitle = VideoMixConfig.i18n("blurb/message[@id='title']");
    blurbPanel.setBorder(UMBorderFactory.createTitledBorder(currentTitle, blurbPanel));
    // Five rows: enable box, no-cover box, combo box with the refresh button, then the show-time
    // label and slider, placed explicitly in cells 0 3 and 0 4.
    blurbPanel.setLayout(new MyMigLayout("ins 0, gap 4", "[fill,grow][]", "[][][][][]"));
    blurbPanel.add(cb_enableBlurb, "spanx 2");
    blurbPanel.add(cb_alwaysNoCoverInBlurb,"newline,spanx 2");
    blurbPanel.add(cb_blurbs, "grow,newline, wmin 10, gapleft 4");
    blurbPanel.add(button);
    currentTitle = VideoMixConfig.i18n("blurb/label[@id='showtime']");
    blurbPanel.add(new UMJLabel(currentTitle), "cell 0 3");    
    blurbPanel.add(BanderoleTimeSlider,"cell 0 4");
    
    //Generals Panel
    final UMJCheckBox crossfaderBox = new UMJCheckBox(VideoMixConfig.i18n("crossfader"), !prefs.isCrossfaderLocked());
    crossfaderBox.setOpaque(false);
    final UMJCheckBox automixBox = new UMJCheckBox(VideoMixConfig.i18n("automix"), prefs.isAutoMixing());
    // Automix can only be toggled while the crossfader is unlocked; the crossfader listener keeps
    // this in step.
    automixBox.setEnabled(!prefs.isCrossfaderLocked());
    automixBox.setOpaque(false);
    crossfaderBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent itemEvent)
      {
        // Stores the lock first, so the automix enable state below reads the new value.
        prefs.setCrossfaderLocked(!crossfaderBox.isSelected());
        //update automix button
        prefs.setAutoMixing(prefs.isAutoMixing());
        automixBox.setEnabled(!prefs.isCrossfaderLocked());
      }
    });
    automixBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent itemEvent)
      {
        prefs.setAutoMixing(automixBox.isSelected());
      }
    });
    
    cb_lockFunction = new UMJComboBox(LockFunctionEnum.values());
    // There is no state-change filter here, so both the DESELECTED and SELECTED events store the
    // current selection, and the same value is written twice.
    cb_lockFunction.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        LockFunctionEnum o = (LockFunctionEnum) cb_lockFunction.getSelectedItem();
        prefs.setLockMode(o);
      }
    });    
    final UMJLabel label = new UMJLabel(VideoMixConfig.i18n("lock/title"));
    label.setLabelFor(cb_lockFunction);
   
    final JPanel generalPanel = new JPanel(new MyMigLayout("flowx, ins 0, gap 4", "[][fill, grow]", "[]"));
    currentTitle = VideoMixConfig.i18n("general");
    generalPanel.setBorder(UMBorderFactory.createTitledBorder(currentTitle, generalPanel));
    generalPanel.setOpaque(false);        
    generalPanel.add(crossfaderBox, "spanx 2");
    generalPanel.add(automixBox, "spanx 2,newline");
    generalPanel.add(blendingBox, "spanx 2,newline");
    generalPanel.add(contextSharingBox, "spanx 2,newline");
    generalPanel.add(label, "newline, gapleft 4, gapright 4");
    generalPanel.add(cb_lockFunction, "growx 0");
    
    //FPS 
    fpsSlider = new JSlider(10, 60);
    fpsSlider.setFocusable(true);
    fpsSlider.setOpaque(false);
    fpsSlider.setMajorTickSpacing(5);
    fpsSlider.setMinorTickSpacing(1);
    fpsSlider.setSnapToTicks(true);
    fpsSlider.setPaintTicks(true);
    fpsSlider.setPaintLabels(true);
    fpsSlider.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        // Writes on every change, including during a drag, unlike the memory slider, which waits
        // for release.
        prefs.setMaximumFPS(fpsSlider.getValue());
      }
    });
    final JPanel fpsPanel = new JPanel(new MyMigLayout("fillx, flowy, insets 0", "[fill, grow]", "[]"));
    currentTitle = VideoMixConfig.i18n("fps");
    fpsPanel.setBorder(UMBorderFactory.createTitledBorder(currentTitle, generalPanel));
    fpsPanel.setOpaque(false);
    fpsPanel.add(fpsSlider);
    
    // Fallback range used when the native calls below throw. Catching Throwable also covers errors
    // raised while loading or calling native code.
    int videoBufferMinimum = 64;
    int videoBufferMaximum = 128;
    try
    {            
      videoBufferMinimum = (int) Gotcha.GetGotchaSystemInstance().getMinimalVideoImageBufferSize();
      // Upper bound is the JVM's free heap in megabytes plus the current video image buffer size.
      // For example, 300 MB free and a buffer size of 128 give 428.
      videoBufferMaximum = (int) (Runtime.getRuntime().freeMemory() / (1024 * 1024) + Gotcha.GetGotchaSystemInstance().getVideoImageBufferSize());
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    
    
    //buffer size
    memorySlider = new JSlider(videoBufferMinimum,  videoBufferMaximum);
    memorySlider.setFocusable(true);
    // Locked on 32-bit Windows; the panel title switches to the 32-bit message for the same case.
    memorySlider.setEnabled(!prefs.isWindows32bit());
    memorySlider.setOpaque(false);
    // Integer division gives one tenth of the range. With the 64 to 128 fallback, the spacing is
    // 64 / 10 = 6.
    memorySlider.setMajorTickSpacing((videoBufferMaximum - videoBufferMinimum) / 10);
    memorySlider.setMinorTickSpacing(1);
    memorySlider.setSnapToTicks(true);
    memorySlider.setPaintTicks(true);
    memorySlider.setPaintLabels(true);
    memorySlider.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        JSlider source = (JSlider) e.getSource();       
        // Acts only once the knob is released, so a single drag produces at most one restart
        // prompt.
        if (!source.getValueIsAdjusting())
        {
          // Compared before storing, so the restart prompt appears only when the value actually
          // differs from the stored one.
          boolean changed = prefs.getMaximumVideoBuffer() != memorySlider.getValue();
          
          prefs.setMaximumVideoBuffer(memorySlider.getValue());     
          
          if (changed)
          {
            // The restart dialog runs on a separate thread, so this listener returns without
            // waiting for it.
            Thread t = new Thread(new Runnable()
            {
              public void run()
              {
                SetupDialog.getInstance().showRestartDialog();                                                
              }
            });
            t.start();
          }
                    
        }     
      }
    });
    
    JPanel memoryPanel = new JPanel(new MyMigLayout("fillx, flowy, insets 0", "[fill, grow]", "[]"));    
    currentTitle = VideoMixConfig.i18n(prefs.isWindows32bit() ? "memory32bit" : "memory");
    memoryPanel.setBorder(UMBorderFactory.createTitledBorder(currentTitle, generalPanel));    
    memoryPanel.setOpaque(false);
    memoryPanel.add(memorySlider);
     
    final JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx", "[fill,grow][fill, grow]", "[top][fill,grow][][]"));
    this.setLayout(new MigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
 
    // In this branch the four sub-panels are never added to contentPanel, so the layer wraps an
    // empty panel.
    if (!PlayerFmod4.isfa(4))
    {
      this.add(new ProOnlyLockableMessageLayer(contentPanel).getLayer(), "grow");
    }
    else
    {
      contentPanel.add(generalPanel, "newline,spanx 2");
      contentPanel.add(blurbPanel, "newline,spanx 2");
      contentPanel.add(fpsPanel, "newline");
      contentPanel.add(memoryPanel);
      
      this.add(UMSwingUtilities.createBorderlessScrollPane(contentPanel, 22, 32));
    }
    
    
    // Models are filled only after all listeners exist. The visuals listener does nothing here
    // because visualization is still unchecked.
    cb_visuals.setModel(new ListComboBoxModel(VisualManager.getInstance().getVisuals()));
    cb_visuals.setSelectedItem(prefs.getVisual());

    cb_blurbs.setModel(new ListComboBoxModel(BlurbManager.getInstance().getAllBlurbs()));
    // If this changes the selection, the blurb listener fires and applySelectedBlurb stores it and
    // notifies the controller.
    cb_blurbs.setSelectedItem(prefs.getBlurb());
    // When the stored flag is true, the box changes from unchecked, its listener stores the flag
    // and applies the selected blurb again.
    cb_enableBlurb.setSelected(prefs.isBlurbEnabled());
    cb_alwaysNoCoverInBlurb.setSelected(prefs.isIsAlwaysNoCover());
    // Reads the show time of whichever blurb the preferences now hold. After the selection above,
    // this may be a different object from the one given the stored show time earlier. If the value
    // differs from the slider, the listener writes it back to the preference.
    BanderoleTimeSlider.setValue((int)prefs.getBlurb().getShowTime());  
    
    
    fpsSlider.setValue(prefs.getMaximumFPS());
    // JSlider clamps values outside its range. A stored buffer size outside the range computed
    // above makes the slider value differ from the preference, so the listener stores the clamped
    // value and starts the restart prompt.
    memorySlider.setValue(prefs.getMaximumVideoBuffer());
  }

  /**
   * Called from the blurb combo box and the enable checkbox. It casts the current selection to
   * Blurb, stores it, notifies the controller's listeners, then pushes artist and title text so
   * the blurb shows content.
   */
  void applySelectedBlurb()
  {    
    prefs.setBlurb((Blurb) cb_blurbs.getSelectedItem());
    VideoBlurbController.getInstance().notifyListeners();


    //show the loaded track, or demo data if no track is loaded
    final SoundPlayerPanel sp = DualSoundPlayer.getInstance().getTargetPanel(false);
    if (sp != null)
    {     
      VideoBlurbController.getInstance().updateTrack(sp.loadedSoundFile.getArtist(), sp.loadedSoundFile.getTitle());
    }
    else
    {
      VideoBlurbController.getInstance().updateTrack("Demo Artist", "Demo Title");
    }
  }
}
