/*
 * Holds one customer's session token: the token string and its expiry, plus the access level,
 * machine serial, locale and heartbeat switch it was issued with. The three-argument constructor
 * sets only the identity fields, and the token string and expiry arrive later through setters.
 * clear() wipes just those two, after which isExpired returns false until both are set again.
 */
package com.app.core.dto;

import com.app.model.Customer;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccessToken {
    private String value;
    private Date validTo;
    private Customer customer;
    @JsonIgnore
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private AccessLevel accessLevel;

    private String hardwareSerial;
    private BriteraLocale briteraLocale;
    private boolean heartbeatDisabled;

    public AccessToken(){
    }
    /**
     * value, validTo and accessLevel stay null here and must be set separately.
     */
    public AccessToken(Customer customer,String machineId,BriteraLocale briteraLocale){
        setCustomer(customer);
        setHardwareSerial(machineId);
        setBriteraLocale(briteraLocale);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getValidTo() {
        return validTo;
    }
    public void setValidTo(Date validTo){
        this.validTo=validTo;
    }
    @Override
    public boolean equals(Object object){
        // Tokens match on their value strings alone, ignoring customer and expiry; any other
        // argument falls back to identity via Object.equals.
        if(object instanceof AccessToken){
            return (this.getValue().equals(((AccessToken)object).getValue()));
        }
        return super.equals(object);
    }

    @Override
    public String toString() {
        // briteraLocale is not included.
        return "AccessToken{" +
                "value='" + value + '\'' +
                ", validTo=" + validTo +
                ", customer="+customer+
                ", accessLevel=" + accessLevel +
                ", hardwareSerial='" + hardwareSerial + '\'' +
                '}';
    }

    /**
     * Only the string and the expiry are dropped; customer, access level, serial, locale and
     * heartbeat flag stay, so the same object can take a fresh token. UnAuthorizedException calls
     * this.
     */
    public void clear(){
        this.value=null;
        this.validTo=null;
    }
    /**
     * Returns true while the token has a value and its validTo date has not passed.
     */
    @JsonIgnore
    public boolean isExpired(){
        if(value==null||validTo==null){
            return false;
        }
        Date validTo=this.validTo;
        // A positive compareTo means now is past validTo, so the exact expiry instant still counts
        // as valid: validTo 12:00:00.000 checked at 12:00:00.000 returns true.
        if(new Date().compareTo(validTo)>0){
            return false;
        }else{
            return true;
        }
    }
    public void setAccessLevel(AccessLevel accessLevel){
        this.accessLevel=accessLevel;
    }
    public AccessLevel getAccessLevel(){
        return accessLevel;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setHardwareSerial(String hardwareSerial){
        this.hardwareSerial=hardwareSerial;
    }
    public String getHardwareSerial(){
        return hardwareSerial;
    }

    public void setBriteraLocale(BriteraLocale briteraLocale) {
        this.briteraLocale = briteraLocale;
    }

    public BriteraLocale getBriteraLocale() {
        return briteraLocale;
    }

    public boolean isHeartbeatDisabled() {
        return heartbeatDisabled;
    }

    public void setHeartbeatDisabled(boolean heartbeatDisabled) {
        this.heartbeatDisabled = heartbeatDisabled;
    }
}
