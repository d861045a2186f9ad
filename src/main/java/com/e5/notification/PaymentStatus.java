package com.e5.notification;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PaymentStatusType.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="PaymentStatusType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="requested"/>
 *     &lt;enumeration value="not possible"/>
 *     &lt;enumeration value="not arrived"/>
 *     &lt;enumeration value="complete"/>
 *     &lt;enumeration value="incomplete"/>
 *     &lt;enumeration value="refunded"/>
 *     &lt;enumeration value="charged back"/>
 *     &lt;enumeration value="test payment arrived"/>
 *     &lt;enumeration value="test payment requested"/>
 *     &lt;enumeration value="invoice waiting"/>
 *     &lt;enumeration value="partly refunded"/>
 *     &lt;enumeration value="no encashment"/>
 *     &lt;enumeration value="cancellation"/>
 *     &lt;enumeration value="quote"/>
 *     &lt;enumeration value="Other"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "PaymentStatusType")
@XmlEnum
public enum PaymentStatus {

    @XmlEnumValue("requested")
    REQUESTED("requested"),
    @XmlEnumValue("not possible")
    NOT_POSSIBLE("not possible"),
    @XmlEnumValue("not arrived")
    NOT_ARRIVED("not arrived"),
    @XmlEnumValue("complete")
    COMPLETE("complete"),
    @XmlEnumValue("incomplete")
    INCOMPLETE("incomplete"),
    @XmlEnumValue("refunded")
    REFUNDED("refunded"),
    @XmlEnumValue("charged back")
    CHARGED_BACK("charged back"),
    @XmlEnumValue("test payment arrived")
    TEST_PAYMENT_ARRIVED("test payment arrived"),
    @XmlEnumValue("test payment requested")
    TEST_PAYMENT_REQUESTED("test payment requested"),
    @XmlEnumValue("invoice waiting")
    INVOICE_WAITING("invoice waiting"),
    @XmlEnumValue("partly refunded")
    PARTLY_REFUNDED("partly refunded"),
    @XmlEnumValue("no encashment")
    NO_ENCASHMENT("no encashment"),
    @XmlEnumValue("cancellation")
    CANCELLATION("cancellation"),
    @XmlEnumValue("quote")
    QUOTE("quote"),
    /**
     * The capital O matters. Matching in fromValue is case-sensitive, so "other" is rejected.
     */
    @XmlEnumValue("Other")
    OTHER("Other");
    private final String value;

    PaymentStatus(String v) {
        value = v;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans all 15 constants in order. Unknown text, including a difference in case or spacing,
     * throws IllegalArgumentException with that text as the message. Null also throws, because
     * equals(null) is false for every constant.
     */
    public static PaymentStatus fromValue(String v) {
        for (PaymentStatus c : PaymentStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
