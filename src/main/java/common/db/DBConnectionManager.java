/*
 * Hands out JDBC connections by pool name and takes them back for reuse. One lazily created
 * instance holds the settings from db.properties and, per name, a Vector of idle connections.
 * getConnection takes from that Vector or opens a new connection, and freeConnection puts one
 * back. Both are synchronized on the instance, so two threads cannot remove the same idle entry.
 */
package common.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * 数据库连接池管理
 * 每个连接池名(enter、usr)对应db.properties中的一个数据库：&lt;name&gt;.url、&lt;name&gt;.user、&lt;name&gt;.password
 */
public class DBConnectionManager {

	private static DBConnectionManager instance = null;
	private Properties props = new Properties();
	private HashMap pools = new HashMap();	//连接池名-->空闲连接

	/**
	 * A missing or unreadable db.properties is only logged, and the instance is still created;
	 * connects that lack a URL then fail inside getConnection and yield null.
	 */
	private DBConnectionManager() {
		try {
			InputStream is = getClass().getResourceAsStream("/db.properties");
			props.load(is);
			is.close();
			Class.forName(props.getProperty("drivers"));
		} catch (Exception e) {
			System.err.println("DBConnectionManager.DBConnectionManager()-->读取db.properties失败:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DBConnectionManager getInstance() {
		if (instance == null) {
			instance = new DBConnectionManager();
		}
		return instance;
	}

	/**
	 * 所有租户共用一个数据库，租户代码不改变所取的连接
	 */
	public Connection getConnection(String name, String tenantID) {
		return getConnection(name);
	}

	/**
	 * 取一个空闲连接，没有时新建；已被使用者关闭的连接不再交出
	 * @return 连接，失败时为null
	 */
	public synchronized Connection getConnection(String name) {
		Vector free = (Vector) pools.get(name);
		// Idle connections are taken oldest first. Any that reports closed, or whose check throws,
		// is dropped and not put back, and the loop tries the next one.
		while (free != null && free.size() > 0) {
			Connection con = (Connection) free.remove(0);
			try {
				if (!con.isClosed()) {
					return con;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			//系统属性<name>.url优先(测试用内存库)
			return DriverManager.getConnection(System.getProperty(name + ".url", props.getProperty(name + ".url")),
					props.getProperty(name + ".user"), props.getProperty(name + ".password"));
		} catch (SQLException e) {
			// Failure is logged and reported as null, which DBManipulation1 turns into an
			// SQLException.
			System.err.println("DBConnectionManager.getConnection()-->" + name + ":" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 归还连接
	 */
	public synchronized void freeConnection(String name, Connection con) {
		// No size limit and no duplicate check: a connection added twice would later be handed out
		// twice. DBManipulation1.disConnect clears its reference after returning it, so one
		// wrapper returns it only once.
		Vector free = (Vector) pools.get(name);
		if (free == null) {
			free = new Vector();
			pools.put(name, free);
		}
		free.add(con);
	}
}
