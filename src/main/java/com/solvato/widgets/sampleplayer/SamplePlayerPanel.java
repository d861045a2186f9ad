/*
 * Builds the slot grid of one sample player: a panel of toggle buttons, one per sample-bank slot,
 * laid out in rows and columns read from the skin, plus a floating frame that holds the player's
 * volume fader. Each button keeps a global slot number offset by the player number, and reduces it
 * modulo the slot count wherever it indexes the shared sample bank. Pressing a button plays its
 * slot through the owning widget, and deselecting it stops it through a fade-out task or a reset
 * of the sample position. selectSlot refreshes a button's label and enabled state from a slot, and
 * the dialogs edit slots or the player.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.WidgetConfigDialog;
import com.solvato.widgets.dualsoundplayer.middleconsole.MiddleConsolePanelSkinSettings;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.miginfocom.layout.CC;

import org.jdom2.Element;

/**
 * A sample player panel showing a grid of slot buttons whose size is taken
 * from the skin.
 *
 */
public class SamplePlayerPanel extends SamplePlayerPanel_AC {

    private int border = 10;
    private int slotSpace = 4;
    private int countRows = 4;
    private int countCols = 4;
    /**
     * Minimum and maximum button sizes; the constructor overwrites them from the skin before any
     * button is created, because each button's updateUI copies them into its own minimum and
     * maximum size.
     */
    int wmin = 20;
    int hmin = 20;
    int wmax = 100;
    int hmax = 40;
    /**
     * When true, resizing the slot panel hides every button that no longer fits entirely inside
     * it; updateUI reads the value from the skin.
     */
    boolean useResizeCheck = false;
    /**
     * One button per grid cell, filled row by row, so index = row * countCols + column.
     */
    public SamplerPlayerSlotButton slotButtons[];
    /**
     * MigLayout constraints for each button, kept at the same index as the button in slotButtons.
     */
    private CC constraints_slotButtons[];
    SamplePlayerWidget samplePlayerCard;
    private JPanel samplerSlotPanel;
    UMSkin umSkin;
    /**
     * The SkinSettings for this sample player panel
     */
    protected SamplerSkinSettings skinSettingsPlaylistMode = new SamplerSkinSettings("widgets/widget[@id='sampleplayer']");
    private SwingFactory_HC swingFactory;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    public SamplePlayerVolumeFader samplePlayerVolumeFader;
    private SlotConfigDialog slotConfigPanel;
    private SamplePlayerConfigDialog configPanel;
    private double slotSize = 31;
    private SystemPreferences prefs = SystemPreferences.getInstance();
    /**
     * 1-based number of this player; the constructor uses it to offset the global slot numbers of
     * the buttons.
     */
    int samplePlayerNumber;
    /**
     * Number of slots per player; global slot numbers are reduced modulo this value to index the
     * sample bank.
     */
    int slotcount;

