/*
 * An empty public class with no fields, constructors or methods declared.
 */
package com.net.ResponseManager;

public class ReadBook_Resp {
}
