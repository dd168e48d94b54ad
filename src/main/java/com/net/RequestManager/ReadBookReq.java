/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.net.RequestManager;

public class ReadBookReq {
}
