/*
 * Returns the restricted addresses in usr.tba_lmtgeseml that equal a given email.
 */
package gesman;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * 客户管理
 */
public class GesManSesBean {

	/**
	 * 限制建档地址(usr库tba_lmtgeseml)
	 * @return HashMap，"Record"为与eml相同的限制地址的ArrayList
	 */
	public HashMap getLmtGesEmlSet(String tenantID, String eml) throws SQLException {
		HashMap hm = new HashMap();
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			// Each row is a one-element list holding the address. No match gives an empty list
			// under "Record", not a missing key.
			hm.put("Record", db.execSQL("select c_eml from tba_lmtgeseml where c_eml=?", 1, eml));
		} finally {
			db.disConnect();
		}
		return hm;
	}
}
