/*
 * JAXB binding for a midiclasses root element whose four string attributes are read into the
 * fields. receiver and actions are marked required, while config and info are optional.
 */
package com.solvato.midi.midi_learn;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * With FIELD access JAXB reads and writes the private fields directly, so the getters and setters
 * play no part in binding.
 */
@XmlRootElement(name = "midiclasses")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiClasses
{

	@XmlAttribute(name = "receiver", required = true)
	private String receiver;

	@XmlAttribute(name = "actions", required = true)
	private String actions;
	
	/**
	 * If an optional attribute is absent from the XML, its field stays null.
	 */
	@XmlAttribute(name = "config", required = false)
	private String config;
	
	@XmlAttribute(name = "info", required = false)
	private String info;

	/**
	 * @return the receiver
	 */
	public String getReceiver()
	{
		return receiver;
	}

	/**
	 * @param receiver
	 *            the receiver to set
	 */
	public void setReceiver(String receiver)
	{
		this.receiver = receiver;
	}

	/**
	 * @return the actions
	 */
	public String getActions()
	{
		return actions;
	}

	/**
	 * @param actions
	 *            the actions to set
	 */
	public void setActions(String actions)
	{
		this.actions = actions;
	}

	public String getConfig()
	{
		return config;
	}

	public void setConfig(String config)
	{
		this.config = config;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

}
