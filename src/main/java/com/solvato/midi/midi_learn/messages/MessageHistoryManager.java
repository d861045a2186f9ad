package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.ActionExecuter;
import com.solvato.midi.midi_learn.actions.ReplacementAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Manages the whole message history. It keeps a map with the lists of
 * received messages of all players and can look up previous messages.
 */
public class MessageHistoryManager {

  public static MessageHistoryManager instance;
  /**
   * Keyed by player id; -1 collects messages for which neither the major nor the minor message's
   * action gives a player.
   */
  private final HashMap<Integer, ArrayList<MidiMessageObject_IN>> lastMessagesMap = new HashMap<Integer, ArrayList<MidiMessageObject_IN>>();
  private MidiMessageObject_IN tempMajorMessage;
  private Logger logger = Logger.getLogger(this.getClass().getName());

  private MessageHistoryManager() { }

  public static synchronized MessageHistoryManager getInstance() {
    if (instance == null) {
      instance = new MessageHistoryManager();
    }
    return instance;
  }


  /**
   * add message to history , handle the message
   * @param message
   */
  public void addMessage(MidiMessageObject_IN message) {
    // The lock check runs before the minor-increment buffering, so a locked message is neither
    // held, recorded nor executed. The message's own lock actions are registered first, so a
    // locking entry with its own action id blocks it at once.
    if (checkForLock(message)) {
      System.out.println("ja gelockt! = " + message);
      return;
    }

    // A flagged message is held and merged with the next unflagged message, which supplies its
    // minor value. If a second flagged message arrives first, it replaces the held one, and the
    // earlier one is never recorded.
    if (message.hasMinjorIncrement()) {
      // keep it until the following message arrives
      tempMajorMessage = message;
      return;
    } else if (tempMajorMessage != null && !message.hasMinjorIncrement()) {

      addMessage_new(tempMajorMessage, message);
    } else {
      addMessage_new(message, null);
    }
    // Cleared after every merge or plain add so a held message is used at most once.
    tempMajorMessage = null;
  }

  /**
   * @param majorMessage the message that is stored and executed
   * @param minorMessage optional message whose value is added as minor increment, may be null
   */
  private void addMessage_new(MidiMessageObject_IN majorMessage, MidiMessageObject_IN minorMessage) {
    if (majorMessage == null) {
      return;
    }
    if (minorMessage != null) {
      // The minor value is shifted right by 7 bits, e.g. 16256 >> 7 = 127; any value below 128
      // gives 0.
      int value = minorMessage.getData2new() >> 7;
      majorMessage.addMinjorIncrementToData2(value);
    }

    //if there is a previous message with the same action, link it to this message
    MidiMessageObject_IN previousMessage;
    // The lookup runs before majorMessage is added, so position 1 is the message before this one,
    // not this one.
    if ((previousMessage = getPreviousMessageByMessage(majorMessage, 1)) != null) {
      majorMessage.setPreviousMessage(previousMessage);
    }

    int playerID = -1;
    if (majorMessage.getAction() != null) {
      playerID = majorMessage.getAction().getPlayerID();
    } else if (minorMessage != null && minorMessage.getAction() != null) {
      playerID = minorMessage.getAction().getPlayerID();
    }

    // The history for the player is updated before the action is executed.
    ArrayList<MidiMessageObject_IN> messageList = getMessageListByPlayerID(playerID);
    messageList.add(majorMessage);

    // Keeps the newest 1000 messages per player by dropping the oldest from the front.
    while (messageList.size() > 1000) {
      messageList.remove(0);
    }
    lastMessagesMap.put(playerID, messageList);

    executeMidiMessage(majorMessage);
  }


