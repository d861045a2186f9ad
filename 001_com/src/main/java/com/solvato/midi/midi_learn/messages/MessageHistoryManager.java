package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.ActionExecuter;
import com.solvato.midi.midi_learn.actions.ReplacementAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Keeps the history of incoming midi messages per player and executes them.
 * Messages whose action is locked are not executed.
 */
public class MessageHistoryManager {
    /**
     * Singleton!
     */
    public static MessageHistoryManager instance = null;

    /**
     * Last messages per playerID, limited to 1000 entries each
     */
    private final HashMap<Integer, ArrayList<MidiMessageObject_IN>> lastMessagesMap;

    /**
     * Major message waiting to be combined with the next (minor) message.
     */
    private MidiMessageObject_IN tempMajorMessage;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Singleton
     */
    private MessageHistoryManager() {
        lastMessagesMap = new HashMap<Integer, ArrayList<MidiMessageObject_IN>>();
    }

    public static synchronized MessageHistoryManager getInstance() {
        if (instance == null) instance = new MessageHistoryManager();
        return instance;
    }

    /**
     * Add message to the history. A message with a minor increment is kept until the next message arrives.
     *
     * @param message
     */
    public void addMessage(MidiMessageObject_IN message) {
        // Check for lock before
        if (checkForLock(message)) {
            // A locked message is neither stored nor executed, and a waiting major message stays
            // waiting.
            System.out.println("ja gelockt! = " + message);
            return;
        }

        // This is a major message, the minor message follows.
        if (message.hasMinjorIncrement()) {
            // A new major message replaces any one still waiting; the earlier one is never stored
            // or executed.
            tempMajorMessage = message;
            return;
        }

        // combine with a waiting major message, otherwise add the message alone
        if (tempMajorMessage != null && !message.hasMinjorIncrement()) {
            addMessage_new(tempMajorMessage, message);
        } else {
            addMessage_new(message, null);
        }

        // Cleared on both paths, so a major message is combined with at most one minor message.
        tempMajorMessage = null;
    }

    /**
     * Adds the message to our history.
     *
     * @param majorMessage major message
     * @param minorMessage   null if we have only a major message
     */
    private void addMessage_new(MidiMessageObject_IN majorMessage, MidiMessageObject_IN minorMessage) {
        if (majorMessage == null) return;
        if (minorMessage != null) {
            // The minor value is shifted down by 7 bits, so getData2new() of 640 adds 5.
            int value = minorMessage.getData2new() >> 7;
            majorMessage.addMinjorIncrementToData2(value);
        }

        // Looked up before the message is appended, so position 1 is the previous message with the
        // same action, not this one.
        MidiMessageObject_IN previousMessage = getPreviousMessageByMessage(majorMessage, 1);
        if (previousMessage != null) {
            majorMessage.setPreviousMessage(previousMessage);
        }

        // Get all old messages from our HashMap
        int playerID = -1;
        // The player id comes from the major action, else from the minor one. Without either, the
        // message goes into the shared list under -1.
        if (majorMessage.getAction() != null) {
            playerID = majorMessage.getAction().getPlayerID();
        } else if (minorMessage != null && minorMessage.getAction() != null) {
            playerID = minorMessage.getAction().getPlayerID();
        }
        ArrayList<MidiMessageObject_IN> messageList = getMessageListByPlayerID(playerID);
        messageList.add(majorMessage);
        // limit the history size
        while (messageList.size() > 1000) {
            messageList.remove(0);
        }
        // put the new messagelist from our array again to our map
        lastMessagesMap.put(playerID, messageList);

        // Execute the midi-message with all the known parts
        executeMidiMessage(majorMessage);
    }

    /**
     * Helpfunction: get messagelist by playerID. If the list does not exists, it initializes the list
     *
     * @param playerID
     * @return List of messages
     */
    private ArrayList<MidiMessageObject_IN> getMessageListByPlayerID(int playerID) {
        // Creates and stores an empty list as a side effect, even for pure lookups.
        if (lastMessagesMap.get(playerID) == null) {
            lastMessagesMap.put(playerID, new ArrayList<MidiMessageObject_IN>());
        }
        return lastMessagesMap.get(playerID);
    }

