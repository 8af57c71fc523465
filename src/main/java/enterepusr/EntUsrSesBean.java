/*
 * Checks whether a staff code exists in the tenant's usr.tba_stfcod.
 */
package enterepusr;

import common.db.DBManipulation1;

import java.sql.SQLException;

/**
 * 人员管理
 */
public class EntUsrSesBean {

	/**
	 * 人员编码是否存在(usr库tba_stfcod)
	 */
	public boolean hasExistofStfnum(String tenantID, String stfnum) throws SQLException {
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			// Any matching row gives true. The code is compared as passed, without trimming.
			return db.execSQL("select 1 from tba_stfcod where c_stfnum=?", 1, stfnum).size() > 0;
		} finally {
			db.disConnect();
		}
	}
}
