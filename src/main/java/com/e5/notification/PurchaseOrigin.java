package com.e5.notification;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PurchaseOriginType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PurchaseOriginType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="online"/>
 *     &lt;enumeration value="phone"/>
 *     &lt;enumeration value="fax"/>
 *     &lt;enumeration value="email"/>
 *     &lt;enumeration value="letter"/>
 *     &lt;enumeration value="Other"/>
 *     &lt;enumeration value="Subscription"/>
 *     &lt;enumeration value="unknown"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "PurchaseOriginType")
@XmlEnum
public enum PurchaseOrigin {

    /**
     * online
     * 
     */
    @XmlEnumValue("online")
    ONLINE("online"),

    /**
     * phone
     * 
     */
    @XmlEnumValue("phone")
    PHONE("phone"),

    /**
     * fax
     * 
     */
    @XmlEnumValue("fax")
    FAX("fax"),

    /**
     * email
     * 
     */
    @XmlEnumValue("email")
    EMAIL("email"),

    /**
     * letter
     * 
     */
    @XmlEnumValue("letter")
    LETTER("letter"),

    /**
     * Other
     * 
     */
    @XmlEnumValue("Other")
    OTHER("Other"),

    /**
     * Subscription
     * 
     */
    @XmlEnumValue("Subscription")
    SUBSCRIPTION("Subscription"),

    /**
     * unknown
     * 
     */
    @XmlEnumValue("unknown")
    UNKNOWN("unknown");
    /**
     * The exact XML text for each constant. Note that "Other" and "Subscription" are capitalised
     * while the other values are lower case.
     */
    private final String value;

    PurchaseOrigin(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches with equals, so "other" or "ONLINE" do not match. An unknown or null input throws
     * IllegalArgumentException with the input as its message.
     */
    public static PurchaseOrigin fromValue(String v) {
        for (PurchaseOrigin c: PurchaseOrigin.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
