/*
 * Evaluates a script for an incoming MIDI message with one JavaScript ScriptEngine shared by all
 * instances. Its engine-scope bindings receive midiAPI once at class load, and each call
 * overwrites message and midiDeviceObject in those same bindings before evaluating, so a script
 * sees the values of the latest call. The script text and device are transient and set from code.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.midi.MidiScriptBridge;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "scriptaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScriptAction extends SimpleAction {

    /* Executer  */
    private static final ScriptEngine js = new ScriptEngineManager().getEngineByName("javascript");
    private static final Bindings bindings = js.getBindings(ScriptContext.ENGINE_SCOPE);

    static {
        // Put once in the static initializer, so every script sees the same MidiScriptBridge
        // instance.
        bindings.put("midiAPI", new MidiScriptBridge());
    }


    /* instance */
    private transient String script;
    private transient MidiDeviceObject midiDeviceObject;

    public ScriptAction() {
    }


    public void setScript(String script) {
        this.script = script;

    }

    public String getScript() {
        return script;
    }

    public void actionPerformed(int playerID, MidiMessageObject_IN message) {
        System.out.println("script action! " + playerID);
        bindings.put("message", message);
        bindings.put("midiDeviceObject", getMidiDeviceObject());
        try {
            // A ScriptException is printed and swallowed; the result is only logged, never
            // returned.
            Object result = js.eval(script, bindings);
            System.out.println("result = " + result);

        } catch (ScriptException e) {
            e.printStackTrace();
        }

    }

    public void setMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
        this.midiDeviceObject = midiDeviceObject;
    }

    public MidiDeviceObject getMidiDeviceObject() {
        return midiDeviceObject;
    }
}
