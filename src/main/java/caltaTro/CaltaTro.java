/*
 * Declares the single service operation that turns a request into a response.
 */
package caltaTro;

/**
 * @summary 商品备案相关接口
 */
public interface CaltaTro {
	public ResponseInfo CaltaTro(RequestInfo req);
}
