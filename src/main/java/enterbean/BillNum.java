/*
 * Hands out the next document number for a document type from the enter counter table ts_billnum,
 * which holds the last number issued.
 */
package enterbean;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 单据编号
 */
public class BillNum {

	/**
	 * 取单据类型的下一个编号(enter库ts_billnum)
	 * @param billType 单据类型
	 * @return Vector：自动编号时为"A"和下一个编号；该类型不自动编号时只有"M"
	 */
	public Vector getBillNumSe(String billType) throws SQLException {
		Vector v = new Vector();
		DBManipulation1 db = new DBManipulation1("enter");
		try {
			// The class lock keeps each increment paired with the read that follows within this
			// JVM, so each thread reads back its own number.
			synchronized (BillNum.class) {
				// Incrementing before reading means a stored 100 yields "101". When there is no
				// row, or c_autmak is not 'Y', nothing changes and the result is just "M".
				int n = db.execUpdate("update ts_billnum set c_curnum=c_curnum+1 where c_billtyp=? and c_autmak='Y'", billType);
				if (n == 0) {
					v.add("M");
					return v;
				}
				ArrayList rows = db.execSQL("select c_curnum from ts_billnum where c_billtyp=?", 1, billType);
				v.add("A");
				// The number is returned as the String that execSQL produced.
				v.add(((List) rows.get(0)).get(0));
			}
		} finally {
			db.disConnect();
		}
		return v;
	}
}
