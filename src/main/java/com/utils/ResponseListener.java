/*
 * Receives a request's outcome: response body, or error code and message.
 */
package com.utils;

public interface ResponseListener {
    void onSuccess(String response);
    void onFailure(int errorCode , String errorMsg);
}
