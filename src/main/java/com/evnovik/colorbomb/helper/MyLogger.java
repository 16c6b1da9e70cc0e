/*
 * log discards its arguments, so calls to it produce no output.
 */
package com.evnovik.colorbomb.helper;

public class MyLogger {
	
	public static void log(String TAG, String msg) {
	}
	
}
