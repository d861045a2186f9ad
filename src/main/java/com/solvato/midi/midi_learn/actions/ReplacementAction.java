/*
 * Stands in for another action: ActionExecuter looks up the action with this id and runs it
 * instead. An optional duration is read from the replaceDuration XML attribute and is -1 when
 * absent.
 */
package com.solvato.midi.midi_learn.actions;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "replacementaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReplacementAction extends SimpleAction
{

	@XmlAttribute(name = "replaceDuration", required = false)
	private int replacementDuration = -1;

	public ReplacementAction()
	{
	}

	public ReplacementAction(String id)
	{
		super(id);
	}

	public int getReplacementDuration()
	{
		return replacementDuration;
	}

	public void setReplacementDuration(int replacementDuration)
	{
		this.replacementDuration = replacementDuration;
	}

}
