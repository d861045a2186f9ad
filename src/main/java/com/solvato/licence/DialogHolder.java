/*
 * Keeps the SerialNumberDialog given at construction in a private field.
 */
package com.solvato.licence;

public class DialogHolder {

    private SerialNumberDialog dialog;

    public DialogHolder(SerialNumberDialog dialog) {
        this.dialog = dialog;
    }
}
