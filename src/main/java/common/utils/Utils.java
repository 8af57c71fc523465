/*
 * Static string helpers: stripping characters XML 1.0 cannot hold, doubling single quotes for SQL
 * literals, and reading a file as Base64.
 */
package common.utils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * 公用工具
 */
public class Utils {

	/**
	 * 去掉XML中不允许出现的字符；&lt;、&amp;等由dom4j的addText转义，这里不再转义
	 */
	public static String specialCharForXml(String str) {
		if (str == null) {
			return "";
		}
		// Keeps tab, line feed, carriage return and the other ranges XML allows. For example, "a",
		// then U+0001, then "b" becomes "ab", while a character above U+FFFF is kept.
		return str.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
	}

	/**
	 * 单引号处理：SQL字符串常量中的单引号写两次
	 */
	public static String pasteStr(String str) {
		// For example, It's becomes It''s; null becomes "".
		return (str == null) ? "" : str.replace("'", "''");
	}

	/**
	 * 读取图片文件，转为Base64字符串
	 * @return Base64字符串，读取失败时为null
	 */
	public static String getImageStr(String path) {
		try {
			// Reads the whole file into memory at once. Any failure, including a missing file, is
			// logged and gives null.
			return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
		} catch (Exception e) {
			System.err.println("Utils.getImageStr()-->" + path + ":" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
}
