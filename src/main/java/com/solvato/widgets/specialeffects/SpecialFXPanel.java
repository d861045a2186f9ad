/*
 * Builds a Swing panel with two side-by-side columns of effect buttons, one EffectsPanel for each
 * player ID given to the constructor. Each button forwards its clicks to the shared
 * SpecialFXController singleton. Each EffectsPanel also registers itself as that controller's
 * listener, so mode-change events flow back and set button selection. Outer methods route outside
 * requests by player ID, sending 1 and 3 to the first column and 2 and 4 to the second. The two
 * nested button classes keep an ObservableButtonStates value and a listener list apart from
 * Swing's selection, and every updateUI override styles its component from UMSkin.
 */
package com.solvato.widgets.specialeffects;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.ui.skinning.HC_Skinning;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom2.Element;

public class SpecialFXPanel extends JPanel {

    /**
     * Set in the constructor, but the JPanel superclass constructor calls updateUI before that
     * line runs, so the field is still null on that first call.
     */
    private UMSkin skin;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private EffectsPanel effectsPanelA;
    private EffectsPanel effectsPanelB;

    /**
     * The routing methods below never read these IDs. They send 1 and 3 to panel A and 2 and 4 to
     * panel B, whatever IDs the panels were built with.
     */
    public SpecialFXPanel(int playerIdA, int playerIdB) {
        skin = UMSkin.getInstance();
        this.setOpaque(false);

        effectsPanelA = new EffectsPanel(playerIdA);
        effectsPanelB = new EffectsPanel(playerIdB);

        // Zero insets and two columns that both fill and grow, so the two effect columns split the
        // width evenly in one growing row.
        this.setLayout(new MyMigLayout("ins 0", "[fill,grow][fill,grow]", "[grow]"));

        this.add(effectsPanelA, "grow");
        this.add(effectsPanelB, "grow");
    }

    public EffectsPanel getEffectsPanelA(){
        return effectsPanelA;
    }

    public EffectsPanel getEffectsPanelB(){
        return effectsPanelB;
    }

    @Override
    public void updateUI() {
        // Skips the implicit call made by JPanel's constructor while skin is still null. Later
        // calls, such as a look-and-feel refresh, apply the skin.
        if (skin == null) return;

        Element el = skin.getElementNew("widgets/widget[@id='specialfx']/specialfxpanel");
        HC_Skinning.applyPanelSettings(el, this);
    }

    /**
     * The button constructors are private, so buttons are made only through these factories. That
     * binds each button to this outer instance, whose skin field its updateUI reads.
     */
    private SpecialFXButton createButton(String text, String id, int playerID,
                                            UMComponentTypeEnum umComponentTypeEnum) {

        return new SpecialFXButton(text, id, playerID, umComponentTypeEnum);
    }

    private SpecialFXToggleButton createToggleButton(String text, int playerID,
                                                        UMComponentTypeEnum umComponentTypeEnum) {
        SpecialFXToggleButton b = new SpecialFXToggleButton(text, playerID, umComponentTypeEnum);

        // Removes every mouse listener currently registered on this outer panel, not on the new
        // button, each time a toggle button is made.
        MouseListener[] listeners = this.getMouseListeners();
        for (MouseListener ml :
                listeners) {
            this.removeMouseListener(ml);
        }

        return b;
    }

    class EffectsPanel extends JPanel implements SpecialFXListener {
        private SpecialFXToggleButton brakeButton, reverseButton;
        private SpecialFXButton backSpinButton, forwardSpinButton, beatGridButton;

        private int playerId;


