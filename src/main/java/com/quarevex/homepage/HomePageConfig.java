/*
 * Declares HomePageConfig as an empty public class with no fields, constructors or methods.
 */
package com.quarevex.homepage;

public class HomePageConfig {
}
