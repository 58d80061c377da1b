package com.syrevo.box.sdk;

public class BoxConfig {
	/**
	 * start game
	 */
	public static final  int ERROR = -1;
	/**
	 * Package that hosts CoreService. SyrevoLog binds to it and checks that it is installed.
	 */
	public static final String PACKAGE_NAME_LAUNCH ="com.syrevo.boxclient";
	public static final String SYREVO_APPID = "SYREVO_APPID";

	/**
	 * login
	 */
	public static final int RSTATE_SUCCESS = 0;
	public static final int RSTATE_FAIL 	= -1;
	public static final String ERROR_SERVER_NOT_FIND="服务不存在";
	/**
	 * Package that hosts LoginService; login checks that it is installed.
	 */
	public static final String PACKAGE_NAME_SDK_SERVER ="com.syrevo.box.sdk.server";
	public static final String SYREVO_STAND_ALONE_VER = "SYREVO_STAND_ALONE_VER";
}
