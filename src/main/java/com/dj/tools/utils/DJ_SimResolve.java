/*
 * One static, publicly writable value shared by the whole process.
 */
package com.dj.tools.utils;

/**
 * The device's advertising id (OAID); null until a device reports one.
 */
public class DJ_SimResolve {
	public static String oaid;
}
