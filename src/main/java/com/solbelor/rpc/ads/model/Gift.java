/*
 * Plain pair of int fields, count and type, with no logic.
 */
package com.solbelor.rpc.ads.model;

public class Gift {
	public int count;
	public int type;
}
