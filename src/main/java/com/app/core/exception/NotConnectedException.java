package com.app.core.exception;

import javafx.beans.property.SimpleBooleanProperty;

public class NotConnectedException extends BriteraException {

    /**
     * Eine Exception für eine nicht aufgebaute Verbindung; setzt den übergebenen Verbindungsstatus auf false.
     */
    public NotConnectedException(SimpleBooleanProperty connected){
        super("NotConnectedException");
        // Null is accepted, as ExceptionCode uses it, and then no flag changes.
        if(connected!=null) {
            connected.set(false);
        }
    }
}
