/*
 * Single shared entry point for incoming MIDI messages. addMessage drops messages whose action is
 * locked. It holds a message flagged with a minor increment until the next unflagged message and
 * merges that message into it. addMessage_new links the merged message to the previous message of
 * the same action, appends it to a per-player history capped at 1000 entries and runs its action
 * through ActionExecuter. Lookups scan a player's history from newest to oldest. tempMajorMessage
 * carries the pending pairing from one addMessage call to the next.
 */
package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.ActionExecuter;
import com.solvato.midi.midi_learn.actions.ReplacementAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Keeps a per-player history of incoming midi messages, merges minor increment
 * messages into their major message and executes the resulting actions.
 */
public class MessageHistoryManager
{
	/**
	 * Created lazily by the synchronized getInstance.
	 */
	public static MessageHistoryManager instance;
	/**
	 * History lists keyed by player ID; messages whose action gives no player ID are stored under
	 * -1.
	 */
	private final HashMap<Integer, ArrayList<MidiMessageObject_IN>> lastMessagesMap = new HashMap<Integer, ArrayList<MidiMessageObject_IN>>();
	/**
	 * Flagged message waiting for its minor partner; null when nothing is pending.
	 */
	private MidiMessageObject_IN tempMajorMessage;


	private Logger logger = Logger.getLogger(getClass().getName());

	private MessageHistoryManager()
	{
	}

	public static synchronized MessageHistoryManager getInstance()
	{
		if(instance == null)
		{
			instance = new MessageHistoryManager();
		}
		return instance;
	}

	public void addMessage(MidiMessageObject_IN message)
	{
		// A locked message returns before tempMajorMessage is touched, so a pending major message
		// stays pending.
		if(checkForLock(message))
		{
			System.out.println("ja gelockt! = " + message);
			return;
		}

		//Check if major message has increment command
		if(message.hasMinjorIncrement())
		{
			// A flagged message is held, not executed; a second flagged message in a row replaces
			// it.
			tempMajorMessage = message;
		}
		else if(tempMajorMessage != null && !message.hasMinjorIncrement())
		{
			addMessage_new(tempMajorMessage, message);
			tempMajorMessage = null;
		}
		else
		{
			// With nothing pending, the message is recorded and executed alone.
			addMessage_new(message, null);
			tempMajorMessage = null;
		}
	}

	private void addMessage_new(MidiMessageObject_IN majorMessage,MidiMessageObject_IN minorMessage)
	{
		if(majorMessage == null)
		{
			return;
		}
		if(minorMessage != null)
		{
			//Add minor change to major message
			int value = minorMessage.getData2new() >> 7;
			majorMessage.addMinjorIncrementToData2(value);
		}

		//check for previous value to reference
		MidiMessageObject_IN previousMessage = getPreviousMessageByMessage(majorMessage,1);
		if(previousMessage != null)
		{
			majorMessage.setPreviousMessage(previousMessage);
		}

		// The player ID comes from the major message's action, then from the minor's, and is -1
		// when neither has an action.
		int playerID = -1;
		if(majorMessage.getAction() != null)
		{
			playerID = majorMessage.getAction().getPlayerID();
		}
		else if(minorMessage != null && minorMessage.getAction() != null)
		{
			playerID = minorMessage.getAction().getPlayerID();
		}

		//Add it to list
		ArrayList<MidiMessageObject_IN> messageList = getMessageListByPlayerID(playerID);
		messageList.add(majorMessage);

		int max_history = 1000;
		// The oldest entries are removed from the front until at most 1000 remain.
		while ( messageList.size() > max_history)
		{
			messageList.remove(0);
		}

		lastMessagesMap.put(playerID, messageList);

		//and execute it
		executeMidiMessage(majorMessage);
	}

	/**
	 * A lookup for an unknown player creates and stores an empty list, so read-only searches also
	 * add map entries.
	 */
	private ArrayList<MidiMessageObject_IN> getMessageListByPlayerID(int playerID)
	{
		//check if we have such playerID
		if(lastMessagesMap.get(playerID) == null)
		{
			lastMessagesMap.put(playerID,new ArrayList<MidiMessageObject_IN>());
		}
		return lastMessagesMap.get(playerID);
	}
	private void executeMidiMessage(MidiMessageObject_IN message)
	{
		if(message.getAction() != null)
		{
			ActionExecuter.executeAction(
					message.getAction(),
					message.getNormalizedValueAbsolute(),
					message.getNormalizedValueRelative(),
					message.getAction().getRotaryMaxValue(),
					message.getTimeDiffToLastMessage(),
					message.getAction().isJogwheelTouchable(),
					message
			);
		}
		else
		{
			logger.warning("Action null of object: " + message);
		}
	}

	/**
	 * Any nonempty lock list on the message's action is registered first, then LockedActionManager
	 * decides whether this message is locked.
	 */
	private boolean checkForLock(MidiMessageObject_IN message)
	{
		//Check for locked actions in action instance
		if(message.getAction() != null)
		{
			if(message.getAction().getLockactionList() != null && message.getAction().getLockactionList().size() > 0)
			{
				//add locks to manager
				LockedActionManager.getInstance().addLockActionList(message.getAction().getLockactionList());
			}
		}

		//check for existing locks
		if(LockedActionManager.getInstance().isActionLocked(message))
		{
			return true;
		}

		return false;
	}

	/**
	 * Swaps in the replacement action when that action last appeared within its replacement
	 * duration. Timestamps are divided by 1,000,000, so a gap of 150,000,000 beats a 200 ms limit.
	 * A negative duration means there is no time limit.
	 */
	private MidiMessageObject_IN checkForReplacementAction(MidiMessageObject_IN message)
	{
		if(message.getAction() != null)
		{
			if(message.getAction().getReplacementAction() != null)
			{
				ReplacementAction replacementAction = message.getAction().getReplacementAction();
				MidiMessageObject_IN lastMessage = getPreviousMessageByMessageID(replacementAction.getPlayerID(),replacementAction.getId(), 1);
				if(lastMessage != null)
				{
					//check if in time
					if(replacementAction.getReplacementDuration() < 0 || (message.getTimeStamp() - lastMessage.getTimeStamp()) / 1000000 < replacementAction.getReplacementDuration())
					{
						message.setAction(replacementAction);
						return message;
					}
				}
			}
		}
		return message;
	}

	public MidiMessageObject_IN getPreviousMessageByMessage(MidiMessageObject_IN message,int pos)
	{
		if(message != null && message.getAction() != null  && message.getAction().getId() != null)
		{
			return getPreviousMessageByMessageID(message.getAction().getPlayerID(),message.getAction().getId(),pos);
		}
		return null;
	}

	/**
	 * pos counts matching entries newest first: 1 returns the newest match, 2 the one before it. A
	 * pos of 0 or less, or a null messageID, returns null.
	 */
	public MidiMessageObject_IN getPreviousMessageByMessageID(int playerID,String messageID,int pos)
	{
		if(messageID != null)
		{
			//check if we have such playerID
			ArrayList<MidiMessageObject_IN> messageList = getMessageListByPlayerID(playerID);

			int count = 1;
			//search from the newest message backwards
			for(int i = messageList.size() - 1;i >= 0;i--)
			{
				MidiMessageObject_IN prevMessage = messageList.get(i);
				if(prevMessage != null &&
						prevMessage.getAction() != null &&
						prevMessage.getAction().getId() != null &&
						prevMessage.getAction().getId().equals(messageID))
				{
					//bingo!
					if(pos == count)
					{
						return prevMessage;
					}
					else
					{
						count++;
					}
				}
			}
		}

		return null;
	}
}
