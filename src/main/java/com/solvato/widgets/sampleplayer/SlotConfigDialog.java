/*
 * A panel shown inside its own dialog that edits one SampleBankSlot: its sample file, name, five
 * flags, volume and speed. showAt picks the slot, rebuilds the slot combo box and selects the
 * slot's index. That selection fires the combo box's listener, which calls loadSlot to copy the
 * slot's values into the controls. The sliders write volume and speed into the slot as soon as
 * they move, while the file, name and checkboxes reach the slot only when OK runs applyChanges.
 * Picking a file runs the native chooser through a SwingWorker and stores the last choice in
 * SystemPreferences. Cancel, the window's close button and Escape only dispose the dialog.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.UnifiedToolBar;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.ui.UMSliderInt;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SlotConfigDialog extends JPanel {
  private SwingFactory_HC swingFactory;

  public static SlotConfigDialog instance;

  private Logger logger = Logger.getLogger(this.getClass().getName());

  /**
   * Read once when the class loads; the volume listener strips its trailing colon and appends the
   * current value.
   */
  private static String volumeLabel = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']/text");

  private static String speedLabel = SwingFactory_HC.getInstance().createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']/text");

  private SystemPreferences preferences;

  /**
   * The dialog that holds this panel; its ok and cancel overrides lead to applyChanges and
   * cancel2.
   */
  private JDialog dialog;

  /**
   * The slot being edited. showAt and loadSlot set it, and every listener reads it when its event
   * fires, so they act on whichever slot is current.
   */
  private SampleBankSlot slot;

  private UnifiedToolBar windowToolbar;

  private UMJCheckBox loopCheckBox;

  private UMJTextField sampleFileField;

  private UMJCheckBox directPlayCheckBox;

  private UMJCheckBox rePlayCheckBox;

  private SamplePlayerWidget samplePlayer;

  /**
   * The sample path chosen in the dialog but not yet written to the slot. Null means no sample.
   * loadSlot sets it only for an existing file, showSampleFile sets it, and clearSample clears it.
   */
  private String sampleFilePath;

  private UMJComboBox slotComboBox;

  private UMSliderInt volumeSlider;

  private UMSliderInt speedSlider;

  /**
   * Placeholder text shown in the file field and the name field when there is no sample.
   */
  private String noSampleText;

  private UMJCheckBox fadeOutCheckBox;

  private UMJCheckBox playOverCheckBox;

  private UMJTextField nameField;

  public SlotConfigDialog(javax.swing.JFrame parent, SamplePlayerWidget samplePlayerCard) {
    if (HC_OS.isMacOSX()) {
    }
    // The dialog's ok and cancel hooks lead to the same methods as the OK and Cancel buttons.
    dialog = new UMJDialog(parent) {
      public void cancel() {
        cancel2();
      }

      public void ok() {
        applyChanges(true);
      }
    };

    dialog.getRootPane().putClientProperty("Window.style", "small");
    // Closing the window goes through cancel2, so it never applies the checkbox, name or file
    // edits.
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancel2();
      }
    });
    dialog.setLocationRelativeTo(null);
    // Only an initial size; showAt calls pack, which replaces it with the preferred size.
    dialog.setSize(270, 200);

    samplePlayer = samplePlayerCard;
    swingFactory = SwingFactory_HC.getInstance();
    preferences = SystemPreferences.getInstance();
    noSampleText = swingFactory.createMessageNew("middleconsole/sampleplayer/jlabel[@id='no_sample']");
    initComponents();

    // escape closes the dialog
    String ACTION_CANCEL = "cancel";
    // WHEN_FOCUSED binds Escape only while this panel itself holds focus, not while one of its
    // child controls does.
    InputMap map = getInputMap(WHEN_FOCUSED);
    map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_CANCEL);

    ActionMap actionMap = getActionMap();
    Action cancelAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        cancel2();
      }
    };
    actionMap.put(ACTION_CANCEL, cancelAction);

    if (HC_OS.isMacOSX()) {
    }

    // One growing cell, so the panel fills the whole dialog.
    dialog.setLayout(new MyMigLayout("ins 0, fill",
      //CS
      "[grow,fill]",
      //RS
      "[grow,fill]"));
    dialog.add(this, "grow");
  }

  /**
   * Writes the dialog settings into the slot and optionally closes the dialog.
   *
   * @param closeDialog
   */
  private void applyChanges(boolean closeDialog) {
    slot.setLoop(loopCheckBox.isSelected());
    slot.setDirectPlay(directPlayCheckBox.isSelected());
    slot.setRePlay(rePlayCheckBox.isSelected());
    slot.setFadeOutOnStop(fadeOutCheckBox.isSelected());
    slot.setPlayOver(playOverCheckBox.isSelected());
    slot.setName(nameField.getText());

    // When a path is set, the player's setSlotEnabled is called with the loop checkbox state as
    // its flag.
    if (sampleFilePath != null) {
      samplePlayer.setSlotEnabled(slot, loopCheckBox.isSelected());
    }
    // The file is written and reloaded only when it changed or was cleared. A null path, as after
    // Clear or after loading a slot whose file is missing, always takes this branch and writes
    // null into the slot.
    if  (sampleFilePath == null || !sampleFilePath.equals(slot.getSampleFile())) {
      slot.setSampleFile(sampleFilePath);
      samplePlayer.loadSlot(slot);
    }
    // Runs in every case, after any reload above.
    samplePlayer.unloadSlot(slot);

    if (closeDialog)
      closeDialog();
  }

  @SuppressWarnings("unchecked")
  protected void initComponents() {
    slotComboBox = new UMJComboBox() {
      public void updateUI() {
        super.updateUI();
      }
    };
    slotComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // The items are wrappers around slots. Switching here loads the chosen slot and
          // overwrites any edits to the previous slot that have not been applied. If nothing is
          // selected, getSlot on null throws, and the empty catch ignores it.
          final SampleBankSlotToStringWrapper slot = (SampleBankSlotToStringWrapper) slotComboBox.getSelectedItem();
          loadSlot(slot.getSlot());
        }
        catch (Exception ex) {
        }
      }
    });

    // ------ fileChooser
    sampleFileField = new UMJTextField() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    // Read-only; only the Load and Clear buttons change this field.
    sampleFileField.setEditable(false);

    final MyUMJButton b_sampleFile = new MyUMJButton() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJButtonNew(b_sampleFile, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='load']");
    b_sampleFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chooseSampleFile();
      }
    });
    final MyUMJButton b_clear = new MyUMJButton() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJButtonNew(b_clear, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='empty']");
    b_clear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearSample();
      }
    });
    JPanel p_sampleFile = new JPanel();
    p_sampleFile.setOpaque(false);
    p_sampleFile.setLayout(new MyMigLayout("ins 0",

    "[fill,grow][fill,grow]",
    // row constraints
      "[][]"));
    // The path field spans both columns of row 0, and the Load and Clear buttons share row 1.
    p_sampleFile.add(sampleFileField, "cell 0 0, span 2 0, grow");
    p_sampleFile.add(b_sampleFile, "cell 0 1,grow");
    p_sampleFile.add(b_clear, "cell 1 1,grow");
    // ------ name
    UMJLabel l_name = new UMJLabel("Name") {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    nameField = new UMJTextField() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    nameField.setEditable(true);
    // Thirteen columns sets the field's preferred width.
    nameField.setColumns(13);
    // ------- buttons
    loopCheckBox = new UMJCheckBox() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJCheckBoxNew(loopCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='loop']");

    loopCheckBox.setOpaque(false);
    directPlayCheckBox = new UMJCheckBox() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJCheckBoxNew(directPlayCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='direct_play']");
    directPlayCheckBox.setOpaque(false);
    rePlayCheckBox = new UMJCheckBox() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJCheckBoxNew(rePlayCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='re_play']");
    rePlayCheckBox.setOpaque(false);
    fadeOutCheckBox = new UMJCheckBox() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJCheckBoxNew(fadeOutCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='fade_out']");
    fadeOutCheckBox.setOpaque(false);
    playOverCheckBox = new UMJCheckBox() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJCheckBoxNew(playOverCheckBox, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jcheckbox[@id='playover']");
    playOverCheckBox.setOpaque(false);

    // ------- volume, speed
    final UMJLabel l_volume = new UMJLabel() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJLabelNew(l_volume, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_volume']");
    // Range 0 to 100. getValueString and the tooltip show the value with a percent sign, for
    // example 75 becomes "75%".
    volumeSlider = new UMSliderInt(null, 0, 100) {
      public void simulateButtonDown() {
        logger.info("not yet implemented");
      }

      public void simulateButtonUp() {
        logger.info("not yet implemented");
      }

      // Empty: the slider keeps no state of its own, and loadSlot sets its value from the slot.
      @Override
      public void readState() {
      }

      @Override
      public void saveState() {
      }

      public String getToolTipText() {
        return getValueString();
      }

      public String getValueString() {
        return String.valueOf(this.getValue()) + '%';
      }

      @Override
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }

      @Override
      public String getObservableUIComponentID() {
        return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getType();
      }

      @Override
      public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SAMPLEPLAYER_FADER_VOLUME.getObservableUIComponentType();
      }

      @Override
      public String getComponentState() {
        return null;
      }
    };
    volumeSlider.setOrientation(JSlider.HORIZONTAL);
    volumeSlider.setOpaque(false);
    volumeSlider.setFocusable(false);
    
    volumeSlider.setUseShortcutTooltip(false);
    volumeSlider.setPaintLabels(false);
    volumeSlider.setPaintTicks(false);
    volumeSlider.setPaintTrack(true);
    volumeSlider.setMinorTickSpacing(1);
    volumeSlider.setMajorTickSpacing(5);
    volumeSlider.setOpaque(false);
    // Writes the volume into the slot as soon as the value changes, so the change counts without
    // OK and Cancel does not undo it. The value is passed to the player only when one exists. The
    // label becomes the stripped text plus the value, for example "Volume :" gives "Volume: 40%".
    volumeSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int v = volumeSlider.getValue();

        slot.setVolume(v);
        if (samplePlayer != null) {
          samplePlayer.setSlotPitch(slot, v);
        }
        // label text without trailing colon, followed by the current value
        l_volume.setText(volumeLabel.replaceFirst("\\s*:+\\s*$", "") + ": " + volumeSlider.getValueString());
      }
    });

    final UMJLabel l_sampleSpeed = new UMJLabel() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJLabelNew(l_sampleSpeed, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='slot_speed']");
    // Range -100 to 100, centred on 0. getValueString always prints a sign, for example 25 gives
    // "+25%", -10 gives "-10%" and 0 gives "+0%", while the tooltip shows the bare number.
    speedSlider = new UMSliderInt(null, -100, 100) {
      public void simulateButtonDown() {
        logger.info("not yet implemented");
      }

      public void simulateButtonUp() {
        logger.info("not yet implemented");
      }

      public void readState() {
      }

      public void saveState() {
      }

      public String getValueString() {
        return String.format("%+.0f", (double) getValue()) + '%';
      }

      public String getToolTipText() {
        return String.valueOf(getValue());
      }

      @Override
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }

      @Override
      public String getObservableUIComponentID() {
        return UMComponentTypeEnum.SAMPLEPLAYER_FADER_SPEED.getType();
      }

      @Override
      public String getComponentState() {
        return null;
      }

      @Override
      public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SAMPLEPLAYER_FADER_SPEED.getObservableUIComponentType();
      }
    };
    // The bounds repeat the constructor's range, and the value starts centred at 0.
    speedSlider.setMinimum(-100);
    speedSlider.setMaximum(100);
    speedSlider.setValue(0);
    speedSlider.setOpaque(false);
    speedSlider.setFocusable(false);
    
    speedSlider.setUseShortcutTooltip(false);
    speedSlider.setPaintLabels(false);
    speedSlider.setPaintTicks(false);
    speedSlider.setPaintTrack(true);
    speedSlider.setMinorTickSpacing(1);
    speedSlider.setMajorTickSpacing(5);

    // Like the volume listener, this writes the speed into the slot at once and passes the same
    // value v to the player when one exists. It rebuilds the label, for example "Speed: +25%".
    speedSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int v = speedSlider.getValue();

        slot.setSpeed(v);
        if (samplePlayer != null) {
          samplePlayer.setSlotVolume(slot, v);
        }
        l_sampleSpeed.setText(speedLabel.replaceFirst("\\s*:+\\s*$", "") + ": " + speedSlider.getValueString());
      }
    });
    final UMJButton b_resetSlotSpeed = new UMJButton() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJButtonNew(b_resetSlotSpeed, "middleconsole/sampleplayer/dialog[@id='slot_configuration']/jbutton[@id='reset_speed']");
    b_resetSlotSpeed.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // The reset goes through the change listener, so the slot's speed is also set to 0 right
        // away whenever the value actually changes.
        speedSlider.setValue(0);
      }
    });

    JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);
    final MyUMJButton b_ok = new MyUMJButton() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJButtonNew(b_ok, "general/jbutton[@id='ok']");
    b_ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Applies every pending edit to the slot and closes the dialog.
        applyChanges(true);
      }
    });
    // This only allows the button to become the root pane's default button; it is not made the
    // default here.
    b_ok.setDefaultCapable(true);
    buttonPanel.add(b_ok);
    final MyUMJButton b_cancel = new MyUMJButton() {
      public void updateUI() {
        if (HC_OS.isMacOSX()) {
        }
        super.updateUI();
      }
    };
    swingFactory.updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
    b_cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel2();
      }
    });
    buttonPanel.add(b_cancel);

    // flowy puts each added component in a new row of the single growing column.
    setLayout(new MyMigLayout("flowy",
    //col constraints
      "[fill,grow]",
    //row constraints
      "[]"));
    add(slotComboBox, "spanx 2, gapbottom 10");
    add(p_sampleFile, "gapbottom 5,grow");
    
    add(l_name, "");
    add(nameField, "grow");
    add(loopCheckBox, "");
    add(directPlayCheckBox, "");
    add(rePlayCheckBox, "");
    add(fadeOutCheckBox, "");
    add(playOverCheckBox, "");
    add(l_volume, "");
    add(volumeSlider, "grow");

    add(l_sampleSpeed, "");
    add(speedSlider, "grow , ");
    add(b_resetSlotSpeed, "width pref! , center");

    add(buttonPanel, "grow");
  }

  /**
   * The chooser opens in doInBackground, off the event thread, and done applies the result on the
   * event thread. It starts in the last sample's location or in the relative "data/samples"
   * folder, and only the first selected file is used. Cancelling leaves sampleFile null, so
   * nothing changes. A chosen file resets the five checkboxes, is stored as the last sample and
   * fills the fields, but reaches the slot only on OK.
   */
  private void chooseSampleFile() {
    new SwingWorker() {
      private File sampleFile;

      protected Object doInBackground() throws Exception {
        String lastSample = SystemPreferences.getInstance().getSamplePlayerLastSample();
        File lastFile;
        if (lastSample != null)
          lastFile = new File(lastSample);
        else
          lastFile = new File("data/" + "samples");
        JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.getInstance(), lastFile, false, false);
        File[] files = fc.showOpenDialog();
        if (files != null && files.length > 0) {
          sampleFile = files[0];
        }
        return true;
      }

      protected void done() {
        if (sampleFile != null) {
          resetCheckBoxes();
          SystemPreferences.getInstance().setSamplePlayerLastSample(sampleFile);
          showSampleFile(sampleFile);
        }
      }
    }.execute();
  }

  /**
   * With the path null, OK writes null into the slot, and the name field's placeholder text
   * becomes the slot's name.
   */
  private void clearSample() {
    sampleFilePath = null;
    resetCheckBoxes();
    sampleFileField.setText(noSampleText);
    nameField.setText(noSampleText);
  }

  /**
   * Clears all five flags; called whenever the sample file is replaced or cleared.
   */
  private void resetCheckBoxes() {
    directPlayCheckBox.setSelected(false);
    loopCheckBox.setSelected(false);
    rePlayCheckBox.setSelected(false);
    playOverCheckBox.setSelected(false);
    fadeOutCheckBox.setSelected(false);
  }

  /**
   * Only disposes the dialog. Volume and speed changes were already written to the slot by the
   * slider listeners and stay in place.
   */
  private void cancel2() {
    closeDialog();
  }

  private void closeDialog() {
    // A disposed dialog can be shown again, because showAt calls pack and setVisible.
    dialog.dispose();

  }

  public boolean isShown() {
    return dialog.isVisible();
  }

  private void showSampleFile(File file) {
    sampleFilePath = file.getAbsolutePath();
    sampleFileField.setText(file.getName());
    sampleFileField.setToolTipText(file.getAbsolutePath());
    nameField.setText(file.getName());
  }

  /**
   * Standalone start that shows the dialog for a new slot numbered 2 with no sample player
   * attached.
   */
  public static void main(String[] args) {
    UMUIManager.getInstance().installNativeLookAndFeel();

    SampleBankSlot slot = new SampleBankSlot(2);
    SlotConfigDialog config = new SlotConfigDialog(new JFrame(), null);
    config.showAt(new Point(600, 600), true, slot);
  }

  public void showAt(Point p, boolean show, SampleBankSlot slot) {
    // A null slot means the previously edited slot is reused, or slot 0 of the bank if none was
    // edited yet.
    if (slot == null) {
      if (this.slot == null)
        slot = samplePlayer.getSampleBank().getSamples().get(0);
      else
        slot = this.slot;
    }
    this.slot = slot;
    // The model is rebuilt on every call, so the list always reflects the bank's current slots.
    // The slot's number must be a valid index into that list.
    slotComboBox.setModel(new DefaultComboBoxModel<SampleBankSlotToStringWrapper>(SampleBankSlotToStringWrapper.wrapSlots(samplePlayer.getSampleBank()
      .getSamples())));
    // Selecting the index fires the combo box's action listener, which calls loadSlot and fills
    // the controls for this slot.
    slotComboBox.setSelectedIndex(slot.getSlotNr());
    // pack runs after the fields are filled, so the size fits the loaded text.
    dialog.pack();
    dialog.toFront();
    Point point = new Point(p.x - getWidth() / 2, p.y - getHeight() / 2);
    Rectangle rectangle = SolvaTo_GUI.getInstance().getBounds();
    if (point.x < rectangle.x)
      point.x = rectangle.x;
    if (point.y < rectangle.y)
      point.y = rectangle.y;

    dialog.setLocation(p);
    // With show false the slot is still loaded, but the dialog stays hidden.
    dialog.setVisible(show);

  }

  private void loadSlot(SampleBankSlot slot) {
    // The slot field is set before the sliders change below, so their listeners write into this
    // slot and not the previous one.
    this.slot = slot;
    // The path is reset first and set again only when the slot's file exists on disk, so a missing
    // file is treated as no sample.
    sampleFilePath = null;
    String title = swingFactory
      .createMessageNew("middleconsole/sampleplayer/dialog[@id='slot_configuration']/jlabel[@id='title']");
    // The title shows a 1-based number, for example slot number 0 gives the title followed by "
    // 1".
    dialog.setTitle(title + " " + (slot.getSlotNr() + 1));

    String sampleFileStr = slot.getSampleFile();
    if (sampleFileStr == null) {
      sampleFileStr = noSampleText;
      sampleFileField.setText(sampleFileStr);
      nameField.setText(sampleFileStr);
    } else {
      File sampleFile = new File(sampleFileStr);

      if (sampleFile.exists()) {
        sampleFileField.setToolTipText(sampleFileStr);
        sampleFilePath = sampleFileStr;
        sampleFileField.setText(sampleFile.getName());
        // The slot's stored name is shown only when its file exists; otherwise the name field
        // shows the placeholder.
        nameField.setText(slot.getName());
      } else {
        sampleFileStr = noSampleText;
        sampleFileField.setText(sampleFileStr);
        nameField.setText(sampleFileStr);
      }
    }
    directPlayCheckBox.setSelected(slot.isDirectPlay());
    rePlayCheckBox.setSelected(slot.isRePlay());
    loopCheckBox.setSelected(slot.isLoop());
    // setValue fires the slider listeners, which write the same value back into the slot and pass
    // it to the player.
    volumeSlider.setValue(slot.getVolume());
    speedSlider.setValue(slot.getSlotSpeed());

    fadeOutCheckBox.setSelected(slot.isFadeOutOnStop());
    playOverCheckBox.setSelected(slot.isPlayOver());
  }
}
