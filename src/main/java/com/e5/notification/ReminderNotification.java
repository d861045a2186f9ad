package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5ReminderNotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5ReminderNotificationType", propOrder = {
    "reminderInfo"
})
public class ReminderNotification
    extends OrderNotificationBase
{

    // The schema marks this required, yet nothing here checks it, so getReminderInfo() yields null
    // until set or unmarshalled.
    @XmlElement(name = "ReminderInfo", required = true)
    protected String reminderInfo;

    /**
     * Gets the value of the reminderInfo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReminderInfo() {
        return reminderInfo;
    }

    /**
     * Sets the value of the reminderInfo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReminderInfo(String value) {
        this.reminderInfo = value;
    }

}