    /**
     * Execute the action of the midi message.
     *
     * @param message
     */
    private void executeMidiMessage(MidiMessageObject_IN message) {
        // A message without an action is still kept in the history; it is only logged here.
        if (message.getAction() != null) {
            ActionExecuter.executeAction(
                    message.getAction(),
                    message.getNormalizedValueAbsolute(),
                    message.getNormalizedValueRelative(),
                    message.getAction().getRotaryMaxValue(),
                    message.getTimeDiffToLastMessage(),
                    message.getAction().isJogwheelTouchable(),
                    message.getAction().isnewVersion(),
                    message);
        } else {
            logger.warning("Action null of object: " + message);
        }
    }

    /**
     * Registers the lock actions of the message and checks if its action is locked
     *
     * @param message
     * @return true if the action is locked
     */
    private boolean checkForLock(MidiMessageObject_IN message) {
        // The message's lock actions are registered before the check. A lock with the same id as
        // its own action therefore blocks this very message.
        if (message.getAction() != null && message.getAction().getLockactionList() != null && message.getAction().getLockactionList().size() > 0) {
            LockedActionManager.getInstance().addLockActionList(message.getAction().getLockactionList());
        }
        if (LockedActionManager.getInstance().isActionLocked(message)) {
            return true;
        }
        return false;
    }

    /**
     * Check if the message should be replaced
     *
     * @param message message to check
     * @return the message, possibly with the replacement action
     */
    private MidiMessageObject_IN checkForReplacementAction(MidiMessageObject_IN message) {
        // The history is searched for the replacement action's own player and id, so this asks
        // whether the replacement itself was seen recently.
        if (message.getAction() != null && message.getAction().getReplacementAction() != null) {
            ReplacementAction replacementAction = message.getAction().getReplacementAction();
            MidiMessageObject_IN lastMessage = getPreviousMessageByMessageID(replacementAction.getPlayerID(), replacementAction.getId(), 1);
            // check duration
            if (
                    lastMessage != null && (
                            replacementAction.getReplacementDuration() < 0 ||
                                    (message.getTimeStamp() - lastMessage.getTimeStamp()) / 1000000L < replacementAction.getReplacementDuration())) {
                // Changes the action on the given object itself; the same object is returned.
                message.setAction(replacementAction);
                return message;
            }
        }
        return message;
    }

    /**
     * Get the last message with the same action as the given message, or the x.th before
     *
     * @param message
     * @param pos
     * @return MidiMessageObject_IN or null
     */
    public MidiMessageObject_IN getPreviousMessageByMessage(MidiMessageObject_IN message, int pos) {
        if (message == null || message.getAction() == null || message.getAction().getId() == null) return null;
        return getPreviousMessageByMessageID(message.getAction().getPlayerID(), message.getAction().getId(), pos);
    }

    /**
     * Get the last message with the given action id for a specific player.
     *
     * @param playerID
     * @param messageID
     * @param pos       Instead of taking the last one before, you can specify the position beginning by 1
     * @return MidiMessageObject_IN or null
     */
    public MidiMessageObject_IN getPreviousMessageByMessageID(int playerID, String messageID, int pos) {
        if (messageID == null) {
            return null;
        }
        ArrayList<MidiMessageObject_IN> messageList = getMessageListByPlayerID(playerID);
        // Positions start at 1, counted from the newest entry. A pos of 0 or below never matches
        // and yields null. With ids A, B, A, A (newest last), pos 2 returns the third entry.
        int count = 1;
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MidiMessageObject_IN prevMessage = messageList.get(i);
            if (prevMessage == null || prevMessage.getAction() == null || prevMessage.getAction().getId() == null || !prevMessage.getAction().getId().equals(messageID)) {
                continue;
            }
            if (pos == count) {
                return prevMessage;
            }
            count++;
        }
        return null;
    }


}
