/*
 * Reads and writes per-tenant option values in enter.ts_opt, keyed by tenant and option number.
 */
package enterepknl;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统选项：每个租户一套(enter库ts_opt)
 */
public class OptSesEJBBean {

	/**
	 * @return 选项的当前值，未设置时为null
	 */
	public String getOptVal(String tenantID, String optNum) throws SQLException {
		DBManipulation1 db = new DBManipulation1("enter", tenantID);
		try {
			ArrayList rows = db.execSQL("select c_curval from ts_opt where c_tenantid=? and c_optnum=?", 1, tenantID, optNum);
			// A row whose value is SQL NULL returns "", because execSQL maps NULL to ""; only a
			// missing row gives null.
			return rows.size() == 0 ? null : ((List) rows.get(0)).get(0).toString();
		} finally {
			db.disConnect();
		}
	}

	public void setOptCurVal(String tenantID, String optNum, String value) throws SQLException {
		DBManipulation1 db = new DBManipulation1("enter", tenantID);
		try {
			// Updates first and inserts only when no row matched, so sequential calls keep one row
			// per tenant and option.
			if (db.execUpdate("update ts_opt set c_curval=? where c_tenantid=? and c_optnum=?", value, tenantID, optNum) == 0) {
				db.execUpdate("insert into ts_opt(c_tenantid, c_optnum, c_curval) values(?,?,?)", tenantID, optNum, value);
			}
		} finally {
			db.disConnect();
		}
	}
}
