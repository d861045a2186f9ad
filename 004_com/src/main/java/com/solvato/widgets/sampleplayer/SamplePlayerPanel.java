/*
 * Builds the sample player's grid of slot toggle buttons and a volume fader that floats above a V
 * button while the pointer is over it. Grid size and slot size limits come from the skin. Each
 * button carries a global slot number that the panel turns back into a local index for every
 * sample bank and widget call. Selecting a button plays its slot and deselecting stops it, while
 * the mouse handler decides between momentary, replay and toggle behaviour from the slot's
 * settings. updateSlot and setSlotsEnabled keep the buttons' enabled state and tooltips in step
 * with the sample bank, and right-clicks open a slot configuration dialog that is created on first
 * use.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.ButtonState;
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
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.miginfocom.layout.CC;

import org.jdom.Element;

public class SamplePlayerPanel extends SamplePlayerPanel_AC
{
    /**
     * XPath root of this widget's skin entries; the slot panel, slots and slot button styles below
     * are all read from beneath the same widget element.
     */
    protected SamplerSkinSettings skinSettings = new SamplerSkinSettings(
            "widgets/widget[@id='sampleplayer']");

    private SwingFactory_HC swingFactory;

    private int slotSpacing = 10;
    private int slotGap = 4;
    // Default values; overridden by the skin settings:
    private int rowCount = 4;
    private int colCount = 4;
    private int minSlotWidth = 20;
    private int minSlotHeight = 20;
    private int maxSlotWidth = 100;
    private int maxSlotHeight = 40;

    /**
     * Set from the skin in applySkin; while false, the slot panel's resize handler returns at once
     * and never changes button visibility.
     */
    private boolean useResizeCheck = false;

    /**
     * Indexed by local slot number in row-major order (index = y * colCount + x), so with 4
     * columns row 1, column 2 is index 6; createSlotPanel sizes it to colCount * rowCount.
     */
    private SamplerPlayerSlotButton[] slotButtons;
    private CC[] slotConstraints;

    private SamplePlayerWidget widget;
    private JPanel slotPanel;
    private UMSkin skin;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private SamplePlayerVolumeFader volumeFader;
    private SlotConfigDialog slotConfigDialog;

    private SamplePlayerConfigDialog playerConfigDialog;
    private double defaultFaderValue = 2 * 15.0d + 1;
    private SystemPreferences systemPreferences = SystemPreferences
            .getInstance();
    /**
     * Taken from the widget's player number and slot count; createSlotPanel and getSlotNumber
     * combine them into the offset slotCount * (playerNumber - 1) between global and local slot
     * numbers.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Undecorated, always-on-top window that holds volumeFader, so the fader floats above the V
     * button instead of taking space in this panel's layout.
     */
    private UMJFrame volumeFrame;

    /**
     * initComponents needs skin, widget and both page fields, so it runs only after they are
     * assigned.
     */
    public SamplePlayerPanel(SamplePlayerWidget samplePlayerCard) {
        this.pageWidth = samplePlayerCard.getPlayerNumber();
        this.pageHeight = samplePlayerCard.getSlotCount();
        this.swingFactory = SwingFactory_HC.getInstance();
        this.widget = samplePlayerCard;
        this.skin = UMSkin.getInstance();
        initComponents();

    }

    protected SamplerSkinSettings getSkinSettings() {
        return skinSettings;
    }

    public void initComponents() {
        // Hover alone controls the fader: entering the button shows the frame, and leaving it
        // schedules a delayed hide.
        final UMJButton b_volume = new UMJButton("V");
        b_volume.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setVolumeFaderVisible(b_volume, true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setVolumeFaderVisible(b_volume, false);
            }

        });

        volumeFader = new SamplePlayerVolumeFader(widget);
        volumeFrame = new UMJFrame();
        volumeFrame.setName("VolumeSliderFrame");
        volumeFrame.setAlwaysOnTop(true);
        // Clicking outside the frame deactivates it, which schedules the same delayed hide as
        // leaving the button.
        volumeFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowDeactivated(WindowEvent e) {
                setVolumeFaderVisible(b_volume, false);
            }
        });
        volumeFrame.add(volumeFader);
        volumeFrame.setSize(volumeFader.getPreferredSize());
        // A Frame accepts a translucent background only while undecorated, so setUndecorated has
        // to come before setBackground, and both have to happen before the frame is first shown.
        volumeFrame.setUndecorated(true);
        volumeFrame.setBackground(new Color(0, 0, 0, 0));

        slotPanel = createSlotPanel();

        setOpaque(false);

        setLayout(new MyMigLayout("insets 0 0,fill", "0![center, grow]0!", "0![fill,grow]0!"));

        // The slot panel fills the single cell and keeps at least 40 px of height, while shrink
        // 100 lets it give up space below its preferred size.
        add(slotPanel, " cell 0 0, grow, hmin 40 , shrink 100 , shp 100");

        setMinimumSize(new Dimension(0, 0));
    }

    /**
     * Places the frame so its bottom edge meets the button's top edge. For example, a button at
     * screen y 500 and a 120 px fader put the frame at y 380. The frame is repositioned on hide
     * calls as well, and showing it stops any pending hide.
     */
    private void setVolumeFaderVisible(UMJButton b_volume, boolean visible) {
        Point point = new Point((int) b_volume.getLocationOnScreen().getX(),
                (int) b_volume.getLocationOnScreen().getY()
                        - volumeFader.getHeight());
        volumeFrame.setLocation(point);
        if (visible) {
            volumeFrame.setVisible(visible);
            if (hideTimer != null) hideTimer.stop();
        } else {
            // Hide only after a delay, so the pointer can travel from the
            // button to the frame without the frame disappearing.
            hideRequestTime = System.currentTimeMillis();
            // The timer is built once and reused, and restart resets its countdown, so repeated
            // exits never add timers.
            if (hideTimer == null) {
                hideTimer = new Timer(300, new ActionListener() {
                    public long elapsedSeconds;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The timer repeats every 300 ms until stopped and hides the frame once at
                        // least two whole seconds have passed since the latest request: 1999 ms
                        // gives 1 and waits, while 2000 ms gives 2 and hides.
                        long duration = (System.currentTimeMillis() - hideRequestTime);
                        elapsedSeconds = (duration / 1000) % 60;
                        if (elapsedSeconds > 1) {
                            // visible was captured from the hide call that created the timer, so
                            // it is false here.
                            volumeFrame.setVisible(visible);
                            hideTimer.stop();
                        }
                    }
                });
            }
            hideTimer.restart();
        }
	}
	
    /**
     * Each exit or deactivation moves this forward, so the delay always counts from the most
     * recent hide request.
     */
    private long hideRequestTime;
    private Timer hideTimer;

    /**
     * Uses the same SystemPreferences entry that saveVolume and the fader's saveState write.
     */
    public void loadVolume() {
        volumeFader
                .setValue(SystemPreferences.getInstance()
                        .getSamplePlayerVolume());
    }

	/**
	 * Returns an uppercased white label in the micro bold font, with a hand cursor and 7 px of
	 * right padding.
	 */
	private UMJLabel createLabel(String text) {
		UMJLabel label = new UMJLabel();
		label.setText(text.toUpperCase());
		label.setFont(UMUIManager.getInstance().microBoldFont);
		label.setForeground(Color.white);
		label.setOpaque(false);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,7));
		return label;
	}

    private void resizeSlotPanel() {
        System.out.println(
                "not yet implemented: resizeSlotPanel (SamplePlayerPanel)");
    }

    /**
     * Reads grid size and slot size limits from the skin's slots/settings element, then adds
     * rowCount x colCount buttons in row-major order. Integer.valueOf throws NumberFormatException
     * when any of the six attributes is missing or not numeric.
     */
    private JPanel createSlotPanel() {

        final JPanel panelSlots = new JPanel() {
            // Reapplies the slotpanel style on each look-and-feel update, including the one
            // JPanel's constructor triggers.
            @Override
            public void updateUI() {
                if (skin != null) {
                    Element el = skin.getElementNew(
                            "widgets/widget[@id='sampleplayer']/slotpanel");
                    HC_Skinning.applyPanelStyle(el, this);
                }

            }
        };

        panelSlots.setOpaque(false);

        panelSlots.addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (useResizeCheck == false)
                    return;

                System.out.println(
                        "e.getComponent().getHeight() = " + e.getComponent().getHeight());
                // The usable area leaves out a 5 px strip at the bottom, and a button stays
                // visible only if its whole bounds fit. In a 200 x 100 panel the limit is y 95, so
                // a button at y 70 that is 30 px high is hidden.
                Rectangle rectan_panel = new Rectangle(0, 0,
                        e.getComponent().getWidth(), e.getComponent().getHeight() - 5);
                for (UMToggleButton b_slot : slotButtons) {
                    Rectangle rectan_b = b_slot.getBounds();
                    if (rectan_panel.contains(rectan_b)) {
                        b_slot.setVisible(true);
                    } else {
                        b_slot.setVisible(false);
                    }

                }
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });

        Element el = skin.getElementNew("widgets/widget[@id='sampleplayer']/slots");
        Element elLayoutParams = el.getChild("settings");
        rowCount = Integer.valueOf(elLayoutParams.getAttributeValue("countRows"));
        colCount = Integer.valueOf(elLayoutParams.getAttributeValue("countCols"));
        // Home and HomeDemo builds cap the grid at 2 rows by 3 columns, so a 4 x 4 skin yields 6
        // slots; smaller skin values are kept.
        if (NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo()) {
            rowCount = Math.min(2, rowCount);
            colCount = Math.min(3, colCount);
        }
        // These limits must be read before the loop, because each button's constructor runs
        // updateUI, which applies them as that button's minimum and maximum size.
        minSlotWidth = Integer.valueOf(elLayoutParams.getAttributeValue("wmin"));
        minSlotHeight = Integer.valueOf(elLayoutParams.getAttributeValue("hmin"));
        maxSlotWidth = Integer.valueOf(elLayoutParams.getAttributeValue("wmax"));
        maxSlotHeight = Integer.valueOf(elLayoutParams.getAttributeValue("hmax"));
        slotButtons = new SamplerPlayerSlotButton[colCount * rowCount];
        slotConstraints = new CC[colCount * rowCount];

        panelSlots.setLayout(new MyMigLayout(" insets 0 0 0 0, gap 0 0 0,fill",
				" [center]", " [center]"));

        int i = 0;
        int ii = 0;
        // Global number of this player's first slot, slotCount * (playerNumber - 1). For player 2
        // with 16 slots it is 16, so the buttons get numbers 16 to 31 while i runs 0 to 15.
        ii = pageHeight * pageWidth - pageHeight;
        int b_max_hight = 0;
        int b_max_width = 0;
        for (int y = 0; y < rowCount; y++) {
            for (int x = 0; x < colCount; x++) {

                SamplerPlayerSlotButton b_slot = createSlotButton(x, y, (ii + i));

                slotButtons[i] = b_slot;


                // Every button takes the same maximum size from the skin limits, so the last
                // button's values serve for the panel maximum below.
                b_max_hight = (int) b_slot.getMaximumSize().getHeight();
                b_max_width = (int) b_slot.getMaximumSize().getWidth();

                CC cc_b = new CC();

                cc_b.grow();

                // Cells never go below 23 px in either direction, and grow lets them share spare
                // space.
                cc_b.width("23::").height("23::");
                // Wraps after the last column of every row except the final one, so a 4 x 4 grid
                // wraps after indices 3, 7 and 11.
                if (x == colCount - 1 && y < rowCount - 1){
                	cc_b.setWrap(true);
                }
                else
                	cc_b.setWrap(false);

                panelSlots.add(b_slot, cc_b);
                slotConstraints[i] = cc_b;
                i++;
            }
        }

        // The panel's maximum is the grid of maximum button sizes; 4 x 4 slots of 100 x 40 cap it
        // at 400 x 160.
        panelSlots.setMaximumSize(
                new Dimension(b_max_width * colCount, b_max_hight * rowCount));

        return panelSlots;
    }
    private SamplerPlayerSlotButton createSlotButton(int x, int y, int slotnumber) {

        final SamplerPlayerSlotButton b_slot = new SamplerPlayerSlotButton(slotnumber);

		return b_slot;
	}

    /**
     * Parses the button's name, which holds its global number, and subtracts the player offset.
     * For player 2 with 16 slots, name 20 gives 4. A name that does not parse is logged and yields
     * -1.
     */
    public int getSlotNumber(JToggleButton slotButton) {

		int slotNr = -1;
		try {
            slotNr = Integer.valueOf(slotButton.getName()) - (pageHeight * pageWidth - pageHeight);
		} catch (NumberFormatException e) {
			logger.log(Level.WARNING, "", e);
		}

		return slotNr;
	}

	public SamplerPlayerSlotButton[] getSlotButtons() {
		return slotButtons;
	}

	public SamplePlayerVolumeFader getVolumeFader() {
		return volumeFader;
	}

	/**
	 * getSlotNr() is used directly as the button index, so it is a local number, and slots at or
	 * beyond the button count are ignored. A button is enabled only when its sample path is set
	 * and the file exists on disk; otherwise it gets the localized no-sample tooltip.
	 */
	@Override
    public void updateSlot(SampleBankSlot slot) {
        if (slot == null) {
            return;
        }

        int slotNr = slot.getSlotNr();

        if (slotNr < slotButtons.length) {
            SamplerPlayerSlotButton slotButton = slotButtons[slotNr];

            if (slotButton != null) {
                if ((slot.getSampleFile() != null) && new File(slot.getSampleFile()).exists()) {
                    slotButton.setToolTipText(slot.getName());
                    slotButton.setValueString(slot.getName());

                    slotButton.setEnabled(true);
                } else {
                    slotButton.setToolTipText(swingFactory.createMessageNew(
                            "widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));

                    slotButton.setEnabled(false);
                }
            }
        }
    }

    private void displaySlotDialog() {
        slotConfigDialog.setVisible(true);
    }

    /**
     * Opens the dialog at this panel's top-left screen position, not at the pointer; -1 means no
     * slot is looked up.
     */
    public void showSlotDialogAtCursor(boolean show) {

        Point p = getLocationOnScreen();
        System.out.println("p = " + p);

			showSlotConfigDialog(p, show, -1);
		}

	/**
	 * Creates the dialog on first use and reuses it afterwards. slotNr is a local index into the
	 * sample bank, and -1 passes a null slot. After showAt, displaySlotDialog makes the dialog
	 * visible in every case.
	 */
	public void showSlotConfigDialog(Point pnt, boolean isVisible, int slotNr) {

		if (slotConfigDialog == null)
			this.slotConfigDialog = new SlotConfigDialog(
					SolvaTo_GUI.getInstance(), widget);

			SampleBankSlot slot = null;

            if (slotNr > -1) {
                slot = widget.getSampleBank().getSamples().get(slotNr);
            }

            slotConfigDialog.showAt(pnt, isVisible, slot);
            displaySlotDialog();
        }

        /**
         * The dialog is created on first use; pnt and isVisible are passed on to showConfigAt
         * unchanged.
         */
        public void showPlayerConfigDialog(Point pnt, boolean isVisible) {

            if (playerConfigDialog == null)
                this.playerConfigDialog = new SamplePlayerConfigDialog(
                        SolvaTo_GUI.getInstance(), widget);

            playerConfigDialog.showConfigAt(pnt, isVisible);
        }

        /**
         * Enables / disables the slot buttons.
         */
        public void setSlotsEnabled(boolean enable) {

            // Disabling covers every button. Enabling walks the bank instead and turns on only
            // slots with a sample path, so buttons without a bank entry keep their state, and a
            // missing bank or slot list leaves all buttons unchanged.
            if (!enable)
                for (UMToggleButton button : slotButtons) {
                    button.setEnabled(enable);
                }
            else {
                SampleBank sb = widget.getSampleBank();

                if (sb != null) {
                    ArrayList<SampleBankSlot> slots = sb.getSamples();

                    if (slots != null) {
                        for (SampleBankSlot slot : slots) {
                            // Bank slot numbers index slotButtons directly here, so they must stay
                            // below colCount * rowCount.
                            UMToggleButton button = slotButtons[slot.getSlotNr()];

                            if (button != null)
                                button.setEnabled(slot.getSampleFile() != null);
                        }
                    }
                }
            }
        }

        /**
         * skin is null until the constructor assigns it, so any earlier call skips skinning.
         */
        @Override
        public void updateUI() {

            if (skin != null) {
                applySkin();
            }
        }

        private void applySkin() {

            // Skin...
            Element e3 = skin.getElementNew("widgets/widget[@id='sampleplayer']");
            HC_Skinning.applyPanelStyle(e3, this);
            // The resize handler of the slot panel reads this flag on each resize.
            try {
                useResizeCheck = skin.getElementNew(e3, "settings")
				.getAttribute("useResizeCheck").getBooleanValue();
		} catch (Exception e) {
			// keep the current setting
		}
	}

	/**
	 * Stores the fader's current value, 0 to 100.
	 */
	public void saveVolume() {
        SystemPreferences.getInstance().setSamplePlayerVolume(volumeFader.getValue());
    }

    public SamplePlayerVolumeFader getFader() {
        return volumeFader;
    }

    /**
     * Skin settings bound to the sample player's XPath, with public position and size fields for a
     * shown and a hidden state.
     */
    class SamplerSkinSettings extends MiddleConsolePanelSkinSettings {

        public Point position;
        public Dimension size;
        public Point hiddenPosition;
        public Dimension hiddenSize;

        public SamplerSkinSettings(String skinTags) {
            super(skinTags);
        }
    }

    /**
     * The cast truncates toward zero, so 45.9 becomes 45 on the 0 to 100 fader.
     */
    @Override
    public void setVolume(double v) {
        getVolumeFader().setValue((int) v);
    }

    /**
     * Unlike setVolume, this passes the system-driven flag on to the fader along with the value.
     */
    @Override
    public void setVolumeFromSource(int value, boolean isSystemDrivenValueChange) {
        getVolumeFader().setValue(value, isSystemDrivenValueChange);
    }

    @Override
    public JSlider getVolumeSlider() {
        return getVolumeFader();
    }

    /**
     * Returns the slotButtons array itself, so changes to its entries affect the panel.
     */
    @Override
    public UMToggleButton[] getToggleButtons() {
        return getSlotButtons();
    }


    /**
     * Toggle button for one slot. It stores the global slot number and shows that number plus one
     * as its text. Every bank or widget call goes through localSlotNumber to get the local index.
     */
    public class SamplerPlayerSlotButton extends UMToggleButton{
      private String valueString;
      private UMSkin skin;
      private int slotNumber = -1;
      private int stateFlag = 0;

      public SamplerPlayerSlotButton(int slotnumber) {
          this.skin = UMSkin.getInstance();
          this.slotNumber = slotnumber;
          setFocusable(false);
          this.setUseShortcutTooltip(false);

          // Text is one-based and name zero-based, so global slot 16 shows 17 and is named 16; the
          // panel's getSlotNumber parses the name.
          this.setText(String.valueOf(slotnumber+1));
          this.setName(String.valueOf(slotnumber));
          // The transfer handler receives the global slot number, not the local index.
          this.setTransferHandler(new SlotButtonTransferHandler(getSlotNumber()));


          // Selection drives playback: becoming selected plays the local slot, and losing
          // selection stops it. In both cases observers then get ON or OFF based on the button's
          // current selected state. This expects the bank to have an entry at the local index.
          this.addItemListener(new ItemListener() {
              @Override
              public void itemStateChanged(ItemEvent e) {
                  int slotNr = SamplePlayerPanel.this.getSlotNumber(SamplerPlayerSlotButton.this);

                  if (e.getStateChange() == ItemEvent.SELECTED) {
                      SampleBankSlot slot = widget.getSampleBank().getSamples().get(slotNr);

                      if (slot.getSampleFile() != null) {
                          SamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC_on());
                      }

                      widget.playSlot(slotNr);
                  } else {
                      SamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC());
                      widget.stopSlot(slotNr);
                  }
                  if (SamplerPlayerSlotButton.this.isSelected()) {
                      SamplerPlayerSlotButton.this.notifyObservableButtonListeners(ButtonState.STATE_ON);
                  } else {
                      SamplerPlayerSlotButton.this.notifyObservableButtonListeners(ButtonState.STATE_OFF);
                  }
              }
          });

          // Any updateUI run by superclass constructors happened while skin was still null and
          // skipped styling, so this call applies the style.
          this.updateUI();
      }

      @Override
      public String getObservableUIComponentType() {
            return null;
        }

        @Override
        public String getObservableUIComponentID() {
            // Uses the global number, so the first slot of player 2 with 16 slots is
            // button.sampler.slot.16.
            return "button.sampler.slot." + getSlotNumber();
        }

        /**
         * Reapplies the 4x4 slot style, the font and the panel's current size limits, then
         * replaces all mouse handling.
         */
        @Override
        public void updateUI() {
            super.updateUI();
            if (this.skin != null) {

                // (4x4)
            	Element el = skin.getElementNew(
                        "widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
                HC_Skinning.applyToggleButtonStyle(el, this);
                this.setFont(UMUIManager.getInstance().smallBoldFont.deriveFont(
                        Font.BOLD, 12f));
                // Only the last call of each pair takes effect, so text ends up aligned right and
                // bottom.
                this.setHorizontalAlignment(SwingConstants.CENTER);
                this.setHorizontalAlignment(SwingConstants.RIGHT);

                this.setVerticalAlignment(SwingConstants.CENTER);
                this.setVerticalAlignment(SwingConstants.BOTTOM);

                this.setHorizontalTextPosition(SwingConstants.CENTER);
                this.setHorizontalTextPosition(SwingConstants.RIGHT);
                this.setVerticalTextPosition(SwingConstants.BOTTOM);

                this.setMinimumSize(new Dimension(minSlotWidth, minSlotHeight));
                this.setMaximumSize(new Dimension(maxSlotWidth, maxSlotHeight));

                // All mouse listeners are removed first, so repeated updateUI calls never stack
                // handlers. This also drops the look-and-feel's own press handling, leaving
                // selection to the handler below and to setSelected calls.
                MouseListener[] mls = this.getMouseListeners();

                for (MouseListener ml : mls) {
                    this.removeMouseListener(ml);
                }

                this.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseReleased(MouseEvent e) {
                        // A direct-play slot was selected on press, so releasing deselects it and
                        // the item listener stops playback; the sample plays only while the button
                        // is held.
                        if (slotNumber != -1) {
                            SampleBankSlot slot = widget.getSampleBank().getSamples().get(localSlotNumber());

                            if ((slot != null) && slot.isDirectPlay()) {
                                SamplerPlayerSlotButton.this.setSelected(false);
                            }
                        }
                    }

                    @Override
                    public void mousePressed(MouseEvent e) {
                        // A right press opens the slot dialog at the pointer's screen position for
                        // this slot.
                        if (SwingUtilities.isRightMouseButton(e)) {
                            if (slotNumber != -1) {
                                Point location = null;
                                Point p = e.getPoint();
                                SwingUtilities.convertPointToScreen(p, SamplerPlayerSlotButton.this);

                                location = p;

                                SamplePlayerPanel.this.showSlotConfigDialog(location, true,
                                        localSlotNumber());
                            }
                        } else {
                            // Left press: direct-play selects, replay selects and resets the slot,
                            // and any other slot toggles. If a replay slot is already selected,
                            // setSelected fires no item event, so resetSlot is the only call that
                            // reaches the widget.
                            if (slotNumber != -1) {
                                SampleBankSlot slot = widget.getSampleBank().getSamples().get(
                                        localSlotNumber());

                                if (slot != null) {
                                    if (slot.getSampleFile() != null) {
                                        SamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC_on());
                                    }

                                    if (slot.isDirectPlay()) {
                                        SamplerPlayerSlotButton.this.setSelected(true);
                                    }

                                    if (slot.isRePlay()) {
                                        SamplerPlayerSlotButton.this.setSelected(true);
                                        widget.resetSlot(localSlotNumber());
                                    } else if (!slot.isRePlay() && !slot.isDirectPlay()) {
                                        SamplerPlayerSlotButton.this.toggle();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        // The hover colour applies only to unselected buttons that hold a sample;
                        // selected buttons keep the on colour.
                        if (!SamplerPlayerSlotButton.this.isSelected()) {
                            if (slotNumber != -1) {
                                SampleBankSlot slot = widget.getSampleBank().getSamples()
                                        .get(localSlotNumber());

                                if (slot.getSampleFile() != null) {
                                    SamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC_focus());
                                }
                            }
                        }
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        if (!SamplerPlayerSlotButton.this.isSelected()) {
                            SamplerPlayerSlotButton.this.setForeground(getToggleButtonFGC());
                        }
                    }
                });
            }
        }

        /**
         * Returns -1 when no player is attached.
         */
        @Override
        public int getPlayerID() {
            int id;
            if (player != null) {
                id = player.getPlayerId();
            } else {
                id = -1;
            }
            return id;
        }


        /**
         * Draws the portion of the slot's sample which was already played.
         */
      @Override
      protected void paintComponent(Graphics g) {
          // Over a selected button it fills a translucent amber bar inset 1 px from the top and
          // left, getCurwidth() px wide and two pixels shorter than the button, so 48 px high on a
          // 50 px button.
          super.paintComponent(g);
          if (widget.getSampleBank().getSamples().get(localSlotNumber()) != null) {
              SampleBankSlot slot = widget.getSampleBank().getSamples().get(
                      localSlotNumber());

                if (SamplePlayerPanel.this.slotButtons[localSlotNumber()] != null) {
                    // The panel's array holds this same button at its local index, so this reads
                    // the button's own selection.
                    if (SamplePlayerPanel.this.slotButtons[localSlotNumber()].isSelected()) {
                        Color col;
                        col = new Color(0xfe, 0xcf, 0x42, 180);
                        g.setColor(col);
                        g.fillRect(1, 1, slot.getCurwidth(), (this.getHeight() - 2));
                    } else {

                        g.fillRect(1, 1, 0, (this.getHeight() - 2));
                    }
                }
            }
        }

        @Override
        public String getValueString() {
            return valueString;
        }

        public void setValueString(String valueString) {
            this.valueString = valueString;
        }

        public int getSlotNumber() {
            return slotNumber;
        }

        /**
         * Returns the local index, derived from the name through the panel, whereas getSlotNumber
         * returns the stored global number.
         */
        private int localSlotNumber() {
            return SamplePlayerPanel.this.getSlotNumber(this);
        }

        /**
         * Changes the stored number and the text but not the name, so localSlotNumber and the
         * panel's lookups keep using the number set at construction.
         */
        public void setSlotNumber(int slotNumber) {
            this.slotNumber = slotNumber;
            this.setText(String.valueOf(slotNumber+1));
        }

        /**
         * Sends a synthetic press with no modifiers at (1,1); isRightMouseButton is false for it,
         * so it takes the left-press path of the handler installed in updateUI.
         */
        @Override
        public void simulateButtonDown() {
            System.out.println("down");
            processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        }

        /**
         * The matching release, which lets direct-play slots stop just as they do on a real
         * release.
         */
        @Override
        public void simulateButtonUp() {
            System.out.println("up");
            processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        }
    }
}
