/*
 * Wraps one pooled connection for the life of the object. The constructor takes it from
 * DBConnectionManager, execSQL and execUpdate run parameterised statements on it, and disConnect
 * hands it back. Callers keep the order construct, run, then disConnect in finally, as the beans
 * in this code do. Using the object after disConnect fails, because its connection field is then
 * null.
 */
package common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 数据库操作：从连接池取一个连接，执行查询和更新，disConnect时归还
 */
public class DBManipulation1 {

	private String name;
	private Connection conn;

	/**
	 * Passes "" as the tenant.
	 */
	public DBManipulation1(String name) throws SQLException {
		this(name, "");
	}

	public DBManipulation1(String name, String tenantID) throws SQLException {
		this.name = name;
		this.conn = DBConnectionManager.getInstance().getConnection(name, tenantID);
		// Turns the manager's null into an exception, so no instance ever holds a null connection
		// after construction.
		if (conn == null) {
			throw new SQLException("无法连接数据库" + name);
		}
	}

	/**
	 * 执行查询
	 * @param sql 查询语句，?为参数
	 * @param cols 每行取的栏位数
	 * @param params 参数值
	 * @return ArrayList 每行一个ArrayList，含cols个字符串，SQL NULL为""
	 */
	public ArrayList execSQL(String sql, int cols, Object... params) throws SQLException {
		// Reads only the first cols columns, by position, so cols must not exceed the select list.
		// Every value comes back as a String, and SQL NULL as "", so callers cannot tell NULL from
		// an empty value.
		ArrayList rows = new ArrayList();
		PreparedStatement pst = prepare(sql, params);
		try {
			ResultSet rs = pst.executeQuery();
			while (rs.next()) {
				ArrayList row = new ArrayList();
				for (int i = 1; i <= cols; i++) {
					String s = rs.getString(i);
					row.add(s == null ? "" : s);
				}
				rows.add(row);
			}
		} finally {
			// Closing the statement also closes its result set, on success and on failure.
			pst.close();
		}
		return rows;
	}

	/**
	 * 执行更新
	 * @return 影响的行数
	 */
	public int execUpdate(String sql, Object... params) throws SQLException {
		PreparedStatement pst = prepare(sql, params);
		try {
			return pst.executeUpdate();
		} finally {
			pst.close();
		}
	}

	/**
	 * Parameters bind by position from 1 through setObject, so their count must match the ? marks.
	 */
	private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
		PreparedStatement pst = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			pst.setObject(i + 1, params[i]);
		}
		return pst;
	}

	/**
	 * 归还连接
	 */
	public void disConnect() {
		// A second call does nothing, because conn is cleared after the connection is handed back.
		if (conn != null) {
			DBConnectionManager.getInstance().freeConnection(name, conn);
			conn = null;
		}
	}
}
