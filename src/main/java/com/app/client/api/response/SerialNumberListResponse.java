/*
 * API response whose responseElement is a UserLevel; it adds no fields.
 */
package com.app.client.api.response;

import com.app.model.UserLevel;

public class SerialNumberListResponse extends ApiResponse<UserLevel> {

}
