/*
 * Wraps an incoming MIDI ShortMessage together with the JAXB-mapped settings that bind it to an
 * action (the action itself, absoluteToRelative, hasMinjorIncrement, ignoredData2) and transient
 * runtime state such as timestamp, block flag and time since the previous message. Whenever an
 * action is attached, data1new and data2new are recomputed from the raw data bytes according to
 * the action's swap setting. Without swapping, data2 is shifted left by 7 so a minor increment can
 * later be ORed into the low bits. The two getNormalizedValue methods turn data2new into a double,
 * and the relative one can compare against a previous message fetched from MessageHistoryManager.
 * setPreviousMessage links the message chain and fills in the old values and the time difference.
 */
package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.ScriptAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "midiinput")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * Wrapper that includes timestamp, blocked state and time diff to the message
 * received by a action.
 * 
 */
public class MidiMessageObject_IN extends MidiMessageObject
{
	
    private static transient int DATA_MIN_VALUE = 0x00; //0
    private static transient int DATA_CENTER_VALUE = 64;
    private static transient int DATA_MAX_VALUE_LOW_BYTE = 127; //max value for low byte
	private static transient int DATA_MAX_VALUE_HIGH_BYTE = 16256; //max value for high byte
    private static transient double MAX_NORM_VALUE = 1.0;
    private static transient double CENTER_VALUE = 0.5039370078740157; // 64/127
    /**
     * Data byte values shifted left by 7, the scale data2new uses when not swapped; for example
     * HIGH_BYTE_64 is the centre value 64<<7 = 8192.
     */
    private static transient int HIGH_BYTE_1=128;
    private static transient int HIGH_BYTE_64 =8192; 
    private static transient int HIGH_BYTE_126= 16128;   // 126<<7
    private static transient int HIGH_BYTE_127= 16256;   // 127<<7
    private static transient int HIGH_BYTE_128= 16384;   // 128<<7
   
    /**
     * Each of the four element names maps to its own action class, so on unmarshalling the
     * concrete subclass is chosen from the element name and it is written back under that name.
     */
    @XmlElementRefs({
    @XmlElementRef(name = "conditionalchangeaction", type = ConditionChangeAction.class),
    @XmlElementRef(name = "conditionalaction", type  = ConditionalAction.class),
    @XmlElementRef(name = "simpleaction"  , type  = SimpleAction.class),
    @XmlElementRef(name = "scriptaction"  , type  = ScriptAction.class),
    })
       
    private SimpleAction action;
    private transient String actionID;
    @XmlAttribute(name="absoluteToRelative", required = false)
    private Boolean		    absoluteToRelative			= null;
    @XmlAttribute(name="hasMinjorIncrement", required = false)
    private Boolean hasMinjorIncrement = null;
    /** as some values of Data2 of double byte messages are not wanted we mark those values as ignored */
    @XmlAttribute(name="ignoredData2", required = false)
    private String ignoredData2 = null;
  
    /**
     * Lazily filled cache of the parsed ignoredData2 values, see getIgnoreData2List.
     */
    transient  ArrayList<Integer> ignoreData2List;
    /**
     * Stays -1 until the constructor or setTimeStamp sets it; values come from System.nanoTime, so
     * only differences between them carry meaning.
     */
    transient long              timeStamp               = -1;
    transient boolean           blockMessage            = false;
    /**
     * Stays -1 until setPreviousMessage receives a non-null message.
     */
    transient long  			timeDiffToLastMessage   = -1;
    transient  int data2MidiValue                       = 0;     // as midi int value
    transient double 			normalizedValue         = 0.0;	 // last computed normalized value
    transient int 					        data1new    = 0,   	 // data1 of this message, swapped with data2 if configured
                                            data2new    = 0,   	 // data2 shifted to the high byte, or data1 if swapped
                                            data1old    = 0,   	 // data1new of the previous message
                                            data2old    = 0;   	 // data2new of the previous message
    private transient   MidiMessageObject_IN previousMessage;   //for easier access to absolute values of rotaries
   
   
    public MidiMessageObject_IN()
    {    	
    }

