package com.e5.notification;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for e5RebillingDeactivatedNotificationType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "e5RebillingDeactivatedNotificationType")
public class RebillingDeactivatedNotification
    extends OrderNotificationBase
{


}
