/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.activity.shop;

public class EmptyViewUtils {
}
