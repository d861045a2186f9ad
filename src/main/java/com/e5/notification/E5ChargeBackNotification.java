package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5ChargeBackNotificationType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5ChargeBackNotificationType")
public class E5ChargeBackNotification
    extends OrderNotificationBase
{


}
