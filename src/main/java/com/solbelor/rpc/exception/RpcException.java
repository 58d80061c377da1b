/*
 * Wraps the underlying failure as its cause; serialVersionUID fixes the serialized form.
 */
package com.solbelor.rpc.exception;

/**
 * A failed RPC call: the transport, the address or the answer's JSON.
 */
public class RpcException extends Exception {
	private static final long serialVersionUID = 1L;

	public RpcException(Throwable cause) {
		super(cause);
	}
}
