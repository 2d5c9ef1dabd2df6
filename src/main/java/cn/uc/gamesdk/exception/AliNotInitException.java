/*
 * A checked exception that carries only a message, with no cause.
 */
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {

	public AliNotInitException(String msg) {
		super(msg);
	}
}
