/*
 * Wraps an IWebServiceInterface so callers run execute before getProcessResult, which returns
 * whatever the wrapped object's getResult gives.
 */
package caltaTro;

/**
 * webservice接口的代理实现类
 * 
 */

public class EnterInterfaceWebService {

	/**
	 * 具体的webservice接口外部接口的引用
	 */
	private IWebServiceInterface webface;

	/**
	 * 具体的webservice接口外部接口的构造函数
	 * 
	 * @param webface 具体的接口实现
	 */
	public EnterInterfaceWebService(IWebServiceInterface webface) {
		this.webface = webface;
	}

	/**
	 * 执行接口业务程序处理
	 */
	public void execute() {
		webface.executeCommand();
	}

	/**
	 * 返回接口处理的结果
	 */
	public Object getProcessResult() {
		return webface.getResult();
	}

}
