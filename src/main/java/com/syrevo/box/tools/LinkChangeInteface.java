/*
 * Callback for a change in connected pads, passing the current count and a layout.
 */
package com.syrevo.box.tools;

/**
 * 连接状态变化回调接口
 */
public interface LinkChangeInteface {
	void linkChange(int currentCount, JoystickBeans joystickBeans);
}
