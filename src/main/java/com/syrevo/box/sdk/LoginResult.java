package com.syrevo.box.sdk;

/**
 * 登陆结果
 *
 */
public class LoginResult extends Result {
	/**
	 * 授权码
	 */
	public String authorizationCode;
}