    // **************************
    //       constructor
    // **************************
    public MidiMessageObject_IN(ShortMessage shortMessage)
    {
        super(shortMessage);
        // Nanosecond timestamp taken at wrap time; setPreviousMessage subtracts the previous
        // message's value from it.
        timeStamp   = System.nanoTime();
        // The derived values are only filled when an action is present; setAction recomputes them,
        // so they hold once an action is attached.
        if (getAction() != null)    {
    	data1new    =  (getAction().isSwapData1Data2()) ? getData2() : getData1();
    	data2new	=  (getAction().isSwapData1Data2()) ? getData1() : (getData2()<<7); // this last one is for double byte messages
    	}
    
    }
    
    public static MidiMessageObject_IN createMidiMessageObject_IN(MidiMessage msg)
    {
        // Only short messages are wrapped; system exclusive and any other message type yield null,
        // which callers must handle.
        if (msg instanceof SysexMessage)
        {
            return null;
        }
        else if (msg instanceof ShortMessage)
        {
            return new MidiMessageObject_IN((ShortMessage) msg);
        }
        else
        {
            return null;
        }
    }
    
    
	public int getData1new(){
		return	data1new;
	}
	/**
	 * ORs the increment into data2new; without swapping its low 7 bits are zero after the shift,
	 * e.g. data2 64 gives 8192 and an increment of 5 gives 8197.
	 */
	public void addMinjorIncrementToData2(int minorIncrement) {
		data2new = data2new | minorIncrement;
	}
	
	
    // ***************
    //    getter
    // ***************
    public SimpleAction getAction()
    {
    	return action;
    }
    
  
    public void setAction(SimpleAction action)
    {
    	this.action = action;
    	 // Recomputes the derived values from the raw bytes on every call, so an earlier minor
    	 // increment is dropped. With swapping, data1 and data2 trade places unshifted; otherwise
    	 // data2 moves into the high byte, e.g. data2 100 becomes 12800.
    	 if (getAction() != null)  {
    		 if(getAction().isSwapData1Data2())
    		 {
    		 data1new = getData2();
    		 data2new = (getData1());
    		     		 }
    		 else
    		 {
        	data1new = getData1();
            data2new = (getData2()<<7 );
    		 }	
    	 }	
    }

    
    
    public String getActionID()
    {
        return actionID;
    }
    

    /** extended setter */
    public void setAction(SimpleAction action, String actionID)
    {
        setAction(action);
        // actionID is transient and is not written to XML.
        this.actionID = actionID;
    }

    public boolean hasMinjorIncrement()
    {
    	// null means the attribute was absent from the XML; it reads as false.
    	if(hasMinjorIncrement == null)
    		return false;
    	
        return hasMinjorIncrement;
    }

    public void setHasMinjorIncrement(boolean hasMinjorIncrement)
    {
        this.hasMinjorIncrement = hasMinjorIncrement;
    }

    public boolean isAbsoluteToRelative()
    {
    	if(absoluteToRelative == null)
    		return false;
    	
        return absoluteToRelative;
    }

    public void setAbsoluteToRelative(boolean absoluteToRelative)
    {
        this.absoluteToRelative = absoluteToRelative;
    }
    
    @Override
    public String toString()
    {
    
        // Builds "id   Player p   channel|command|data1|data2   ", leaving out any number that is
        // negative and the id when it is null.
        String s="";

        if(this == null)
        {
            return "null";
        }

        if(getAction() != null){
        	if(getAction().getId() != null){
        		s+= getAction().getId() + "   ";
        	}
        	
            s+= " Player " + getAction().getPlayerID() + "   " ;
        }

        if(getChannel() >= 0)
        {
            s+=  getChannel() + "|" ;
        }
        if(getCommand() >= 0)
            {
                s+= getCommand() + "|" ;
            }
        if(getData1() >= 0)
        {
            s+= getData1() + "|" ;
           }
        if(getData2() >= 0)
        {
            s+= getData2() + "   " ;
        }
        return s;
    } 
   
  
    public String getIgnoredData2()
    {
    	if(ignoredData2 == null)
    		return "";
    	
    	return this.ignoredData2;
    }
    