  /**
   * gets the message list by player number, -1 is default, or when there is just one player (old style)
   * return the list of the player, or creates one if there is none available
   *
   * @param playerID player number
   * @return
   */
  private ArrayList<MidiMessageObject_IN> getMessageListByPlayerID(int playerID) {
    // An unseen player gets an empty list stored in the map, so even read-only lookups add
    // entries.
    if (lastMessagesMap.get(playerID) == null) {
      lastMessagesMap.put(playerID, new ArrayList<MidiMessageObject_IN>());
    }
    return lastMessagesMap.get(playerID);
  }


  /**
   * executes the message's action, or logs a warning if the message has no action
   */
  private void executeMidiMessage(MidiMessageObject_IN message) {
    if (message.getAction() != null) {
      ActionExecuter.executeAction(message.getAction(),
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


  /** checks if the inserted message is locked by the lockedactionManager
   *
   * @param message The messag that will be checked
   * @return true, if this message is locked, otherwise false
   */
  private boolean checkForLock(MidiMessageObject_IN message) {
    // Lock actions configured on the message's action are registered before the check, so they can
    // take effect on this message.
    if (message.getAction() != null && message.getAction().getLockactionList() != null && message.getAction().getLockactionList().size() > 0) {
      LockedActionManager.getInstance().addLockActionList(message.getAction().getLockactionList());
    }
    if (LockedActionManager.getInstance().isActionLocked(message)) {
      return true;
    }
    return false;
  }

  /** check if the action that is configured to be tested, if its appearing in this many milliseconds in the message list,
   * if true, replace the message action with the replacement action, which has to be configured.
   *
   * @param message the current message that will be
   *                checked to be replaced or not
   */
  private MidiMessageObject_IN checkForReplacementAction(MidiMessageObject_IN message) {
    if (message.getAction() != null && message.getAction().getReplacementAction() != null) {
      ReplacementAction replacementAction = message.getAction().getReplacementAction();

      MidiMessageObject_IN lastMessage;
      if ((lastMessage = getPreviousMessageByMessageID(replacementAction.getPlayerID(),replacementAction.getId(), 1)) != null) {
        if (replacementAction.getReplacementDuration() < 0 || (message.getTimeStamp() - lastMessage.getTimeStamp()) / 1000000L < replacementAction.getReplacementDuration()) {
          message.setAction(replacementAction);
          return message;
        }
      }
    }
    return message;
  }


  /** get the last message from the history that has the same action id
   *
   * @param message the given message that is used to select the action id
   * @param pos     the position where the same message has to be taken/ 1 means last,
   *                only greater than zero is valid
   * @return null, if there is no message
   */
  public MidiMessageObject_IN getPreviousMessageByMessage(MidiMessageObject_IN message, int pos) {
    if (message != null && message.getAction() != null && message.getAction().getId() != null) {
      return getPreviousMessageByMessageID(message.getAction().getPlayerID(),message.getAction().getId(), pos);
    } else {
      return null;
    }
  }

  /**
   *
   * @param playerID the players id
   * @param messageID the id of the message's action
   * @param pos the position of the message that has to be received, only greater than 0 counts, because counts backwards
   * @return the MidiMessage that has the same messageID then the given, or null if such does not exist
   */
  public MidiMessageObject_IN getPreviousMessageByMessageID(int playerID, String messageID, int pos) {
    if (messageID != null) {
      ArrayList<MidiMessageObject_IN> messageList =getMessageListByPlayerID(playerID);

      int count =1;
      //iterate backwards through the message list
      MidiMessageObject_IN prevMessage;
      // Counts matches from the newest: pos 1 is the newest message with that action id, pos 2 the
      // one before. A pos of 0 or less never matches and gives null.
      for (int i = messageList.size() - 1; i >= 0; i--) {
        if (((prevMessage = messageList.get(i)) != null) &&
            (prevMessage.getAction() != null) &&
            (prevMessage.getAction().getId() != null) &&
            (prevMessage.getAction().getId().equals(messageID))) {
          if (pos == count) {
            return prevMessage;
          }
          count++;
        }
      }
    }
    return null;
  }


}
