package com.syrevo.box.sdk;

/**
 * 结果
 * 	
 *
 */
public class Result {
	
	/**
	 * 状态值
	 */
	public int status;
	
	/**
	 * 消息
	 */
	public String message;
}