    public void setIgnoredData2(String ignoredData2)
    {
        this.ignoredData2 = ignoredData2;
    }
    
    private ArrayList<Integer> getIgnoredData2ValuesAsList()
    {
    	// Matches either a range such as "10-12" or a single number of one to three digits; the
    	// digit limit keeps every parsed value within 0 to 999.
    	final String pattern = "(\\d{1,3}-\\d{1,3})|((?<=,)\\d{1,3})|((?<=)\\d{1,3})";
    	final Pattern p = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
       
    	// Without an action the matcher runs on a blank string, so the list comes out empty.
    	final Matcher m = p.matcher(getAction() == null ? " " : getIgnoredData2());
    			
        ArrayList<Integer> ignoreData2List = new ArrayList<Integer>();
        
    	while(m.find())
    	{
    	      	String substring = m.group();
    	    	
    	    	// Example: "10-12,20" yields 10, 11, 12 and 20; values already in the list are not
    	    	// added again.
    	    	if (substring.contains("-"))
    	    	{
    	    		String[] subs =  substring.split("-");
    	    		int startValue = -1;
    	    		int endValue = -1;
    	    		int v=0;
    	    		
    	    		for (String s:subs)
    	    		{
    	    			if (v == 0)	{	startValue = Integer.valueOf(s);	}
    	    			else if (v == 1){	endValue = Integer.valueOf(s);	}
    	    			
    	    			v++;
    	    		}
    	    		 
    	    		
    	                // Inclusive bounds; if startValue exceeds endValue the loop body never
    	                // runs and the range adds nothing.
    	                for(int i = startValue; i< endValue+1; i++)
    	                {
    	                	if(i >= 0 && !ignoreData2List.contains(i))
    	                		ignoreData2List.add(i);
    	                }
    	    	}
    	    	else
    	    	{
    	    		int value = Integer.valueOf(substring);
    	    		if(!ignoreData2List.contains(value))
                		ignoreData2List.add(value);
    	    	}
    	}
    	
        return ignoreData2List;
    }
    
    public ArrayList<Integer> getIgnoreData2List()
    {
    	// Built on the first call and cached; a later setIgnoredData2 or setAction does not
    	// rebuild it, so both must be set before the first call.
    	if (ignoreData2List == null)
    	{
    		ignoreData2List = getIgnoredData2ValuesAsList(); 
    	}
    	
    	return ignoreData2List;
    }
   
    
    
    /** The time in ns when this message was created */
    public long getTimeStamp()
    {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }
    

    public boolean isBlockMessage()
    {
        return blockMessage;
    }

    public void setBlockMessage(boolean blockMessage)
    {
        this.blockMessage = blockMessage;
    }

    /** The time diff between the current message and the last message */
    public long getTimeDiffToLastMessage()
    {
        return this.timeDiffToLastMessage;
    }

    public void setTimeDiffToLastMessage(long time)
    {
        this.timeDiffToLastMessage = time;
    }
    
    /** The normalized value in absolute mode */

    public double getNormalizedValueAbsolute()

