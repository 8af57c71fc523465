/*
 * Answers a request whose operation code has no handler with a fixed failure response. It echoes
 * the request head and sets status -1. Request and response times are never set, so they stay
 * null.
 */
package caltaTro;

public class NullResponse implements IWebServiceInterface {
	
	private RequestInfo req;
	private ResponseInfo res;
	
	public NullResponse(RequestInfo req){
		this.req = req;
	}

	public void executeCommand() {
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		
		/* start 初始化相应头部实体 */
		resph.setAppID(req.getHead().getAppID());
		resph.setCode(req.getHead().getCode());
		resph.setPriority(req.getHead().getPriority());
		resph.setCorpID(req.getHead().getCorpID());
		resph.setVersion(req.getHead().getVersion());
		resph.setStatus("-1");
		/* end 初始化相应头部实体 */
		
		resp.setHead(resph);
		// ResultCode 1 matches the failure code the query services use.
		resp.setBody("<ResultCode>1</ResultCode><ResultDesc>操作不成功,没有此操作码</ResultDesc>");
		res=resp;
	}

	public Object getResult() {
		return res;
	}

}
