package cn.uc.paysdk.face.commons;

/**
 * 插件返回给调用者的结果
 */
public class Response {

	public Response() {
	}
}
