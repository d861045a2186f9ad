package com.solvato.model.audio;

import com.solvato.model.Player_IF;

import java.util.logging.Logger;

/**
 * Bildet den Einstiegspunkt zur Audio-Engine: liefert die globale
 * {@link AudioEngine}-Instanz abhaengig von der JVM-Property
 * {@code um.audio.engine}.
 * <p>
 * Werte:
 * <ul>
 *   <li>{@code auto} (Default): nutzt {@link PlayerNativeBridge}.</li>
 *   <li>{@code mock}: nutzt {@link NullAudioEngine} (kein Audio).</li>
 * </ul>
 * Ist die Property {@code solvato.model.off} auf {@code true} gesetzt,
 * wird immer {@code mock} verwendet.
 * Die Singleton-Erzeugung ist thread-safe (Double-Checked-Locking).
 */
public final class AudioEngineProvider {

    private static final Logger logger = Logger.getLogger(AudioEngineProvider.class.getName());

    /**
     * Must stay volatile: double-checked locking relies on it so other threads never see a partly
     * built engine.
     */
    private static volatile AudioEngine engine;

    private AudioEngineProvider() {
        /* Utility-Klasse */
    }

    /**
     * Liefert die globale {@link AudioEngine}-Instanz. Beim ersten Aufruf
     * wird sie anhand der Property {@code um.audio.engine} erzeugt.
     *
     * @return die aktive Audio-Engine (nie {@code null})
     */
    public static AudioEngine getEngine() {
        AudioEngine result = engine;
        if (result == null) {
            synchronized (AudioEngineProvider.class) {
                // Read again under the lock, because another thread may have created the engine
                // while this one waited.
                result = engine;
                if (result == null) {
                    // Trimmed and lower-cased, so " Mock " also selects the mock; any other value,
                    // typos included, gives the native bridge.
                    String mode = System.getProperty("um.audio.engine", "auto")
                            .trim().toLowerCase();
                    
                    // solvato.model.off=true overrides whatever um.audio.engine says.
                    if (Boolean.parseBoolean(System.getProperty("solvato.model.off", "false"))) {
                        mode = "mock";
                    }
                    if ("mock".equals(mode)) {
                        logger.warning("Audio-Engine: MOCK aktiv (um.audio.engine=mock) — keine Audio-Funktionen.");
                        // Global flag, set only on this path and never reset here.
                        Player_IF.MODEL_OFF = true;
                        result = new NullAudioEngine();
                    } else {
                        result= new PlayerNativeBridge();
                    }
                    engine = result;
                }
            }
        }
        return result;
    }
}
