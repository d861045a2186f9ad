package com.e5.notification;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SalutationType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SalutationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MR."/>
 *     &lt;enumeration value="MS."/>
 *     &lt;enumeration value="MRS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SalutationType")
@XmlEnum
public enum Salutation {

    /**
     * The XML values keep their trailing dots, so "MR" without the dot does not match.
     */
    @XmlEnumValue("MR.")
    MR("MR."),
    @XmlEnumValue("MS.")
    MS("MS."),
    /**
     * This constant has no XmlEnumValue, so JAXB uses the constant name "MRS" as its XML value.
     * Renaming the constant changes that value, while fromValue keeps comparing against the
     * constructor string.
     */
    MRS("MRS");
    private final String value;

    Salutation(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. An unknown or null input throws IllegalArgumentException with
     * the input as its message.
     */
    public static Salutation fromValue(String v) {
        for (Salutation c: Salutation.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
