/*
 * Provides Android-style tag-and-message logging calls for the helper classes; callers still build
 * their message strings even though nothing is written.
 */
package com.renvazo.helper;

/**
 * Logging methods; all calls are no-ops.
 * 
 */
public class Log {
    
	public static void i(String tag, String msg) {
	}
	
	public static void e(String tag, String msg) {
	}
	
	public static void e(String tag, String msg, Throwable tr) {
	}
	
	public static void d(String tag, String msg) {
	}
	
	public static void v(String tag, String msg) {
	}
	
	public static void w(String tag, String msg) {
	}
	
	public static void w(String tag, Throwable tr) {
	}
	
	public static void w(String tag, String msg, Throwable tr) {
	}
}
