/*
 * Empty class that declares no fields and no methods.
 */
package com.bean;

public class ReadFlag {
}
