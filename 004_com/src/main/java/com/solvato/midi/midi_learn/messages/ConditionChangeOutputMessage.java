/*
 * JAXB-bound output message that carries a state count, a list of states and a list of conditional
 * child messages. Field access binds the fields directly, and the public lists start empty.
 * Message id matching accepts a match on this message or on any child.
 */
package com.solvato.midi.midi_learn.messages;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access, JAXB reads and writes the fields themselves, not the getters and setters.
 */
@XmlRootElement(name = "conditionchangeoutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionChangeOutputMessage extends SimpleOutputMessage
{
	/**
	 * Written as the required stateCount attribute; nothing here checks it against the size of
	 * messageStateList.
	 */
	@XmlAttribute(name = "stateCount",required = true)
	private int statecount;

	/**
	 * Each entry becomes a repeated state element with no wrapper element.
	 */
	@XmlElement(name="state",required = true, type = MessageState.class)
	public ArrayList<MessageState> messageStateList = new ArrayList<MessageState>();

	@XmlElement(name="conditionaloutputmessage",required = true, type = ConditionalOutputMessage.class)
	public ArrayList<ConditionalOutputMessage> conditionalOutputMessageList = new ArrayList<ConditionalOutputMessage>();

	/**
	 * JAXB needs this no-argument constructor when unmarshalling.
	 */
	public ConditionChangeOutputMessage(){}

	public ConditionChangeOutputMessage(String simpleMessageId)
	{
		super(simpleMessageId);
	}

	public void setStatecount(int statecount)
	{
		this.statecount = statecount;
	}

	public int getStatecount()
	{
		return statecount;
	}

	public ArrayList<MessageState> getMessageStateList()
	{
		return messageStateList;
	}

	public void setMessageStateList(ArrayList<MessageState> messageStateList)
	{
		// Stores the caller's list as it is, without copying it.
		this.messageStateList = messageStateList;
	}

	public ArrayList<ConditionalOutputMessage> getConditionalOutputMessageList()
	{
		return conditionalOutputMessageList;
	}

	public void setConditionalOutputMessageList(ArrayList<ConditionalOutputMessage> conditionalOutputMessageList)
	{
		this.conditionalOutputMessageList = conditionalOutputMessageList;
	}

	/**
	 * The parent check runs first; the children are checked in list order and the first match
	 * returns. With an empty child list the parent's result stands.
	 */
	@Override
	public boolean isMessageIDEqual(String messageID, int playerID)
	{
		//Check parent
		boolean equal = super.isMessageIDEqual(messageID,playerID);
		if(!equal)
		{
			//Check children
			for(ConditionalOutputMessage conditionalOutputMessage : conditionalOutputMessageList)
			{
				equal = conditionalOutputMessage.isMessageIDEqual(messageID,playerID);
				if(equal)
				{
					return equal;
				}
			}
		}
		return equal;
	}
}
