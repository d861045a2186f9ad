package com.app.client.api.response;

/**
 * Given that some responses do not have a response element (only status and message),
 * this class is used to match those responses
 */
public class DefaultResponse extends ApiResponse{
}
