/*
 * API response whose responseElement is a Purchase; it adds no fields.
 */
package com.app.client.api.response;

import com.app.model.Purchase;

public class OrderResponse extends ApiResponse<Purchase>{

}
