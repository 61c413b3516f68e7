// Stand-in for the partner login-and-billing SDK (not the real SDK): only the members that the plug-in calls.
package com.tencent.ysdk.module.AntiAddiction.model;

/**
 * An anti-addiction notice: its rule, and how to show it (type 1 or 2 text, 3 a page at url;
 * modal 1 ends the game when closed).
 */
public class AntiAddictRet {
	public int ret, type, modal;
	public String ruleFamily, title, content, url;
}
