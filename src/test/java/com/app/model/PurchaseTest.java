package com.app.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e5.notification.Contact;
import com.e5.notification.CustomerData;
import com.e5.notification.OrderNotification;
import com.e5.notification.PurchaseItemKey;

import org.junit.jupiter.api.Test;

class PurchaseTest {

    @Test
    void takesOrderDataAndTheKeyFileFromAnE5Notification() {
        PurchaseItemKey text = new PurchaseItemKey();
        text.setMimeType("text/plain");
        text.setBinName("readme.txt");
        PurchaseItemKey keyFile = new PurchaseItemKey();
        keyFile.setMimeType(" application/octet-stream ");
        keyFile.setBinName("license.key");
        keyFile.setData(new byte[] {1, 2, 3});
        com.e5.notification.Purchase.PurchaseItemEntry item = new com.e5.notification.Purchase.PurchaseItemEntry();
        item.setProductName("Mixer Pro");
        item.setCurrency("EUR");
        item.getPurchaseItemKey().add(text);
        item.getPurchaseItemKey().add(keyFile);
        Contact billing = new Contact();
        billing.setFirstName("Ada");
        CustomerData customer = new CustomerData();
        customer.setBillingContact(billing);
        com.e5.notification.Purchase e5Purchase = new com.e5.notification.Purchase();
        e5Purchase.setCustomerData(customer);
        e5Purchase.getPurchaseItem().add(item);
        OrderNotification notification = new OrderNotification();
        notification.setPurchase(e5Purchase);

        Purchase purchase = new Purchase(notification);

        assertEquals("Ada", purchase.getBillingFirstname());
        assertEquals("Mixer Pro", purchase.getProductName());
        assertEquals("EUR", purchase.getCurrency());
        assertEquals("license.key", purchase.getKeyName());
        assertArrayEquals(new byte[] {1, 2, 3}, purchase.getKeyData());
    }
}
