/*
 * API response whose responseElement is a Category; it adds no fields.
 */
package com.app.client.api.response;

import com.app.model.Category;

public class AccountResponse extends ApiResponse<Category> {

}
