package com.e5.notification;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeliverytypeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DeliverytypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Electronically"/>
 *     &lt;enumeration value="Postal Mail"/>
 *     &lt;enumeration value="Fax"/>
 *     &lt;enumeration value="Other"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DeliverytypeType")
@XmlEnum
public enum DeliveryType {

    @XmlEnumValue("Electronically")
    ELECTRONICALLY("Electronically"),
    /**
     * The XML value contains a space where the constant uses an underscore, so fromValue needs
     * "Postal Mail" exactly.
     */
    @XmlEnumValue("Postal Mail")
    POSTAL_MAIL("Postal Mail"),
    @XmlEnumValue("Fax")
    FAX("Fax"),
    @XmlEnumValue("Other")
    OTHER("Other");
    private final String value;

    DeliveryType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. An unknown or null input throws IllegalArgumentException with
     * the input as its message.
     */
    public static DeliveryType fromValue(String v) {
        for (DeliveryType c: DeliveryType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
