/*
 * Registers a test application in ts_app the first time the class is used. It then sends operation
 * codes straight to CaltaTroImpl, with no HTTP, and runs setup SQL against a named database.
 */
package caltaTro;

import common.db.DBManipulation1;

/**
 * 测试用：应用、SOAP请求和数据准备
 */
class Jobs {

	static final String APPID = "TESTAPP";
	static final String APPKEY = "TESTKEY";

	static {
		addApp();
	}

	/**
	 * 测试应用登记在ts_app
	 */
	static void addApp() {
		sql("enter", "merge into ts_app key(c_appid) values(?,?,'测试')", APPID, APPKEY);
	}

	/**
	 * 经CaltaTroImpl调用一个操作码
	 */
	static ResponseInfo call(String code, String corpID, String body) {
		RequestHeadInfo head = new RequestHeadInfo();
		head.setAppID(APPID);
		head.setAppPwd(APPKEY);
		head.setCode(code);
		head.setCorpID(corpID);
		RequestInfo req = new RequestInfo();
		req.setHead(head);
		req.setBody(body);
		return new CaltaTroImpl().CaltaTro(req);
	}

	static void sql(String dbName, String sql, Object... params) {
		try {
			DBManipulation1 db = new DBManipulation1(dbName);
			db.execUpdate(sql, params);
			db.disConnect();
		} catch (Exception e) {
			// Wraps checked exceptions so that tests and @BeforeAll methods need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
