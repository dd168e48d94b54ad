/*
 * Declares an empty public class that has no fields or methods.
 */
package com.book;

public class BookConfig {
}
