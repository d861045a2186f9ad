package com.app.client.api.response;

import com.app.model.Service;

/**
 * JSON response to report service usage
 */
public class LicenseUsageResponse extends ApiResponse<Service> {
}