        { 
        	// Above the centre the value is scaled by 127<<7 so data2 127 gives exactly 1.0; data2
        	// 100 gives 12800 / 16256 ≈ 0.787.
        	double value = (double) data2new / HIGH_BYTE_127;
        	// values up to the center are scaled by 128<<7
        	if ((double) data2new - HIGH_BYTE_64 <= 0.0) {
        		// At or below the centre it is scaled by 128<<7, so data2 64 gives 8192 / 16384 =
        		// 0.5 and data2 0 gives 0.0.
        		value = (double) data2new / HIGH_BYTE_128;
        	}
            // For command 224 both bytes form one 14-bit value over 127<<7; data1 0 and data2 64
            // give 8192 / 16256 ≈ 0.504.
            if (getCommand() == 224) {  // if Pitchbend 224 = E0
              value = (double) (data2new | data1new) / HIGH_BYTE_127;
            } 
            normalizedValue = value;
          
            if (getAction() != null)
            {
               // A reversed direction mirrors the value, so 0.787 becomes 0.213; normalizedValue
               // keeps the result.
               if (!getAction().isDirectionForward())
               {
                   normalizedValue = MAX_NORM_VALUE - normalizedValue;
               }
            }
        return normalizedValue;
    }
    
    /**
     * The normalized value in relative mode, centered around 0.0
     * 
     * Absolute values can be converted to relative ones by comparing them
     * with the previous message.
     */
    
    public double getNormalizedValueRelative()
    {
    	// Starts from data2new, where 64<<7 = 8192 means no movement.
    	double data2 = data2new;
    		
    	// when relative absolute values are used
    	if(isAbsoluteToRelative())
    	{
    		// Compares against the earlier message that the history manager returns for this
    		// message and the argument 2, then rebuilds a relative value around 8192.
    		MidiMessageObject_IN previousMessageByMessage = MessageHistoryManager.getInstance().getPreviousMessageByMessage(this, 2);
    		
    		if(previousMessageByMessage != null)
    		{
    			// Example: current data2 70 (8960) against previous 68 (8704) gives diff 256 and
    			// data2 8448; a jump larger than 8192 either way is replaced by 128, one step
    			// forward.
    			double diff = data2 - previousMessageByMessage.data2new;
    			
    			diff = Math.abs(diff) > HIGH_BYTE_64 ? HIGH_BYTE_1 : diff;
    			
    			data2 = HIGH_BYTE_64 + diff;
    		}
    	}
    
    	// swap speed
    	if(getAction() != null && getAction().isSwapSpeed())
    	{
    		// Swaps the two halves: below the centre the value moves above it, e.g. 128 becomes
    		// 8320, and at or above the centre it moves below, e.g. 16256 becomes 8064.
    		data2 = data2 < HIGH_BYTE_64 ?
    				HIGH_BYTE_64 + data2:
    					HIGH_BYTE_64 - (HIGH_BYTE_128 - data2);
    	}
    	
    	// normalize around 0.0, where 0.0 is stop
        double normValue = ((double) (data2 - HIGH_BYTE_1) / HIGH_BYTE_126) - 0.5;
       
        // invert positive/negative when invert is enabled
        if(getAction() != null && !getAction().isDirectionForward())
        {
        	normValue = -normValue;
        }
        
    	return normValue;
    }

	
	public int getData2new()
	{
		return data2new;
		
	}
	
public MidiMessageObject_IN getPreviousMessage()
    {
        return previousMessage;
                
    }

    public void setPreviousMessage(MidiMessageObject_IN previousMessage)
    {
    	// the first message has no previous message
		if(previousMessage == null)
			{	
				// Returning here leaves data1old and data2old at 0 and the time difference at -1.
				return;
			}
			
        this.previousMessage = previousMessage;
        
        if (getAction() != null) {
    	// Uses the previous message's own swap setting, so the previous message must have an
    	// action whenever this one does.
    	data1old =  previousMessage.getAction().isSwapData1Data2() ? previousMessage.getData2() : previousMessage.getData1();
    	data2old =  previousMessage.getAction().isSwapData1Data2() ? previousMessage.getData1() : (previousMessage.getData2()<<7);
    	}
       
        // Both timestamps come from System.nanoTime, so the difference is in nanoseconds.
        long timeDiff =  getTimeStamp() - previousMessage.getTimeStamp();
        setTimeDiffToLastMessage(timeDiff);
    }

}
