/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.net.RequestModel;

public class BookPriceReqModel {
}
