/*
 * Declares an empty public class that has no fields or methods.
 */
package com.net.ResponseModel;

public class BookRestartRespModel {
}
