package cn.uc.paysdk.face.commons;

/**
 * A plugin's result for the caller
 */
public class Response {

	/**
	 * An empty result that carries no fields of its own.
	 */
	public Response() {
	}
}