    /**
     * The sample panel constructor. Rows, columns and button sizes of the
     * slot grid are read from the skin.
     *
     * @param samplePlayerCard
     */
    public SamplePlayerPanel(SamplePlayerWidget samplePlayerCard) {
        // Both values must be read before the buttons are built, since each button's number and
        // transfer handler depend on them.
        samplePlayerNumber = samplePlayerCard.samplePlayerNumber;
        slotcount = samplePlayerCard.slotCount;
        swingFactory = SwingFactory_HC.getInstance();
        this.samplePlayerCard = samplePlayerCard;
        umSkin = UMSkin.getInstance();

        final SamplePlayerPanel panel = this;

        // Entering the button shows the fader frame, and leaving it starts the delayed hide in
        // setVolumeSliderVisible.
        final UMJButton volumeButton = new UMJButton("V");
        volumeButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {

                panel.setVolumeSliderVisible(volumeButton, true);
            }

            @Override
            public void mouseExited(MouseEvent e) {

                panel.setVolumeSliderVisible(volumeButton, false);
            }
        });

        // The fader gets its own undecorated, always-on-top frame with a fully transparent
        // background, so it floats over other windows. Losing focus starts the same delayed hide
        // as leaving the button.
        panel.samplePlayerVolumeFader = new SamplePlayerVolumeFader(panel.samplePlayerCard);

        panel.volumeSliderFrame = new UMJFrame();
        panel.volumeSliderFrame.setName("VolumeSliderFrame");
        panel.volumeSliderFrame.setAlwaysOnTop(true);
        panel.volumeSliderFrame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowDeactivated(WindowEvent e) {
                panel.setVolumeSliderVisible(volumeButton, false);
            }
        });
        panel.volumeSliderFrame.add(panel.samplePlayerVolumeFader);
        panel.volumeSliderFrame.setSize(panel.samplePlayerVolumeFader.getPreferredSize());
        panel.volumeSliderFrame.setUndecorated(true);
        panel.volumeSliderFrame.setBackground(new Color(0, 0, 0, 0));

        final SamplePlayerPanel owner = panel;
        // The slot panel restyles itself from the skin's slotpanel element whenever its UI is
        // updated, and the null check skips the styling while no skin is set.
        final JPanel slotpanel = new JPanel() {
            @Override
            public void updateUI() {

                if (owner.umSkin != null) {
                    HC_Skinning.applyPanelSettings(
                            owner.umSkin.getElementNew("widgets/widget[@id='sampleplayer']/slotpanel"),
                            this);
                }
            }
        };
        slotpanel.setOpaque(false);
        slotpanel.addComponentListener(new ComponentListener() {
            private SamplePlayerPanel panel;

            {
                this.panel = owner;
            }

            @Override
            public void componentResized(ComponentEvent e) {
                // The check is off unless the skin turned it on through updateUI, so by default
                // every button stays visible.
                if (!panel.useResizeCheck) {
                    return;
                }

                // The usable area is the panel minus 5 pixels at the bottom. A button is shown
                // only if its whole bounds fit inside it; a button that is cut off even partly is
                // hidden rather than drawn clipped.
                Rectangle panelBounds = new Rectangle(0, 0, e.getComponent().getWidth(), e.getComponent().getHeight() - 5);
                for (UMToggleButton b : panel.slotButtons) {
                    Rectangle buttonBounds = b.getBounds();
                    if (panelBounds.contains(buttonBounds)) {
                        b.setVisible(true);
                    } else {
                        b.setVisible(false);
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
        // grid dimensions and button sizes come from the skin
        int x, gridcount;
        // Each of countRows, countCols, wmin, hmin, wmax and hmax must be present in the skin's
        // slots settings as an integer; otherwise Integer.valueOf throws a NumberFormatException
        // and the panel is not built.
        Element slotsElement = owner.umSkin.getElementNew("widgets/widget[@id='sampleplayer']/slots");

        Element settingsElement = slotsElement.getChild("settings");
        owner.countRows = Integer.valueOf(settingsElement.getAttributeValue("countRows"));
        owner.countCols = Integer.valueOf(settingsElement.getAttributeValue("countCols"));

        // In the home and home-demo modes the grid is capped at 2 rows by 3 columns, so a 4x4 skin
        // yields 6 buttons.
        if (PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo()) {
            owner.countRows = Math.min(2, owner.countRows);
            owner.countCols = Math.min(3, owner.countCols);
        }

        owner.wmin = Integer.valueOf(settingsElement.getAttributeValue("wmin"));
        owner.hmin = Integer.valueOf(settingsElement.getAttributeValue("hmin"));
        owner.wmax = Integer.valueOf(settingsElement.getAttributeValue("wmax"));
        owner.hmax = Integer.valueOf(settingsElement.getAttributeValue("hmax"));
        // Both arrays are sized to the final grid after the cap, so they hold exactly one entry
        // per cell.
        owner.slotButtons = new SamplerPlayerSlotButton[owner.countCols * owner.countRows];
        owner.constraints_slotButtons = new CC[owner.countCols * owner.countRows];
        slotpanel.setLayout(new MyMigLayout(" insets 0 0 0 0, gap 0 0 0,fill", " [center]", " [center]"));

        gridcount = 0; // index within the slot grid
        // x is the first global slot number of this player, slotCount * (player - 1). For example,
        // with 16 slots player 2 starts at 16, so its buttons are numbered 16 to 31 and labelled
        // 17 to 32.
        x = samplePlayerCard.slotCount * samplePlayerNumber - samplePlayerCard.slotCount;
        int mySlotNumber;
        int buttonHeight = 0;
        int buttonWidth = 0;

        for (int g = 0; g < owner.countRows; g++) {

            for (int f = 0; f < owner.countCols; f++) {
                // gridcount counts cells across both loops, so it is the row-major index into
                // slotButtons and the offset from x.
                mySlotNumber = x + gridcount;
                SamplerPlayerSlotButton aSlotButton;
                aSlotButton = new SamplerPlayerSlotButton(mySlotNumber);
                owner.slotButtons[gridcount] = aSlotButton;
                // Each button's updateUI has already set its maximum size to wmax by hmax, so the
                // values left after the loop are those of the last button.
                buttonHeight = (int) aSlotButton.getMaximumSize().getHeight();
                buttonWidth = (int) aSlotButton.getMaximumSize().getWidth();

                CC c = new CC();
                c.grow();
                c.width("23::");
                c.height("23::");
                // Only the last column of each row except the last one wraps, which starts the
                // next row. In a 4x4 grid, cells (row 0-2, column 3) wrap and the final cell does
                // not.
                if (f == owner.countCols - 1 && g < owner.countRows - 1) {
                    c.setWrap(true);
                } else {
                    c.setWrap(false);
                }
                slotpanel.add(aSlotButton, c);
                owner.constraints_slotButtons[gridcount] = c;
                gridcount++;
            }
        }

        // The panel is capped at the grid of maximum button sizes. For example, wmax 100 and hmax
        // 40 in a 4x4 grid give at most 400 x 160 pixels.
        slotpanel.setMaximumSize(new Dimension(buttonWidth * owner.countCols, buttonHeight * owner.countRows));
        panel.samplerSlotPanel = slotpanel;
        panel.setOpaque(false);
        panel.setLayout(new MyMigLayout("insets 0 0," // insets
                + "fill", // Layout Constraints
                "0![center, fill, grow]0!",
                "0![fill,grow]0!"));
        // The slot panel fills cell 0 0 of this panel and can shrink to a height of 40.
        panel.add(panel.samplerSlotPanel, " cell 0 0, grow, hmin 40 , shrink 100 , shp 100");
        panel.setMinimumSize(new Dimension(0, 0));

    }
    /**
     * Floating frame holding the volume fader; it is positioned directly above the volume button.
     */
    UMJFrame volumeSliderFrame;

    /**
     * Showing the frame is immediate, but hiding it is delayed by a timer so the pointer can move
     * from the button onto the frame. The button must be showing on screen, because
     * getLocationOnScreen throws otherwise.
     */
    void setVolumeSliderVisible(UMJButton volumeButton, boolean visible) {

        // The frame is placed so its bottom edge meets the button's top edge. For example, with
        // the button at screen y 500 and a fader 150 pixels high, the frame's top is at y 350.
        Point p = new Point((int) volumeButton.getLocationOnScreen().getX(),
                (int) volumeButton.getLocationOnScreen().getY() - samplePlayerVolumeFader.getHeight());
        volumeSliderFrame.setLocation(p);
        // Showing the frame stops any pending hide timer, so re-entering the button before the
        // delay ends keeps the fader open.
        if (visible) {
            volumeSliderFrame.setVisible(visible);
            if (waitingTimer != null) {
                waitingTimer.stop();
            }
        } else {
            // Every hide request resets the start time, so the delay counts from the latest exit
            // and not from the first one.
            waitingStartTime = System.currentTimeMillis();
            if (waitingTimer == null) {
                // The timer is created once, on the first hide request, and reused afterwards. It
                // fires every 300 ms until the hide happens.
                waitingTimer = new Timer(300, new ActionListener() {

                    private long elapsedTime;
                    private long elapsedSeconds;
                    private SamplePlayerPanel panel;

                    {
                        panel = SamplePlayerPanel.this;
                    }

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        elapsedTime = System.currentTimeMillis() - panel.waitingStartTime;
                        // The frame is hidden once the whole-second count exceeds 1, which is 2000
                        // ms after the exit. At 1900 ms, 1900 / 1000 = 1 and nothing happens; at
                        // 2100 ms the count is 2, so the frame is hidden and the timer stops.
                        elapsedSeconds = (elapsedTime / (1000)) % 60;
                        if (elapsedSeconds > 1) {
                            panel.volumeSliderFrame.setVisible(visible);
                            panel.waitingTimer.stop();
                        }
                    }
                });
            }
            // restart() both starts a stopped timer and resets the delay of a running one.
            waitingTimer.restart();
        }

    }
    /**
     * Time of the latest hide request, read by the hide timer.
     */
    long waitingStartTime;
    Timer waitingTimer;

    /**
     * The button's name holds its global slot number, so the result is the bank index. For
     * example, name "17" with 16 slots gives 1. A name that is not a number is logged, and -1 is
     * returned.
     */
    public final int getSlotNumber(SamplerPlayerSlotButton slotButton) {

        int slotNr = -1;
        try {
            slotNr = Integer.valueOf(slotButton.getName()) % slotcount;

        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "", e);
        }
        return slotNr;
    }

    public final SamplerPlayerSlotButton[] getSamplerSlotButtons() {
        return slotButtons;
    }

    /**
     * A null slot is ignored. The button is picked by the slot number modulo slotcount, and its
     * label is the slot name when the sample file exists; otherwise the label is cleared so
     * adjustTextAndFont falls back to the slot number.
     */
    @Override
    public final void selectSlot(SampleBankSlot slot) {
        if (slot == null) {
            return;
        }
        int slotNr = slot.getSlotNr();
        SamplerPlayerSlotButton target;
        // Slot numbers at or beyond the number of buttons leave every button unchanged.
        if (slotNr < slotButtons.length) {
            target = slotButtons[slotNr % slotcount];
            if (target == null) {
                return;
            }

            // A slot is enabled only when its sample file exists on disk; otherwise it shows the
            // "no sample" tooltip and its number, and is disabled.
            if ((slot.getSampleFile() != null) && (new File(slot.getSampleFile()).exists())) {
                target.setToolTipText(slot.getName());
                target.valueString = slot.getName();
                target.adjustTextAndFont();
                target.setEnabled(true);
            } else {
                target.setToolTipText(
                        swingFactory.createMessageNew("widgets/widget[@id='sampleplayer']/jlabel[@id='no_sample']"));
                target.valueString = null;
                target.adjustTextAndFont();
                target.setEnabled(false);
            }
            return;
        }
    }

    /**
     * Opens the slot dialog at this panel's screen position with no slot preselected, because -1
     * skips the bank lookup.
     */
    public final void showSlotMenu(boolean visible) {
        Point p = getLocationOnScreen();
        System.out.println("p = " + p);
        showSlotConfigDialog(p, visible, -1);

    }

    /**
     * A new dialog is built on every call. A non-negative slotNr, global or local, is reduced
     * modulo slotcount to pick the slot it edits.
     */
    public final void showSlotConfigDialog(Point p, boolean visible, int slotNr) {
        slotConfigPanel = new SlotConfigDialog(SolvaTo_GUI.getInstance(), samplePlayerCard);
        SampleBankSlot slot = null;
        if (slotNr >= 0) {
            slot = samplePlayerCard.getSampleBank().getSamples()
                    .get(slotNr % slotcount);
        }
        slotConfigPanel.showAt(p, visible, slot);
    }

    /**
     * The player configuration dialog is created on first use and reused for later calls.
     */
    public final void showConfigDialog(Point p, boolean visible) {
        if (configPanel == null) {
            SolvaTo_GUI.getInstance();
            configPanel = new SamplePlayerConfigDialog(samplePlayerCard);
        }
        ((WidgetConfigDialog) configPanel).showAt(p, true);
    }

    /**
     * Restyles the panel from the skin's sample-player element and reads useResizeCheck from its
     * settings child.
     */
    @Override
    public void updateUI() {
        if (umSkin != null) {
            Element skinElement = umSkin.getElementNew("widgets/widget[@id='sampleplayer']");
            HC_Skinning.applyPanelSettings(
                    skinElement,
                    this);
            try {
                Element settingsElement = umSkin.getElementNew(skinElement, "settings");
                useResizeCheck = settingsElement.getAttribute("useResizeCheck").getBooleanValue();
            } catch (Exception e) {
                // a missing setting leaves useResizeCheck unchanged
                return;
            }
        }
    }

    /**
     * The fader takes an integer, so the fraction of the value is dropped, for example 72.9
     * becomes 72.
     */
    @Override
    public final void setVolume(double value) {
        samplePlayerVolumeFader.setValue((int) value);
    }

    @Override
    public final SamplePlayerVolumeFader getVolumeFader() {
        return samplePlayerVolumeFader;
    }

    @Override
    public final UMToggleButton[] getSlotButtons() {
        return slotButtons;
    }

    /**
     * Toggle button for one slot. Its text, tooltip and font follow the slot's sample, its
     * selection plays or stops the sample, and while it is selected it paints the playback
     * progress as a bar.
     */
    public class SamplerPlayerSlotButton extends UMToggleButton {

        String valueString;
        private UMSkin umSkin;
        /**
         * Global slot number of this button, including the player offset; -1 until the constructor
         * sets it.
         */
        public int slotNr = -1;
        private int curwidth = 0;
        boolean canimport = false;

        /**
         * The label shows the 1-based number and the name holds the 0-based global number, which
         * getSlotNumber parses back. The rollover border is created but hidden until the pointer
         * enters.
         */
        public SamplerPlayerSlotButton(int slotnumber) {
            umSkin = UMSkin.getInstance();
            slotNr = slotnumber;
            super.setFocusable(false);
            super.setUseShortcutTooltip(false);
            setText("" + (slotnumber + 1));
            setName(String.valueOf(slotnumber));
            setBorder(BorderFactory.createLineBorder(new Color(254, 207, 66, 180), 1));
            setBorderPainted(false);
            // Every resize recomputes the label and font size, so the text tracks the current
            // button size.
            this.addComponentListener(new ComponentAdapter() {

                @Override
                public void componentResized(ComponentEvent e) {

                    if (e.getSource() instanceof SamplerPlayerSlotButton) {
                        adjustTextAndFont();
                    }
                    super.componentResized(e);
                }
            });

            final SamplerPlayerSlotButton button = this;
            // The transfer handler receives the local bank index and the player number, so items
            // dropped on the button go to the matching slot.
            setTransferHandler(new SlotButtonTransferHandler(slotnumber % slotcount, samplePlayerNumber));

            this.addItemListener(new ItemListener() {

                private SamplerPlayerSlotButton slotButton;

                {
                    this.slotButton = button;
                }

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // get slotnumber from button name
                    int slotNr = getSlotNumber(slotButton);
                    // Selecting starts the slot only when it has a sample file. Deselecting stops
                    // the preview player if preview is enabled on the widget, then either fades
                    // the slot out or resets its sample.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // fetch the Sample from the samplemap of the sampleplayer
                        SampleBankSlot slot = samplePlayerCard.getSampleBank().getSamples()
                                .get(slotNr % slotcount);
                        if (slot.getSampleFile() != null) {
                            slotButton.setForeground(slotButton.getToggleButtonFGC_on());
                            samplePlayerCard.playSlot(samplePlayerCard.getSampleBank().getSamples()
                                    .get(slotNr % samplePlayerCard.slotCount));
                        }
                    } else {
                        // The deselect path runs on every deselection, including the one
                        // mouseReleased triggers for direct-play slots, so releasing a direct-play
                        // button stops its sample.
                        slotButton.setForeground(slotButton.getToggleButtonFGC());

                        final SamplePlayerWidget samplePlayerCard = SamplePlayerPanel.this.samplePlayerCard;

                        final SampleBankSlot slot = samplePlayerCard.getSampleBank().getSamples().get(slotNr);

                        final SamplePlayerWidget widget = samplePlayerCard;

                        if (samplePlayerCard.b_previewSample.isSelected()) {
                            PreviewPlayer.getInstance().stopPlayback();
                        }

                        // Fade-out runs on the widget's executor so the event thread is not
                        // blocked while the volume ramps down.
                        if (slot.isFadeOutOnStop()) {
                            SamplePlayerFadeOutTask fadeOutTask
                                    = new SamplePlayerFadeOutTask(widget, slot);
                            widget.fadeoutExecutorService.execute(fadeOutTask);
                        } else {

                            // Without fade-out, the slot's callback timer is stopped first, then
                            // the sample position is set to 0 and PlaySample is called with true.
                            // Player 2 adds slotCount to address its own range of samples in
                            // PlayerFmod4.
                            Timer timer;
                            if ((timer = widget.callBackTimer[slot.getSlotNr() % widget.slotCount]) != null) {
                                timer.stop();
                            }

                            if (widget.samplePlayerNumber == 1) {
                                PlayerFmod4.SetSamplePosition(slot.getSlotNr(), 0);
                                PlayerFmod4.PlaySample(slot.getSlotNr(), true);
                            } else if (widget.samplePlayerNumber == 2) {
                                PlayerFmod4.SetSamplePosition(slot.getSlotNr() + widget.slotCount, 0);
                                PlayerFmod4.PlaySample(slot.getSlotNr() + widget.slotCount, true);
                            }

                            // Play-over slots are handed back to the widget once stopped.
                            if (slot.isPlayOver()) {
                                widget.releasePlayOverSlot(slot);
                            }

                        }
                    }

                    // Observers are told the final selection state after the play or stop work, in
                    // both cases.
                    if (slotButton.isSelected()) {
                        slotButton.notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
                    } else {
                        slotButton.notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
                    }
                }
            });
            // Called again here because the listeners, umSkin and the outer size limits are all
            // set by now, so the skin and the mouse handler are applied.
            updateUI();
        }

        @Override
        public String getObservableUIComponentType() {
            return null;
        }

        @Override
        public String getObservableUIComponentID() {

            SamplerPlayerSlotButton button = this;

            return "button.sampler.slot." + slotNr;

        }

        /**
         * Applies the skin's slot button settings, a bold 12-point font, the size limits and a new
         * mouse handler. Nothing is applied while umSkin is null.
         */
        @Override
        public void updateUI() {
            super.updateUI();
            if (umSkin != null) {
                HC_Skinning.applyButtonSettings(
                        umSkin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']"),
                        this);
                setFont(UMUIManager.getInstance().boldSmallFont.deriveFont(Font.BOLD, 12));
                setHorizontalAlignment(SwingUtilities.CENTER);
                // When an alignment or text position is set twice, the later call wins, so text
                // sits at the right and bottom of the button.
                setHorizontalAlignment(SwingUtilities.RIGHT);
                setVerticalAlignment(SwingUtilities.CENTER);
                setVerticalAlignment(SwingUtilities.BOTTOM);
                setHorizontalTextPosition(SwingUtilities.CENTER);
                setHorizontalTextPosition(SwingUtilities.RIGHT);
                setVerticalTextPosition(SwingUtilities.BOTTOM);
                setMinimumSize(new Dimension(wmin, hmin));
                setMaximumSize(new Dimension(wmax, hmax));

                // All mouse listeners are removed before one handler is added, so repeated skin
                // updates never stack handlers. This also drops any mouse listener that another
                // class registered on the button.
                for (MouseListener ml : getMouseListeners()) {
                    removeMouseListener(ml);
                }

                // Press and release decide how each slot mode behaves: direct play is selected on
                // press and deselected on release, so it sounds only while held; replay restarts
                // on every press; any other slot toggles.
                this.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        if (slotNr != -1) {
                            SampleBankSlot slot = samplePlayerCard.getSampleBank().getSamples().get(slotNr % slotcount);
                            if (slot != null) {
                                if (slot.isDirectPlay()) {
                                    setSelected(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void mousePressed(MouseEvent e) {

                        // A right press opens the slot dialog at the pointer's screen position; it
                        // never changes the selection.
                        if (SwingUtilities.isRightMouseButton(e)) {
                            if (slotNr != -1) {
                                Point p = e.getPoint();
                                SwingUtilities.convertPointToScreen(p, SamplerPlayerSlotButton.this);
                                showSlotConfigDialog(p, true, slotNr);
                            }
                        } else {
                            if (slotNr != -1) {
                                SampleBankSlot slot = samplePlayerCard.getSampleBank().getSamples().get(slotNr % slotcount);
                                if (slot != null) {
                                    if (slot.getSampleFile() != null) {
                                        setForeground(getToggleButtonFGC());
                                    }

                                    if (slot.isDirectPlay()) {
                                        setSelected(true);
                                    } else if (slot.isRePlay()) {
                                        // restart the sample from the beginning
                                        setSelected(false);
                                        // Deselecting and then reselecting fires the stop path and
                                        // then the play path, with the position set to 0 between
                                        // them. Both branches pass the button's global number as
                                        // is, for example 17 for player 2.
                                        SamplePlayerWidget widget = samplePlayerCard;
                                        if (widget.samplePlayerNumber == 1) {
                                            PlayerFmod4.SetSamplePosition(slotNr, 0);
                                        } else if (widget.samplePlayerNumber == 2) {
                                            PlayerFmod4.SetSamplePosition(slotNr, 0);
                                        }
                                        setSelected(true);
                                    } else {
                                        toggle();
                                    }

                                }
                            }
                        }
                    }

                    // The border appears only when rollover is enabled, and the focus colour is
                    // used only for an unselected button whose slot has a sample.
                    @Override
                    public void mouseEntered(MouseEvent e) {
                        if (isRolloverEnabled()) {
                            setBorder(BorderFactory.createLineBorder(new Color(254, 207, 66, 180), 1));
                            setBorderPainted(true);

                        }
                        if (!isSelected()) {
                            if (slotNr != -1) {
                                SampleBankSlot slot = samplePlayerCard.getSampleBank().getSamples().get(slotNr % slotcount);
                                if (slot.getSampleFile() != null) {
                                    setForeground(getToggleButtonFGC_focus());
                                }
                            }
                        }
                    }

                    @Override
                    public void mouseDragged(MouseEvent e) {
                        if (isRolloverEnabled()) {
                            setBorderPainted(true);
                        }
                        setBorderPainted(false);
                    }

                    // Leaving the button hides the border, restores the normal colour when
                    // unselected, and deselects a replay slot, which stops it.
                    @Override
                    public void mouseExited(MouseEvent e) {

                        if (isRolloverEnabled()) {
                            setBorder(BorderFactory.createLineBorder(new Color(254, 207, 66, 180), 0));
                            setBorderPainted(false);
                            canimport = false;
                        }
                        if (!isSelected()) {
                            setForeground(getToggleButtonFGC());
                        }

                        if (slotNr != -1) {
                            SampleBankSlot slot = samplePlayerCard.getSampleBank().getSamples().get(slotNr % slotcount);
                            if (slot != null) {
                                if (slot.isRePlay()) {
                                    setSelected(false);
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * Returns -1 when no player is assigned.
         */
        @Override
        public int getPlayerID() {
            int playerId = -1;
            if (player != null) {
                playerId = player.getPlayerID();
            }
            return playerId;
        }

        /**
         * Paints the playback progress of a selected slot as a filled bar
         * on the button.
         *
         * @param g
         */
        @Override
        public void paintComponent(Graphics g) {
            // The slot is looked up both in the bank and among the buttons by the local index. For
            // the bar to appear, the slot must have a sample file and the button must be selected.
            super.paintComponent(g);
            if (samplePlayerCard.getSampleBank().getSamples().get(slotNr % slotcount) != null) {
                SampleBankSlot slot = samplePlayerCard.getSampleBank().getSamples().get(slotNr % slotcount);
                if (slotButtons[slotNr % slotcount] != null) {

                    if (slot.getSampleFile() != null) {
                        slot.getSampleFile().equals("");
                    }

                    // The bar width is taken from the slot's current width value and drawn inside
                    // a 1-pixel margin in the same translucent colour as the rollover border. A
                    // button 30 pixels high with width 40 gets a 40 x 28 bar at (1, 1).
                    if (slot.getSampleFile() != null
                            && slotButtons[slotNr % slotcount].isSelected()) {
                        Color col = new Color(254, 207, 66, 180);
                        g.setColor(col);
                        int width = slot.getCurwidth();
                        g.fillRect(1, 1, width, this.getHeight() - 2);
                    } else {
                        // A zero-width rectangle draws nothing, so an idle slot shows no bar.
                        g.fillRect(1, 1, 0, this.getHeight() - 2);
                    }
                }
            }
        }

        @Override
        public String getValueString() {
            return valueString;
        }

        /**
         * The slot name is shown only when the button is wider than 80 pixels and its parent wider
         * than 320; otherwise the 1-based number is shown. The parent must exist, since its width
         * is read.
         */
        public final void adjustTextAndFont() {
            double adjustmentWidth = Double.MAX_VALUE;
            double adjustmentHeight = Double.MAX_VALUE;

            if (valueString != null && getWidth() > 80 && getParent().getWidth() > 320) {
                // The font size is the smaller of a width-based and a height-based limit, capped
                // at 12. For example, width 100 and height 24 give 100 / 10 + 4 = 14 and 24 / 2 -
                // 1.3 = 10.7, so the size is 10.7; at height 26 or more only the width limit
                // counts, and 14 is capped to 12.
                adjustmentWidth = getWidth() / 10 + 4;
                String shortText = shortenText(valueString, getWidth() - 15);
                setText(shortText);
            } else {
                setText("" + (slotNr + 1));
            }
            if (getHeight() < 26) {
                adjustmentHeight = getHeight() / 2 - (1.3f);
            }
            double adjustmentValue = Math.min(adjustmentWidth, adjustmentHeight);
            adjustmentValue = Math.min(adjustmentValue, 12);
            setFont(UMUIManager.getInstance().boldSmallFont.deriveFont(Font.BOLD, (float) adjustmentValue));

        }

        /**
         * Returns the text unchanged when it is narrower than maxlength. Otherwise it tries longer
         * prefixes followed by " ..." and keeps the longest that fits.
         */
        private String shortenText(String samplerButtonText, int maxlength) {
            String result = samplerButtonText;
            if (getGraphics().getFontMetrics().stringWidth(samplerButtonText) >= maxlength) {
                // The first candidate is 2 characters plus " ...", and each pass adds one
                // character. If even the first candidate is too wide, the full text is returned,
                // since result still holds it. For example, "Kick drum loop" that is too wide
                // might end as "Kick dr ...".
                for (int i = 5; i < samplerButtonText.length(); i++) {
                    String shortstring = samplerButtonText.substring(0, i - 3);
                    shortstring = shortstring.concat(" ...");
                    if (getGraphics().getFontMetrics().stringWidth(shortstring) > maxlength) {
                        return result;
                    } else {
                        result = shortstring;
                    }
                }
            }
            return result;
        }

        /**
         * Sends a synthetic press with no modifiers through the button's own listeners, so it
         * behaves like a left press on the slot.
         */
        @Override
        public void simulateButtonDown() {
            this.processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        }

        /**
         * Sends the matching synthetic release, which lets a direct-play slot deselect as it would
         * after a real click.
         */
        @Override
        public void simulateButtonUp() {
            this.processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        }
    } // end internal class.

    /**
     * The SkinSettings for the sample player
     */
    class SamplerSkinSettings extends MiddleConsolePanelSkinSettings {

        /**
         * Passes the XPath of the sample-player skin element to the base settings class.
         */
        public SamplerSkinSettings(String _XPath) {
            super(_XPath);
        }
    }
}
