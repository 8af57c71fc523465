/*
 * Looks up a tenant's registered directory in enter.ts_asp by tenant code.
 */
package enterbean;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.List;

/**
 * 租户信息
 */
public class EntAsp {

	/**
	 * 租户的安装目录(enter库ts_asp)
	 * @return 目录，没有登记或出错时为null
	 */
	public static String getEntsoftPath(String tenantID) {
		DBManipulation1 db = null;
		// Any exception, including a failed connect, is logged and gives null, so callers cannot
		// tell a missing row from an error.
		try {
			db = new DBManipulation1("enter", tenantID);
			ArrayList rows = db.execSQL("select c_entsoftpath from ts_asp where c_aspcod=?", 1, tenantID);
			return rows.size() == 0 ? null : ((List) rows.get(0)).get(0).toString();
		} catch (Exception e) {
			System.err.println("EntAsp.getEntsoftPath()-->" + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (db != null) db.disConnect();
		}
	}
}
