/*
 * Holds the zone in a static field shared by every instance.
 */
package com.dj.tools.manager;

/**
 * The game's current role, set by the game before setRoleData and pay.
 */
public class DJ_GameRoleInfo {
	public static String zoneId;
}
