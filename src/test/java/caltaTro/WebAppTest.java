/*
 * Starts the application from src/main/webapp in an embedded Jetty server and drives it over HTTP,
 * sending SOAP envelopes to /CaltaTro and entxml requests to /entsoftInterface. start() must run
 * first because post() builds every URL from base. The SQL-interface tests check selects on the
 * enter and usr databases, then send a list of requests that must all be refused. Afterwards they
 * confirm that the statements smuggled into those requests changed nothing.
 */
package caltaTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 按web.xml启动的应用：SOAP服务CaltaTro和SQL查询接口entsoftInterface
 */
class WebAppTest {

	static Server server;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the first connector
		// once the server has started.
		server = new Server(0);
		WebAppContext app = new WebAppContext("src/main/webapp", "/");
		// Classes are looked up in the test's class path before the webapp's own, so the
		// application runs on the classes the test compiled.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		Jobs.addApp();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	static String post(String path, String contentType, String data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		conn.getOutputStream().write(data.getBytes("UTF-8"));
		// For status codes of 400 and above, getInputStream throws, so the body is taken from the
		// error stream and refused requests can still be inspected.
		InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		return new String(is.readAllBytes(), "UTF-8");
	}

	static String soap(String pwd, String code) throws Exception {
		// The SOAP envelope carries an empty body and corpID T1; only the password and the
		// operation code vary.
		return post("/CaltaTro", "text/xml; charset=utf-8",
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:c=\"http://caltaTro/\"><soapenv:Body>"
				+ "<c:CaltaTro><arg0><head><appID>" + Jobs.APPID + "</appID><appPwd>" + pwd + "</appPwd><code>" + code
				+ "</code><corpID>T1</corpID></head><body></body></arg0></c:CaltaTro></soapenv:Body></soapenv:Envelope>");
	}

	@Test
	void soapRefusesWrongPassword() throws Exception {
		String r = soap("wrong", "Ent04101");
		// A wrong password still returns a SOAP response, with status -1 and the mismatch message.
		assertTrue(r.contains("<status>-1</status>"), r);
		assertTrue(r.contains("应用ID和密码不匹配"), r);
	}

	@Test
	void soapAnswersUnknownCode() throws Exception {
		// The right key with an unknown code fails on the code, not on authentication.
		String r = soap(Jobs.APPKEY, "Ent99999");
		assertTrue(r.contains("<status>-1</status>"), r);
		assertTrue(r.contains("没有此操作码"), r);
	}

	/**
	 * The SQL is inserted without escaping, which lets the refusal cases send quotes and
	 * semicolons as they are.
	 */
	static String entxml(String code, String pwd, String submitTime, String sql) {
		return "<GetInfoBySqlRequest><Head><Code>" + code + "</Code><AppID>" + Jobs.APPID + "</AppID><AppPwd>" + pwd
				+ "</AppPwd><SubmitTime>" + submitTime + "</SubmitTime></Head><Body><GetInfoSql>" + sql + "</GetInfoSql></Body></GetInfoBySqlRequest>";
	}

	/**
	 * Uses the yyyyMMddHHmmssSSS form the interface expects for SubmitTime, taken at call time so
	 * it falls inside the accepted window.
	 */
	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	static String query(String entxml) throws Exception {
		return post("/entsoftInterface", "application/x-www-form-urlencoded", "entxml=" + URLEncoder.encode(entxml, "UTF-8"));
	}

	@Test
	void sqlQueryOnEnterByGet() throws Exception {
		Jobs.sql("enter", "merge into ts_asp key(c_aspcod) values('QA','/opt/qa/')");
		// The same entxml parameter is accepted in the query string of a GET as well as in a form
		// POST.
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/entsoftInterface?entxml="
				+ URLEncoder.encode(entxml("Entgetinfosysbysql", Jobs.APPKEY, now(), "select c_aspcod, c_entsoftpath from ts_asp where c_aspcod='QA'"), "UTF-8")).openConnection();
		String r = new String(conn.getInputStream().readAllBytes(), "UTF-8");
		assertTrue(r.contains("<Status>0</Status>"), r);
		// Each row comes back as one <Info> with one element per lower-case column name.
		assertTrue(r.contains("<Info><c_aspcod>QA</c_aspcod><c_entsoftpath>/opt/qa/</c_entsoftpath></Info>"), r);
	}

	@Test
	void sqlQueryOnUsrByPost() throws Exception {
		Jobs.sql("usr", "merge into tba_stfcod key(c_stfnum) values('Q01','查询员')");
		String r = query(entxml("Entgetinfousrbysql", Jobs.APPKEY, now(), "select c_stfnam from tba_stfcod where c_stfnum='Q01'"));
		assertTrue(r.contains("<Status>0</Status>"), r);
		assertTrue(r.contains("<Info><c_stfnam>查询员</c_stfnam></Info>"), r);
	}

	@Test
	void sqlQueryRefusals() throws Exception {
		String select = "select c_aspcod from ts_asp";
		// A time 61 seconds old and one 60 seconds ahead must both be refused, so SubmitTime is
		// checked against the server clock in both directions.
		String stale = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis() - 61000));
		String future = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis() + 60000));
		// Besides the two times, the list covers a wrong key, and a password made of quotes. It
		// also has a delete and an insert chained after a select, and a select that mentions
		// offset only inside a literal. The remaining cases read ts_app's key column, drop a
		// table, use an unknown database in the code, leave out GetInfoSql, or are not XML.
		String[] refused = {
			entxml("Entgetinfosysbysql", Jobs.APPKEY, stale, select),
			entxml("Entgetinfosysbysql", Jobs.APPKEY, future, select),
			entxml("Entgetinfosysbysql", "wrong", now(), select),
			entxml("Entgetinfosysbysql", "' or '1'='1", now(), select),
			entxml("Entgetinfosysbysql", Jobs.APPKEY, now(), "select c_appid from ts_app; delete from ts_app"),
			entxml("Entgetinfosysbysql", Jobs.APPKEY, now(), "select c_aspcod from ts_asp where c_entsoftpath='offset'"),
			entxml("Entgetinfosysbysql", Jobs.APPKEY, now(), "select c_appid, c_key from ts_app"),
			entxml("Entgetinfousrbysql", Jobs.APPKEY, now(), "select c_stfnum from tba_stfcod; insert into tba_stfcod values('QX','写入')"),
			entxml("Entgetinfosysbysql", Jobs.APPKEY, now(), "drop table ts_app"),
			entxml("Entgetinfoxxxbysql", Jobs.APPKEY, now(), select),
			entxml("Entgetinfosysbysql", Jobs.APPKEY, now(), "").replace("<GetInfoSql></GetInfoSql>", ""),
			"not xml",
		};
		for (String x : refused) {
			String r = query(x);
			assertTrue(r.contains("<Status>1</Status>"), x + " -> " + r);
			// A refused request must return no rows at all, not just a non-zero status.
			assertFalse(r.contains("<Info>"), x + " -> " + r);
		}
		// The test app's row still exists and no QX staff row was written, so neither chained
		// statement ran.
		assertEquals(1, new common.db.DBManipulation1("enter").execSQL("select 1 from ts_app where c_appid=?", 1, Jobs.APPID).size());
		assertEquals(0, new common.db.DBManipulation1("usr").execSQL("select 1 from tba_stfcod where c_stfnum='QX'", 1).size());
	}
}
