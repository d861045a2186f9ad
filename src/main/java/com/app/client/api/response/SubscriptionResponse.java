/*
 * API response whose responseElement is a Reseller; it adds no fields.
 */
package com.app.client.api.response;

import com.app.model.Reseller;

public class SubscriptionResponse extends ApiResponse<Reseller>{

}
