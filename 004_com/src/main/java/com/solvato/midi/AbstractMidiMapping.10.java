package com.solvato.midi;

import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

public abstract class AbstractMidiMapping implements PlayerListener, PreferenceChangeListener {

    private static long timestamp = 0;
    protected MidiStroke mo_p1_isVinyl = null;
    protected MidiStroke mo_p2_isVinyl = null;

    protected ActionMap am;
    protected int data2CenterValue = 0x40;
    protected int jogwheelDirectionValue = 1;
    protected int jogwheelDistance = 0;
    protected Logger logger = Logger.getLogger(this.getClass().getName());
    protected Receiver receiver;
    protected int joghwheelTouchDelay = 200;
    protected HashMap<Integer, Integer> offsetcounterMap;
    protected HashMap<Integer, Boolean> jogwheelDraggingMap;
    protected HashMap<Integer, Long> vinylpositionMS;
    protected HashMap<Integer, Boolean> jogwheelPressed;
    protected HashMap<Integer, Long> lastTime;

    private Timer[] blockingPitchTimer;

    //--------------------------------------------------------------------------
    //- Jogwheel and vinyleffects
    //--------------------------------------------------------------------------
    /**
     * Return a new jogwheelVirtualTouchTimer for vinyl effect
     * 
     * @param playerID
     *          the playerID 1 for player1 2 for player2
     *
     * @return Timer
     */
    private Timer createJogwheelVirtualTouchTimer(final int playerID){

        Timer t = new Timer(0, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jogwheelDetouched(playerID);
            }
        });
        t.setDelay(0);
        // The timer fires once, joghwheelTouchDelay ms after start (200 by default). The delay is
        // read when the timer is created.
        t.setInitialDelay(joghwheelTouchDelay);
        t.setRepeats(false);
        return t;
    }

    /**
     * Is called, if the jogwheel for a deck was release
     */
    public void jogwheelDetouched(int playerID) {

        // don't do this twice 1 -> 0 and 0 -> 0
        if (jogwheelDraggingMap.get(playerID)){

            // Player IDs are 1-based, so player 1 restarts blockingPitchTimer[0]. The map must
            // hold playerID, or unboxing throws.
            if (SystemPreferences.getInstance().isVinylMode()){

                // releasing the virtual finger
                final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                sp.releaseVirtualFinger();
                // -1 marks that this deck has no previous time.
                lastTime.put(playerID, -1L);
                // don't allow pitching for a while
                blockingPitchTimer[playerID-1].restart();
            }
            jogwheelDraggingMap.put(playerID, false);
        }
        // The pressed flag is cleared even if no drag was active.
        jogwheelPressed.put(playerID, false);

    }

    /**
     * Is called, if the jogwheel for a deck was touched
     */
    public void jogwheelTouched(int playerID){

        // don't do this twice 0 -> 1 and 1 -> 1
        if (!jogwheelDraggingMap.get(playerID))
        {
            // jogwheelDraggingMap must already hold an entry for playerID, because unboxing a
            // missing value throws NullPointerException.
            if (SystemPreferences.getInstance().isVinylMode())
            {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // virtual finger on sound timeline has been placed
                sp.placeVirtualFinger();
                // wait until the pending events on the event dispatch thread are processed
                try{
                    // The no-op is posted with invokeAndWait only to block until the events
                    // already queued on the event dispatch thread have run, so the position read
                    // below comes after the finger was placed.
                    UMSwingUtilities.invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            // nop
                        }
                    });
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING, "", e);
                } catch (InvocationTargetException e) {
                    logger.log(Level.WARNING, "", e);
                }

                // Each touch resets the offset counter and stores the current position as the
                // anchor for this drag.
                offsetcounterMap.put(playerID, 0);
                long vinylpositionMSnew = 0;
                vinylpositionMSnew = sp.getSoundPlayer().getPositionMS();
                vinylpositionMS.put(playerID, vinylpositionMSnew);
            }
            jogwheelDraggingMap.put(playerID, true);
        }
        jogwheelPressed.put(playerID, true);
    }
    
    @Deprecated
    protected synchronized void jogwheelForSearching(final int playerID, MidiStroke ms) {

        // data2 is read relative to the centre 0x40. For example, data2 0x42 with direction 1
        // gives +2, and 0x3E gives -2.
        jogwheelForSearching(playerID, (ms.getData2() - data2CenterValue) * jogwheelDirectionValue);
    }

    protected synchronized void jogwheelForSearching(final int playerID, final int value) {

        // only every tenth jogwheel event changes the search speed
        jogwheelDistance++;

        // The counter is one field shared by both decks. Calls 1 to 9 return early, and the 10th
        // resets it to 0 and goes on.
        if (jogwheelDistance < 10){
            return;
        } else {
            jogwheelDistance = 0;
        }

        final double speedOffset;

        // Only the sign matters. A value of 0 counts as backwards and gives -0.2.
        if (value > 0){
            speedOffset = 0.2;
        } else {
            speedOffset = -0.2;
        }

        SwingWorker sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {

                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {

                        // The search speed changes on the event dispatch thread, by a relative
                        // step of ±0.2.
                        getSoundPlayerPanel(playerID).getBarSearch().changeSearchSpeed(speedOffset);
                    }
                });
                return true;
            }
        };
        sw.execute();
    }

    /**
     * Load this action mapping to the component
     */
    public void loadActionMap(JComponent component){

        component.setActionMap(am);
    }

    protected void openOrCloseSelectedFileArchiveGroup() {

        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();

        if (tree == null) {return;}

        TreePath tp = tree.getSelectionPath();

        // With no selected group there is nothing to toggle.
        if (tp == null) {return;}

        if (tree.isExpanded(tp)){
            closeSelectedFileArchiveGroup();
        } else {
            openSelectedFileArchiveGroup();
        }
    }

    public void refreshVinylLED(){

        boolean isVinylMode = SystemPreferences.getInstance().isVinylMode();
        sendMidiOut(mo_p1_isVinyl, isVinylMode);
        sendMidiOut(mo_p2_isVinyl, isVinylMode);
    }

    //--------------------------------------------------------------------------
    //- Helper
    //--------------------------------------------------------------------------
    /**
     * Send a midi message with timestamp
     *
     * @param midiStroke
     */
    protected synchronized void sendMidiOut(final MidiStroke midiStroke){

        // Output is dropped silently with no receiver, after cleanup, or for a null stroke, so
        // unset vinyl strokes are skipped.
        if (receiver == null || MidiControllerOldWay.isCleanUped() || midiStroke == null){
            return;
        }

        try {
            receiver.send(midiStroke.getShortMessage(), getNextTimeStamp());

        } catch(Exception e) {
            // Send failures are only logged and never reach the caller.
            logger.log(Level.WARNING, "", e);
        }
    }

    public static synchronized long getNextTimeStamp(){
       
        timestamp++;
        return System.currentTimeMillis();
    }

    public void turnOffAllLED() {

        for (MidiConstants cType: MidiConstants.values()){

            // Sends off for channels 0 to 2 and all 128 data1 values per constant.
            for (int channel = 0; channel < 3; channel++){

               MidiStroke ms = new MidiStroke(channel, cType.data1);

               for (int data1 = 0; data1 <= 0x7F; data1++){

                   ms.setData1(data1);
                   sendMidiOut(ms, false);
               }
            }
        }
    }
}
