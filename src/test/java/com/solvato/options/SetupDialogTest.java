/*
 * Tests drive the settings dialog singleton and several of its cards on the Swing thread. find
 * walks the component tree. await repeats that search on the visible dialog frame until a match
 * appears or about 20 s pass. After every test the remote control service is stopped if it is
 * running and the dialog instance is disposed, so each test opens a new dialog. Tests that build
 * the microphone card first give PlayerManager a TalkDuckingAuto handle.
 */
package com.solvato.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvanor.solvato.remoteapirest.control.UMRemoteControlServerREST;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.view.swingcomponents.ProgressButton;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.model.PlayerManager;
import com.solvato.model.TalkDuckingAuto;
import com.solvato.options.audio.MicOptions;
import com.solvato.remotecontrol.UMRemoteControlManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SetupDialogTest {

    /**
     * This runs after every test, including failed ones. Stopping the manager and its web service
     * frees the ports the remote control test opens, and disposeInstance runs on the event thread.
     */
    @AfterEach
    void stopAll() throws Exception {
        if (UMRemoteControlManager.getInstance().isStarted()) {
            UMRemoteControlManager.getInstance().stop();
            UMRemoteControlServerREST.getInstance().stopWebService();
        }
        SwingUtilities.invokeAndWait(SetupDialog::disposeInstance);
    }

    /**
     * The search is depth-first and checks the component itself before its children, in child
     * order. The first match is returned, or null when none is found at any depth.
     */
    private static Component find(Component c, Predicate<Component> match) {
        if (match.test(c)) {
            return c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each attempt searches on the event thread, and only while the dialog exists and its frame is
     * visible. There are 200 attempts 100 ms apart, about 20 s, before the AssertionError.
     */
    private static Component await(Predicate<Component> match) throws Exception {
        for (int i = 0; i < 200; i++) {
            Component[] found = new Component[1];
            SwingUtilities.invokeAndWait(() -> {
                SetupDialog dialog = SetupDialog.instance;
                if (dialog != null && dialog.frame.isVisible()) {
                    found[0] = find(dialog.frame, match);
                }
            });
            if (found[0] != null) {
                return found[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not shown");
    }

    @Test
    void eachPageBuildsAndShowsEachOfItsCards() throws Exception {
        // The main window hands the talk-over its handle as it builds the decks
        // (SolvaToPanel.createDualSoundPlayer); the microphone card sets its volumes through it.
        PlayerManager players = PlayerManager.getInstance();
        players.playerHandle = new TalkDuckingAuto(players.getRecorder());
        // The dialog opens on its audio page, and await blocks until some options page is showing.
        SwingUtilities.invokeAndWait(() -> SetupDialog.getInstance().show("audio", null));
        await(c -> c instanceof AbstractOptions && c.isShowing());
        SetupDialog dialog = SetupDialog.instance;
        // Left out: the mixing and video pages build the decks, whose play lists open the library
        // database, whose SQL no file holds (README, known gaps); the support card reads the log
        // service's address, hidden text that is not opened here.
        List<String> pagesLeftOut = List.of(dialog.sItemMixingOptions.getText(), dialog.sItemVideoOptions.getText());
        // Each tab in the button group is clicked in turn. Pages are skipped by their label text,
        // so the left-out list must use the same text as the tabs.
        for (AbstractButton tab : Collections.list(dialog.tabBntGroup.getElements())) {
            if (pagesLeftOut.contains(tab.getText())) {
                continue;
            }
            AbstractOptions[] page = new AbstractOptions[1];
            SwingUtilities.invokeAndWait(() -> {
                tab.doClick();
                // currentOptionPanel is read in the same event-thread task as the click, so it is
                // the page that click selected.
                page[0] = dialog.currentOptionPanel;
            });
            // A page may finish initializing after the click, so this waits up to 200 rounds of
            // 100 ms before its cards are read.
            for (int i = 0; i < 200 && !page[0].isInitialized(); i++) {
                Thread.sleep(100);
            }
            List<Component> cards = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                // Every sub-navigation button except the one named support is clicked. After each
                // click the showing CardPanel must have children and must differ from every card
                // seen before. The button name serves as the failure message.
                for (Component button : page[0].getSubNavi().getComponents()) {
                    if (!"support".equals(button.getName())) {
                        ((SubnaviButton) button).doClick();
                        Component card = find(page[0], c -> c instanceof CardPanel && c.isShowing());
                        assertTrue(card != null && ((Container) card).getComponentCount() > 0, button.getName());
                        assertFalse(cards.contains(card), button.getName());
                        cards.add(card);
                    }
                }
            });
            // A page whose sub-navigation holds only the support button, or nothing, leaves the
            // card list empty and fails with the tab text.
            assertFalse(cards.isEmpty(), tab.getText());
        }
    }

    @Test
    void cancellingWhileAPageIsStillLoadingCancelsIt() throws Exception {
        // The page counts as created once it starts loading; its controls come when loading ends.
        SwingUtilities.invokeAndWait(() -> {
            // Show and cancel run in one event-thread task, so cancelling happens before the page
            // can finish loading. The test passes if neither call throws.
            SetupDialog dialog = SetupDialog.getInstance();
            dialog.show("keymapping", null);
            dialog.cancelAndClose(true);
        });
    }

    @Test
    void theMicrophoneCardHoldsTheAutomaticTalkOverSwitch() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MicOptions mic = new MicOptions();
            assertTrue(SwingUtilities.isDescendingFrom(mic.cb_automaticTOV, mic));
        });
    }

    @Test
    void theMicrophoneCardShowsTheTalkOverVolumeItSaved() throws Exception {
        PlayerManager players = PlayerManager.getInstance();
        players.playerHandle = new TalkDuckingAuto(players.getRecorder());
        SwingUtilities.invokeAndWait(() -> {
            // Two separate MicOptions instances are used, so the 60 set on the first can only
            // reach the second through the stored setting.
            new MicOptions().s_micVolume.setValue(60);
            assertEquals(60, new MicOptions().s_micVolume.getValue());
        });
    }

    @Test
    void aSoundcardListStartsOnItsFirstCardAsShown() throws Exception {
        // A model built from two card names must start with index 0 selected in a combo box.
        SwingUtilities.invokeAndWait(() -> assertEquals(0, new JComboBox<Object>(
                new SoundcardsComboBoxModel(new String[] { "Out[Card]L-Sys", "Out[Card]R-Sys" })).getSelectedIndex()));
    }

    @Test
    void aNumberTypedIntoASpinnerStepsOnFromIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The spinner starts at 5 with a range of 0 to 100 and a step of 1. The release of key
            // 7 is handed straight to the field's listeners. A next value of 8 shows the typed 7
            // became the current value, since 7 + 1 = 8.
            UMJSpinner spinner = new UMJSpinner(new SpinnerNumberModel(5, 0, 100, 1));
            JFormattedTextField field = spinner.getEditorTextField();
            field.setText("7");
            KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_7, '7');
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyReleased(typed);
            }
            assertEquals(8, spinner.getNextValue());
        });
    }

    @Test
    void theRemoteControlCardStartsTheRemoteControlAndItsApps() throws Exception {
        SwingUtilities.invokeAndWait(() -> SetupDialog.getInstance().show("control",
                ControlOptions.SUBNAVI_ITEM_REMOTE_CONTROL));
        Component card = await(c -> c instanceof RemoteControlPanel && c.isShowing());
        // The first ProgressButton in the card's tree is taken as the on/off switch.
        ProgressButton onOff = (ProgressButton) find(card, c -> c instanceof ProgressButton);

        SwingUtilities.invokeAndWait(onOff::doClick);
        // After the click, this waits until a showing label reads "PORT : " followed by the server
        // port.
        await(c -> c instanceof JLabel && c.isShowing()
                && ("PORT : " + UMRemoteControlManager.serverPort).equals(((JLabel) c).getText()));
        boolean listening = false;
        // Up to 50 connection attempts are made 100 ms apart. A connection that succeeds counts as
        // listening, and try-with-resources closes it at once.
        for (int i = 0; i < 50 && !listening; i++) {
            try (Socket remote = new Socket("localhost", UMRemoteControlManager.serverPort)) {
                listening = true;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        assertTrue(listening);

        // Redirects are followed, so a page that redirects still counts once its target returns
        // 200. Each page is retried up to 50 times while the request throws or the status is not
        // 200. Port 8080 is separate from the remote control port.
        HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
        for (String page : new String[] { "/", "/wishlist.html" }) {
            HttpResponse<String> answer = null;
            for (int i = 0; i < 50 && (answer == null || answer.statusCode() != 200); i++) {
                try {
                    answer = http.send(HttpRequest.newBuilder(URI.create("http://localhost:8080" + page)).build(),
                            HttpResponse.BodyHandlers.ofString());
                } catch (IOException e) {
                    Thread.sleep(100);
                }
            }
            assertEquals(200, answer.statusCode(), page);
            assertTrue(answer.body().contains("/solvato/"), page);
        }
    }
}
