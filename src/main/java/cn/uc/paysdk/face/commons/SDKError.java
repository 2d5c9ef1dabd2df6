/*
 * An exception that carries an integer error code along with its message; the one-argument
 * constructor uses code 0.
 */
package cn.uc.paysdk.face.commons;

/**
 * An SDK error with its code
 */
public class SDKError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public SDKError(String message) {
		this(message, 0);
	}

	public SDKError(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
