/*
 * API response whose responseElement is a License; it adds no fields.
 */
package com.app.client.api.response;

import com.app.model.License;

public class LicenseResponse extends ApiResponse<License> {
}
