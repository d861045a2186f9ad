/*
 * Runs a stored JavaScript snippet when a MIDI message triggers this action. One engine and its
 * engine-scope bindings are created once per class load and shared by every instance. "midiAPI" is
 * bound there once, while each call rebinds "message" and "midiDeviceObject" before evaluating.
 * Both instance fields are transient, so neither is written to XML and both must be set after
 * loading.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.midi.MidiScriptBridge;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

@XmlRootElement(name = "scriptaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScriptAction extends SimpleAction {

    /**
     * Class initialisation needs a JavaScript engine registered with ScriptEngineManager, since
     * getEngineByName returns null when none is found.
     */
    private static final ScriptEngine scriptEngine;
    private static final Bindings bindings;
    private transient String script;
    private transient MidiDeviceObject midiDeviceObject;

    static {
        ScriptEngineManager manager = new ScriptEngineManager();
        scriptEngine = manager.getEngineByName("javascript");
        bindings = scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE);
        bindings.put("midiAPI", new MidiScriptBridge());
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }

    public void actionPerformed(int playerID, MidiMessageObject_IN message) {
        System.out.println("script action! "+playerID);
        // These puts overwrite whatever the previous call on any instance left, because the
        // bindings are shared.
        bindings.put("message", message);
        bindings.put("midiDeviceObject", getMidiDeviceObject());
        try {
            Object eval = scriptEngine.eval(script, bindings);
            System.out.println("result = " + eval);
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
