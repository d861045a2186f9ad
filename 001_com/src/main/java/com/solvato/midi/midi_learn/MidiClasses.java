package com.solvato.midi.midi_learn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB binds this to a <midiclasses> element. With FIELD access it reads and writes the fields
 * directly, not through the getters and setters.
 */
@XmlRootElement(name="midiclasses")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiClasses
{
    /**
     * required=true only shapes a generated schema. Unmarshalling does not reject a missing
     * attribute, so receiver and actions can still be null.
     */
    @XmlAttribute(name = "receiver", required = true)
    // The name of the UM class which receives the action
    private String receiver;
    
	@XmlAttribute(name = "actions", required = true)
	// the complete filename of the actions xml
	private String actions;
    
	@XmlAttribute(name = "config", required = false)
	// the complete filename of the config xml (null if there is no associated config file)
	private String config;

	@XmlAttribute(name = "info", required = false)
	// a label that can be used to refer to this midimap, for documentation reference
	private String info;
    
    public String getReceiver()
    {
        return this.receiver;            
    }
    
    public void setReceiver(String receiver)
    {
        this.receiver =receiver;
    }
    
    public String getActions()
    {
        return this.actions;            
    }
    
    public void setActions(String actions)
    {
        this.actions =actions;
    }
    
    public String getConfig()
    {
        return this.config;            
    }
    
    public void setConfig(String config)
    {
        this.config =config;
    }
    
    public String getInfo()
    {
        return this.info;            
    }
    
    public void setInfo(String info)
    {
        this.info = info;
    }
}
