/*
 * CO系统替身(stand-in)：真正的CO系统无法取得，这是一个小的可运行替代品，不是CO系统本身。
 * 在localhost上收EnterCOMessage发来的GetInfoRequest：核对AppID、AppPwd(stubs/co.properties)，
 * 在自己的H2库里执行每个Info语句，把PicData的图片存为文件，回GetInfoResponse。
 * Status：0全部执行成功，1有语句或图片失败(全部回滚)，2 AppID或AppPwd不对。
 * 查询的每一行回一个HeadMsg；CO030011(取订单)另把这些订单的明细行回为Info。
 * 启动：mvn -q test-compile exec:java -Dexec.mainClass=co.COServer
 */
package co;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class COServer {

	private Properties conf;

	public static void main(String[] args) throws Exception {
		Properties conf = new Properties();
		FileInputStream is = new FileInputStream("stubs/co.properties");
		conf.load(is);
		is.close();
		start(conf);
		System.out.println("CO替身已启动: http://localhost:" + conf.getProperty("port") + conf.getProperty("path"));
	}

	public static HttpServer start(Properties conf) throws Exception {
		COServer co = new COServer();
		co.conf = conf;
		Connection c = co.connect();
		c.createStatement().execute("RUNSCRIPT FROM '" + conf.getProperty("schema") + "'");
		c.close();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(conf.getProperty("port"))), 0);
		server.createContext(conf.getProperty("path"), co::handle);
		server.start();
		return server;
	}

	private Connection connect() throws SQLException {
		return DriverManager.getConnection(conf.getProperty("url"), "sa", "");
	}

	private void handle(HttpExchange ex) throws IOException {
		Document resp = DocumentHelper.createDocument();
		resp.setXMLEncoding("UTF-8");
		Element head = resp.addElement("GetInfoResponse").addElement("Head");
		Element body = resp.getRootElement().addElement("Body");
		String status;
		try {
			Element req = new SAXReader().read(ex.getRequestBody()).getRootElement();
			Element reqHead = req.element("Head");
			head.addElement("Code").addText(reqHead.elementTextTrim("Code"));
			head.addElement("AppID").addText(reqHead.elementTextTrim("AppID"));
			head.addElement("RequestTime").addText(reqHead.elementTextTrim("SubmitTime"));
			if (!conf.getProperty("AppID").equals(reqHead.elementTextTrim("AppID")) || !conf.getProperty("AppPwd").equals(reqHead.elementTextTrim("AppPwd"))) {
				status = "2";
			} else {
				status = run(reqHead.elementTextTrim("Code"), req.element("Body"), body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = "1";
		}
		head.addElement("ResponseTime").addText(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		head.addElement("Status").addText(status);
		byte[] out = resp.asXML().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/**
	 * 在一个事务里执行所有语句、存图片
	 * @return "0"成功，"1"失败(已回滚)
	 */
	private String run(String code, Element reqBody, Element body) throws SQLException {
		Connection c = connect();
		try {
			c.setAutoCommit(false);
			for (Element info : reqBody.elements("Info")) {
				Statement st = c.createStatement();
				if (st.execute(info.getText())) {
					addRows(body, "HeadMsg", st.getResultSet());
				}
				st.close();
			}
			if ("CO030011".equals(code)) {
				PreparedStatement pst = c.prepareStatement("select c_seqno,c_contractnum,c_goonum,c_qty,c_remark from tbt_gesordd where c_contractnum=? order by c_seqno");
				for (Element order : body.elements("HeadMsg")) {
					pst.setString(1, order.elementText("c_contractnum"));
					addRows(body, "Info", pst.executeQuery());
				}
				pst.close();
			}
			for (Element picData : reqBody.elements("PicData")) {
				savePics(picData);
			}
			c.commit();
			return "0";
		} catch (Exception e) {
			System.err.println("COServer.run()-->" + e.getMessage());
			c.rollback();
			body.clearContent();
			return "1";
		} finally {
			c.close();
		}
	}

	/**
	 * 每行一个name元素，子元素以小写栏位名命名
	 */
	private void addRows(Element body, String name, ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			Element row = body.addElement(name);
			for (int i = 1; i <= md.getColumnCount(); i++) {
				String s = rs.getString(i);
				row.addElement(md.getColumnLabel(i).toLowerCase()).addText(s == null ? "" : s);
			}
		}
	}

	/**
	 * 商品的图片目录换成发来的图片
	 */
	private void savePics(Element picData) throws IOException {
		File dir = new File(conf.getProperty("picdir"), new File(picData.attributeValue("goonum")).getName());
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			Files.delete(old[i].toPath());
		}
		dir.mkdirs();
		List<Element> names = picData.elements("PicName");
		List<Element> pics = picData.elements("Pic");
		for (int i = 0; i < names.size(); i++) {
			Files.write(new File(dir, new File(names.get(i).getText()).getName()).toPath(), Base64.getDecoder().decode(pics.get(i).getText()));
		}
	}
}