        /**
         * Runs inside the outer constructor after skin is assigned, so buttons created here can
         * already be skinned.
         */
        EffectsPanel(int playerID) {
            this.playerId = playerID;
            this.setOpaque(false);

            SpecialFXController.getInstance().addListener(this);

            brakeButton = SpecialFXPanel.this.createToggleButton("Brake", playerID,
                    UMComponentTypeEnum.SPECIAL_FX_BUTTON_BRAKE);
            // Fires on both selection and deselection, and either way calls startBrakeEffect with
            // the same arguments. The controller is not told which way the toggle changed.
            brakeButton.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    SpecialFXController.getInstance().startBrakeEffect(playerID, brakeButton, true, 1);
                }
            });

            backSpinButton = SpecialFXPanel.this.createButton("BackSpin", "button.specialfx.backspin." + playerID, playerID,
                    UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPIN_BACKWARD);
            // A normal click only starts the spin. Stopping it comes from controller mode events
            // or from the right-button release below.
            backSpinButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    SpecialFXController.getInstance().startVinylSpin(playerID, false);
                }
            });
            // The right button gives momentary behavior: a press starts the spin and marks the
            // button, and a release unmarks it and stops the effect. Swing's basic button listener
            // arms only on the left button, so a right click does not also fire actionPerformed.
            backSpinButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        pressBackSpin();
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        releaseBackSpin();
                    }
                }
            });

            // Mirrors the back-spin wiring, with startVinylSpin given true instead of false.
            forwardSpinButton = SpecialFXPanel.this.createButton("Forw.Spin", "button.specialfx.forwardspin." + playerID, playerID,
                    UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPIN_FORWARD);
            forwardSpinButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    SpecialFXController.getInstance().startVinylSpin(playerID, true);
                }
            });
            forwardSpinButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        pressForwardSpin();
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        releaseForwardSpin();
                    }
                }
            });

            // Selection is the source of truth here: every item change passes isSelected() to
            // setReverse.
            reverseButton = SpecialFXPanel.this.createToggleButton("Reverse", playerID, UMComponentTypeEnum.SPECIAL_FX_BUTTON_REVERSE);
            reverseButton.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    SpecialFXController.getInstance().setReverse(playerID, reverseButton.isSelected());
                }
            });
            // The right button makes reverse momentary. setSelected fires the item listener above
            // only when the selection actually changes, so setReverse gets true on press and false
            // on release.
            reverseButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        reverseButton.setSelected(true);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        reverseButton.setSelected(false);
                    }
                }
            });

            // Sends its current selection to pitchUp on every item change.
            final UMJToggleButton b_p1_fx2 = SpecialFXPanel.this.createToggleButton("Speed Up", playerID, UMComponentTypeEnum.SPECIAL_FX_BUTTON_SPEED_UP);
            b_p1_fx2.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    SpecialFXController.getInstance().pitchUp(playerID, b_p1_fx2.isSelected());
                }
            });

            // Each click requests one beatRepeat for this player. No stop call is made from this
            // button.
            beatGridButton = SpecialFXPanel.this.createButton("BeatGrid", "button.specialfx.beatgrid." + playerID, playerID, UMComponentTypeEnum.SPECIAL_FX_BUTTON_BEATGRID);
            beatGridButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    SpecialFXController.getInstance().beatRepeat(playerID);
                }
            });

            // One fill-and-grow column with gap 1 and insets 3. The buttons below stack top to
            // bottom through newline, and wmin 0 lets them shrink below their preferred width.
            this.setLayout(new MyMigLayout("gap 1, ins 3,fill", "[fill,grow]", "24![][][][][]"));

            this.add(brakeButton, "wmin 0, grow, grow");
            this.add(backSpinButton, "newline,grow, wmin 0");
            this.add(forwardSpinButton, "newline, grow,wmin 0");
            this.add(reverseButton, "newline, wmin 0, grow");
            this.add(beatGridButton, "newline, wmin 0, grow");

            // The implicit updateUI from JPanel's constructor ran while playerId was still 0, so
            // the skin lookup is repeated now that the real ID is set.
            updateUI();
        }

        /**
         * A release unmarks the button before telling the controller to stop. stopEffect takes
         * only the player ID, not which effect to stop.
         */
        private void releaseBackSpin() {
            backSpinButton.setSelected(false, true);
            SpecialFXController.getInstance().stopEffect(playerId);
        }

        /**
         * A press starts the effect first and marks the button afterward, the reverse of the
         * release order.
         */
        private void pressBackSpin() {
            SpecialFXController.getInstance().startVinylSpin(playerId, false);
            backSpinButton.setSelected(true, true);
        }

        private void releaseForwardSpin() {
            forwardSpinButton.setSelected(false, true);
            SpecialFXController.getInstance().stopEffect(playerId);
        }

        private void pressForwardSpin() {
            SpecialFXController.getInstance().startVinylSpin(playerId, true);
            forwardSpinButton.setSelected(true, true);
        }

        @Override
        public void updateUI() {
            if (skin == null) return;

            // A per-player node: playerId 2 gives a path ending in player[@id='2']. If no node
            // matches, the panel keeps its current look.
            Element elem = skin.getElementNew(String.format("widgets/widget[@id='specialfx']/player[@id='%d']", playerId));
            if (elem != null)
                HC_Skinning.applyPanelSettings(elem, this);
        }

        public SpecialFXToggleButton getBrakeButton() {
            return brakeButton;
        }

        public SpecialFXButton getBackSpinButton() {
            return backSpinButton;
        }

        public SpecialFXToggleButton getReverseButton() {
            return reverseButton;
        }

        public SpecialFXButton getForwardSpinButton() {
            return forwardSpinButton;
        }

        public SpecialFXButton getBeatGridButton() {
            return beatGridButton;
        }

        // modes come in start/stop pairs: forward spin, back spin, brake, reverse, beat grid
        @Override
        public void specialFXModeChanged(int mode, int playerID) {
            // All EffectsPanels register with the same controller, so each one receives events for
            // every player and ignores those not matching its own ID. Odd modes select and even
            // modes deselect. For example, mode 4 deselects back spin, and values outside 1 to 10
            // change nothing.
            if (playerId == playerID) {
                if (mode == 1)
                    forwardSpinButton.setSelected(true, true);
                else if (mode == 2)
                    forwardSpinButton.setSelected(false, true);
                else if (mode == 3)
                    backSpinButton.setSelected(true, true);
                else if (mode == 4)
                    backSpinButton.setSelected(false, true);
                else if (mode == 5)
                    brakeButton.setSelected(true, true);
                else if (mode == 6)
                    brakeButton.setSelected(false, true);
                else if (mode == 7)
                    reverseButton.setSelected(true, true);
                else if (mode == 8)
                    reverseButton.setSelected(false, true);
                else if (mode == 9)
                    beatGridButton.setSelected(true, true);
                else if (mode == 10)
                    beatGridButton.setSelected(false, true);
            }
        }
    }

    /**
     * doClick flips the brake toggle, which fires its item listener and so startBrakeEffect. A
     * player ID outside 1 to 4 makes getBrakeButton return null, and this line then throws
     * NullPointerException.
     */
    public void clickBrake(int playerID) {
        getBrakeButton(playerID).doClick();
    }

    /**
     * Uses the same press and release helpers as the right mouse button. For example,
     * setForwardSpin(false, 3) calls releaseForwardSpin on panel A. IDs outside 1 to 4 match no
     * case and do nothing.
     */
    public void setForwardSpin(boolean start, int playerID) {
        switch (playerID) {
            case 1:
            case 3:
                if (start)
                    effectsPanelA.pressForwardSpin();
                else
                    effectsPanelA.releaseForwardSpin();
                break;
            case 2:
            case 4:
                if (start)
                    effectsPanelB.pressForwardSpin();
                else
                    effectsPanelB.releaseForwardSpin();
                break;
        }
    }

    /**
     * Same routing as setForwardSpin, driving the back-spin helpers.
     */
    public void setBackSpin(boolean start, int playerID) {
        switch (playerID) {
            case 1:
            case 3:
                if (start)
                    effectsPanelA.pressBackSpin();
                else
                    effectsPanelA.releaseBackSpin();
                break;
            case 2:
            case 4:
                if (start)
                    effectsPanelB.pressBackSpin();
                else
                    effectsPanelB.releaseBackSpin();
                break;
        }
    }

    /**
     * This getter and the four below return null for any player ID outside 1 to 4, so callers must
     * check before use.
     */
    public SpecialFXButton getForwardSpinButton(int playerID) {
        switch (playerID) {
            case 1:
            case 3:
                return effectsPanelA.getForwardSpinButton();
            case 2:
            case 4:
                return effectsPanelB.getForwardSpinButton();
        }
        return null;
    }

    public SpecialFXButton getBackSpinButton(int playerID) {
        switch (playerID) {
            case 1:
            case 3:
                return effectsPanelA.getBackSpinButton();
            case 2:
            case 4:
                return effectsPanelB.getBackSpinButton();
        }
        return null;
    }

    public SpecialFXToggleButton getBrakeButton(int playerID) {
        switch (playerID) {
            case 1:
            case 3:
                return effectsPanelA.getBrakeButton();
            case 2:
            case 4:
                return effectsPanelB.getBrakeButton();
        }
        return null;
    }

    public SpecialFXToggleButton getReverseButton(int playerID) {
        switch (playerID) {
            case 1:
            case 3:
                return effectsPanelA.getReverseButton();
            case 2:
            case 4:
                return effectsPanelB.getReverseButton();
        }
        return null;
    }

    public SpecialFXButton getBeatGridButton(int playerID) {
        switch (playerID) {
            case 1:
            case 3:
                return effectsPanelA.getBeatGridButton();
            case 2:
            case 4:
                return effectsPanelB.getBeatGridButton();
        }
        return null;
    }


    /**
     * This push button also reports a ObservableButtonStates to ObservableButtonListeners. The state is kept
     * apart from Swing's own pressed and selected flags.
     */
    public class SpecialFXButton extends UMJButton implements ObservableButton {

        /**
         * Starts at STATE_OFF, and nothing in this file changes it except
         * setObservableButtonState.
         */
        protected ObservableButtonStates state = ObservableButtonStates.STATE_OFF;
        /**
         * Created on the first add with room for two and null until then. Duplicates are kept, so
         * a listener added twice is notified twice per change.
         */
        protected java.util.ArrayList<ObservableButtonListener> listeners;

        private int playerId;
        private UMComponentTypeEnum componentType;

        private SpecialFXButton(String text, String id, int playerID,
                                UMComponentTypeEnum umComponentTypeEnum) {
            super(text);

            playerId = playerID;
            componentType = umComponentTypeEnum;
        }

        @Override
        public void updateUI() {
            super.updateUI();

            // Push and toggle buttons read the same togglebutton node of the skin, but this one
            // applies it through the push-button helper.
            if (skin != null) {
                Element el = skin.getElementNew("widgets/widget[@id='specialfx']/togglebutton[@id='effect']");
                HC_Skinning.applyButtonSettings(el, this);
            }
        }

        @Override
        public String getObservableUIComponentID() {
            // Joins component type and player, so the same effect for players 1 and 2 gets
            // distinct IDs ending in _1 and _2.
            return componentType.getType() + "_" + playerId;
        }

        @Override
        public String getObservableUIComponentType() {
            return componentType.getObservableUIComponentType();
        }

        @Override
        public String getComponentState() {
            // Reports the observable state's id, not Swing's pressed or selected flag.
            return getObservableButtonState().getId();
        }

        @Override
        public int getPlayerID() {
            return playerId;
        }

        @Override
        public void addObservableButtonListener(ObservableButtonListener buttonListener) {
            if (listeners == null)
                listeners = new java.util.ArrayList<ObservableButtonListener>(2);
            listeners.add(buttonListener);
        }

        @Override
        public boolean removeObservableButtonListener(ObservableButtonListener buttonListener) {
            // Returns true when no listener was ever added, as if the removal had succeeded.
            // Otherwise it returns the result of ArrayList.remove, which drops only the first
            // matching entry.
            return listeners == null || listeners.remove(buttonListener);
        }

        @Override
        public ObservableButtonStates getObservableButtonState() {
            return state;
        }

        public void setObservableButtonState(ObservableButtonStates observableButtonState) {
            // Listeners are notified on every call, even when the new state equals the old one.
            state = observableButtonState;
            notifyObservableButtonListeners();
        }

        @Override
        public void notifyObservableButtonListeners() {
            // Each listener receives this button and the state as it stands during the loop, on
            // whatever thread called the setter.
            if (listeners == null) return;
            for (ObservableButtonListener listener : listeners) {
                listener.buttonModeChanged(this, getObservableButtonState());
            }
        }
    }

    /**
     * This is the toggle-button counterpart of SpecialFXButton with the same observable-state
     * rules. Its Swing selection and its ObservableButtonStates change independently.
     */
    public class SpecialFXToggleButton extends UMJToggleButton implements ObservableButton {

        /**
         * Same rules as the state field of SpecialFXButton: it starts at STATE_OFF and changes
         * only through setObservableButtonState.
         */
        protected ObservableButtonStates state = ObservableButtonStates.STATE_OFF;
        protected java.util.ArrayList<ObservableButtonListener> listeners;

        private int playerId;
        private UMComponentTypeEnum componentType;

        private SpecialFXToggleButton(String text, int playerID,
                                      UMComponentTypeEnum umComponentTypeEnum) {
            super(text);

            playerId = playerID;
            componentType = umComponentTypeEnum;
        }

        @Override
        public void updateUI() {
            super.updateUI();

            // Reads the same skin node as SpecialFXButton but applies it with the toggle-button
            // helper.
            if (skin != null) {
                Element el = skin.getElementNew("widgets/widget[@id='specialfx']/togglebutton[@id='effect']");
                HC_Skinning.applyToggleButtonSettings(el, this);
            }
        }

        @Override
        public String getObservableUIComponentID() {
            // For example, playerId 4 yields an ID ending in _4, built the same way as the push
            // button's ID.
            return componentType.getType() + "_" + playerId;
        }

        @Override
        public String getObservableUIComponentType() {
            return componentType.getObservableUIComponentType();
        }

        @Override
        public String getComponentState() {
            return getObservableButtonState().getId();
        }

        @Override
        public int getPlayerID() {
            return playerId;
        }

        @Override
        public void addObservableButtonListener(ObservableButtonListener buttonListener) {
            if (listeners == null)
                listeners = new java.util.ArrayList<ObservableButtonListener>(2);
            listeners.add(buttonListener);
        }

        @Override
        public boolean removeObservableButtonListener(ObservableButtonListener buttonListener) {
            // True when the list was never created, otherwise the outcome of removing the first
            // matching entry.
            return listeners == null || listeners.remove(buttonListener);
        }

        @Override
        public ObservableButtonStates getObservableButtonState() {
            return state;
        }

        public void setObservableButtonState(ObservableButtonStates observableButtonState) {
            // Notifies on every call, with no equality check against the previous state.
            state = observableButtonState;
            notifyObservableButtonListeners();
        }

        @Override
        public void notifyObservableButtonListeners() {
            if (listeners == null) return;
            // Listeners run in the order they were added.
            for (ObservableButtonListener listener : listeners) {
                listener.buttonModeChanged(this, getObservableButtonState());
            }
        }
    }

}
