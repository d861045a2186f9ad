/*
 * Reports whether a feature id is enabled by asking PlayerFmod4.isfa, and answers false when
 * MODEL_OFF is set or that call throws a LinkageError.
 */
package com.solvato.model;

import com.solvato.model.pn.PlayerFmod4;

import java.util.function.IntSupplier;

public final class FeatureGate {

    public static boolean isFeatureEnabled(IntSupplier featureId) {
        if (Player_IF.MODEL_OFF) {
            return false;
        }
        try {
            return PlayerFmod4.isfa(featureId.getAsInt());
        } catch (LinkageError ignored) {
            return false;
        }
    }
}
