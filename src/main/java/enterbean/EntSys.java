/*
 * Returns the JVM's working directory as the web root.
 */
package enterbean;

/**
 * 系统信息
 */
public class EntSys {

	/**
	 * web root地址：应用启动时的工作目录
	 */
	public static String getJbossPath() {
		return System.getProperty("user.dir");
	}
}
