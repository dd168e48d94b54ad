/*
 * Holds one mutable static tag string, empty until assigned, shared process-wide.
 */
package com.dorritec;

public class DorritecConfig {
	public static String sdkTag = "";
}
