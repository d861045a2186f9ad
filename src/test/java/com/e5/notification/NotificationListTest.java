/*
 * Unmarshals one fixed XML document with JAXB. The test checks that the notifications come back in
 * document order, each as the subclass for its element, with values converted to BigInteger,
 * dates, enums and wrapped elements.
 */
package com.e5.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.StringReader;
import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class NotificationListTest {

    /**
     * The Reminder carries only a PurchaseId, so a purchase with its other elements left out must
     * still be read.
     */
    private static final String XML = "<e5Notification>"
            + "<OrderNotification><Purchase>"
            + "<PurchaseId>4711</PurchaseId><PurchaseDate>2026-12-01T10:00:00</PurchaseDate>"
            + "<PurchaseOrigin>online</PurchaseOrigin><PaymentStatus>not possible</PaymentStatus>"
            + "<CustomerPoNo>PO-17</CustomerPoNo>"
            + "<PurchaseItem><RunningNo>1</RunningNo><ProductId>300</ProductId>"
            + "<ProductName>Mixer Pro</ProductName><Quantity>2</Quantity></PurchaseItem>"
            + "</Purchase></OrderNotification>"
            + "<Reminder><Purchase><PurchaseId>4712</PurchaseId></Purchase></Reminder>"
            + "</e5Notification>";

    @Test
    void readsNotificationsOfEachElementIntoTheirClasses() throws Exception {
        JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
        // Unmarshalling to a declared type binds the root as NotificationList regardless of its
        // element name, and wraps the result in a JAXBElement.
        JAXBElement<NotificationList> root = context.createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(XML)), NotificationList.class);

        List<OrderNotificationBase> notifications = root.getValue().getNotifications();
        assertEquals(2, notifications.size());
        assertInstanceOf(OrderNotification.class, notifications.get(0));
        assertInstanceOf(ReminderNotification.class, notifications.get(1));

        Purchase purchase = notifications.get(0).getPurchase();
        assertEquals(BigInteger.valueOf(4711), purchase.getPurchaseId());
        assertEquals(2026, purchase.getPurchaseDate().getYear());
        // The written values "online" and "not possible" must map to the constants ONLINE and
        // NOT_POSSIBLE.
        assertEquals(PurchaseOrigin.ONLINE, purchase.getPurchaseOrigin());
        assertEquals(PaymentStatus.NOT_POSSIBLE, purchase.getPaymentStatus());
        // CustomerPoNo is held as a JAXBElement, so its string is read through getValue.
        assertEquals("PO-17", purchase.getCustomerPoNo().getValue());
        Purchase.PurchaseItemEntry item = purchase.getPurchaseItem().get(0);
        assertEquals("Mixer Pro", item.getProductName());
        assertEquals(BigInteger.valueOf(2), item.getQuantity());
        assertEquals(BigInteger.valueOf(4712), notifications.get(1).getPurchase().getPurchaseId());
    }
}
