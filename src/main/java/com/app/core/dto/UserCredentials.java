/*
 * Carries an email, a password, a hardware serial and a locale as a mutable holder. Its getters
 * and setters share these fields directly and do no validation or copying.
 */
package com.app.core.dto;

import com.dalvarel.hardware.MachineId;

public class UserCredentials {
    private String email;
    private String pass;
    private String hardwareSerial;
    /**
     * Every instance starts as English until setLocale is called.
     */
    private BriteraLocale locale= BriteraLocale.getDefault();

    /**
     * Email and pass also stay null here, so the caller must set them.
     */
    public UserCredentials(){

    }

    /**
     * Reads MachineId.computeMachineId() once, here; the no-arg constructor leaves hardwareSerial
     * null.
     */
    public UserCredentials(String email, String pass) {
        setEmail(email);
        setPass(pass);
        setHardwareSerial(MachineId.computeMachineId());
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getHardwareSerial() {
        return hardwareSerial;
    }

    public void setHardwareSerial(String hardwareSerial) {
        this.hardwareSerial = hardwareSerial;
    }

    public BriteraLocale getLocale() {
        return locale;
    }

    /**
     * A null argument is stored as is and replaces the default rather than restoring it.
     */
    public void setLocale(BriteraLocale briteraLocale) {
        this.locale = briteraLocale;
    }
}
