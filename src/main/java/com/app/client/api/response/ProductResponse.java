/*
 * API response whose responseElement is a Product; it adds no fields.
 */
package com.app.client.api.response;

import com.app.model.Product;

public class ProductResponse extends ApiResponse<Product>{

}
