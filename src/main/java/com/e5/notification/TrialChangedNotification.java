package com.e5.notification;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for e5TrialChangedNotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5TrialChangedNotificationType", propOrder = {
    "trialDays",
    "trialConversionDate"
})
public class TrialChangedNotification
    extends OrderNotificationBase
{

    // Same fields and order as TrialNotification, so the two types differ only by element name.
    // TrialDays is unbounded: intValue() silently wraps above Integer.MAX_VALUE, while
    // intValueExact() throws. No sign check is made.
    @XmlElement(name = "TrialDays", required = true)
    protected BigInteger trialDays;
    // Written as xsd:dateTime. If the calendar carries no timezone, toGregorianCalendar() falls
    // back to the JVM default zone, which can shift the conversion instant.
    @XmlElement(name = "TrialConversionDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar trialConversionDate;

    /**
     * Gets the value of the trialDays property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getTrialDays() {
        return trialDays;
    }

    /**
     * Sets the value of the trialDays property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setTrialDays(BigInteger value) {
        this.trialDays = value;
    }

    /**
     * Gets the value of the trialConversionDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getTrialConversionDate() {
        return trialConversionDate;
    }

    /**
     * Sets the value of the trialConversionDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setTrialConversionDate(XMLGregorianCalendar value) {
        this.trialConversionDate = value;
    }

}
