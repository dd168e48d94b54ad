/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.net.RequestModel;

public class BookRestartReqModel {
}
