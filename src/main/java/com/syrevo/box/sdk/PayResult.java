package com.syrevo.box.sdk;

/**
 * 支付结果
 *
 */
public class PayResult extends Result {
}
