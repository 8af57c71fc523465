/*
 * Builds the reply sent when a request fails authentication. executeCommand copies the request
 * head's identifying fields into a new response head, sets status -1 and result code 1 in the
 * body, and keeps the response for getResult.
 */
package caltaTro;

public class AuthorFailResponse implements IWebServiceInterface{
	
	private RequestInfo req = null;
	private ResponseInfo res = null;
	
	/**
	 * 构造函数
	 * @param req	请求信息
	 */
	public AuthorFailResponse( RequestInfo req ) {
		this.req = req;
	}	
	
	
	/**
	 * 返回鉴定失败的响应信息
	 */
	public void executeCommand() {
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		resph.setAppID(req.getHead().getAppID());
		resph.setCode(req.getHead().getCode());
		resph.setPriority(req.getHead().getPriority());
		resph.setCorpID(req.getHead().getCorpID());
		resph.setVersion(req.getHead().getVersion());
		resph.setStatus("-1");   //失败
		resp.setHead( resph );
		resp.setBody("<ResultCode>1</ResultCode><ResultDesc>应用ID和密码不匹配</ResultDesc>");
		res = resp;
	}
	
	
	/**
	 * 得到响应信息
	 */
	public Object getResult() {
		// Null until executeCommand has run.
		return res;
	}
}
