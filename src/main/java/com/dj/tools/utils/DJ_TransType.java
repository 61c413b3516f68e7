/*
 * Names the two answer kinds that a transType can hold.
 */
package com.dj.tools.utils;

/**
 * The login server's answer kinds, sent as "transType".
 */
public enum DJ_TransType {
	CREATE_USER, CREATE_ORDER
}
