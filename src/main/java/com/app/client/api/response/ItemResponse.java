/*
 * API response whose responseElement is a ProductClass; it adds no fields.
 */
package com.app.client.api.response;

import com.app.model.ProductClass;

public class ItemResponse extends ApiResponse<ProductClass> {

}
