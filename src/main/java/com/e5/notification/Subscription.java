package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SubscriptionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubscriptionType", propOrder = {
    "originalPurchaseId",
    "originalRunningNo",
    "originalNotificationNo",
    "startDate",
    "interval"
})
public class Subscription {

    // Held as a string, although PurchaseItem stores its own running and notification numbers as
    // BigInteger, so comparing them needs a conversion. Optional: null means the element was
    // absent.
    @XmlElement(name = "OriginalPurchaseId")
    protected String originalPurchaseId;
    // Text, unlike PurchaseItem.runningNo. Null means the element was absent.
    @XmlElement(name = "OriginalRunningNo")
    protected String originalRunningNo;
    // Text, unlike PurchaseItem.notificationNo. Null means the element was absent.
    @XmlElement(name = "OriginalNotificationNo")
    protected String originalNotificationNo;
    // A plain string, not a parsed date, so it holds whatever format the sender wrote. Without
    // validation, a missing element leaves it null.
    @XmlElement(name = "StartDate", required = true)
    protected String startDate;
    // Free text. Nothing here interprets the interval or checks its format.
    @XmlElement(name = "Interval", required = true)
    protected String interval;

    /**
     * Gets the value of the originalPurchaseId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalPurchaseId() {
        return originalPurchaseId;
    }

    /**
     * Sets the value of the originalPurchaseId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalPurchaseId(String value) {
        this.originalPurchaseId = value;
    }

    /**
     * Gets the value of the originalRunningNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalRunningNo() {
        return originalRunningNo;
    }

    /**
     * Sets the value of the originalRunningNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalRunningNo(String value) {
        this.originalRunningNo = value;
    }

    /**
     * Gets the value of the originalNotificationNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalNotificationNo() {
        return originalNotificationNo;
    }

    /**
     * Sets the value of the originalNotificationNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalNotificationNo(String value) {
        this.originalNotificationNo = value;
    }

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartDate(String value) {
        this.startDate = value;
    }

    /**
     * Gets the value of the interval property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInterval() {
        return interval;
    }

    /**
     * Sets the value of the interval property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInterval(String value) {
        this.interval = value;
    }

}
