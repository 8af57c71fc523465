/*
 * Exercises EnterCOTrade end to end against a CO server started in-process from
 * stubs/co.properties. CO's data lives in an in-memory H2 database, and the local side in the usr
 * and enter databases. startCO turns COMESSAGESWITCH on for tenant CO only, so tenant OFF shows
 * the disabled path. Each test seeds rows on both sides, calls trade methods, and checks CO rows
 * through coRow and local rows through localRow. Tests share both databases without cleanup, so
 * each one uses its own keys such as K1, PG1, PP1 or PO1.
 */
package caltaTro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import common.db.DBManipulation1;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * CO交换：EnterCOTrade经EnterCOMessage对在xy.properties端口上运行的CO替身
 */
class COTradeTest {

	/**
	 * Settings passed to COServer.start; wrongPasswordGetsRefusal changes AppPwd in this same
	 * object during the run.
	 */
	static Properties conf = new Properties();
	static HttpServer server;
	static Connection coDb;
	/**
	 * Root of the local tenant directory that pictures registers in ts_asp; goods pictures go
	 * below it.
	 */
	static File local = new File("target/cotest/local");

	@BeforeAll
	static void startCO() throws Exception {
		FileInputStream is = new FileInputStream("stubs/co.properties");
		conf.load(is);
		is.close();
		// Replaces the file's URL with a named in-memory H2 database in SQL Server mode.
		// DB_CLOSE_DELAY=-1 keeps its contents while connections come and go, so the server and
		// coDb see the same data.
		conf.setProperty("url", "jdbc:h2:mem:co;MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
		conf.setProperty("picdir", "target/cotest/co");
		server = co.COServer.start(conf);
		coDb = DriverManager.getConnection(conf.getProperty("url"), "sa", "");
		// Only tenant CO gets the switch set to 'Y'. A merge keyed on tenant and option can run
		// again without a duplicate-key error.
		Jobs.sql("enter", "merge into ts_opt key(c_tenantid,c_optnum) values('CO','COMESSAGESWITCH','Y')");
	}

	@AfterAll
	static void stopCO() throws Exception {
		server.stop(0);
		coDb.close();
	}

	/**
	 * Returns only the first row, or an empty list when there is none. SQL NULL stays null here,
	 * unlike in DBManipulation1.execSQL, which is why goods can expect null for c_upddat.
	 */
	static List<String> coRow(String sql) throws Exception {
		ResultSet rs = coDb.createStatement().executeQuery(sql);
		List<String> row = new ArrayList<String>();
		if (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				row.add(rs.getString(i));
			}
		}
		return row;
	}

	/**
	 * Reads only the first two columns of the first row through the local pool, so every query
	 * passed here must select at least two columns.
	 */
	static List localRow(String db, String sql) throws Exception {
		DBManipulation1 m = new DBManipulation1(db);
		ArrayList rows = m.execSQL(sql, 2);
		m.disConnect();
		return rows.size() == 0 ? new ArrayList() : (List) rows.get(0);
	}

	@Test
	void switchedOffSendsNothing() throws Exception {
		// Tenant OFF was never switched on, so every call must return "" or false and CO must not
		// receive KOFF.
		Jobs.sql("usr", "insert into tba_goocls(c_clsnum,c_clsnam) values('KOFF','关')");
		EnterCOTrade off = new EnterCOTrade("OFF");
		assertEquals("", off.updCOProCat("OFF", Arrays.asList("KOFF"), 1));
		assertEquals("", off.updCOPro(Arrays.asList("KOFF"), 1));
		assertEquals("", off.picCh("OFF", Arrays.asList("KOFF"), 1));
		assertEquals("", off.updProCuscls(null, null, null));
		assertEquals("", off.lockCOOrder("x", "", "L"));
		assertEquals("", off.getCOOrder(null, null));
		assertFalse(off.syncToCO("x"));
		assertTrue(coRow("select 1 from tba_goocls where c_clsnum='KOFF'").isEmpty());
	}

	@Test
	void wrongPasswordGetsRefusal() throws Exception {
		// Changes the password in the shared properties and expects status "2". The finally
		// restores it, so tests run afterwards in any order see the normal value.
		conf.setProperty("AppPwd", "other");
		try {
			assertEquals("2", new EnterCOTrade("CO").updCOProCat("CO", Arrays.asList("K1"), 0));
		} finally {
			conf.setProperty("AppPwd", "co-pwd");
		}
	}

	@Test
	void categories() throws Exception {
		Jobs.sql("usr", "insert into tba_goocls values('K1','杯类','L1','M1','I1','Y'),('K2','盘类','L2','M2','I2','N')");
		EnterCOTrade trade = new EnterCOTrade("CO");
		// Mode 1 pushes both categories as inserts, and K1 is then compared across all six
		// columns.
		assertEquals("0", trade.updCOProCat("CO", Arrays.asList("K1", "K2"), 1));
		assertEquals(Arrays.asList("K1", "杯类", "L1", "M1", "I1", "Y"), coRow("select * from tba_goocls where c_clsnum='K1'"));
		assertEquals(Arrays.asList("K2", "盘类"), coRow("select c_clsnum,c_clsnam from tba_goocls where c_clsnum='K2'"));
		// The doubled quote stores It's, so the next push shows that a quote in a name survives.
		Jobs.sql("usr", "update tba_goocls set c_clsnam='It''s 杯' where c_clsnum='K1'");
		assertEquals("0", trade.updCOProCat("CO", Arrays.asList("K1", "K2"), 2));
		assertEquals(Arrays.asList("It's 杯", "盘类"), Arrays.asList(coRow("select c_clsnam from tba_goocls where c_clsnum='K1'").get(0),
				coRow("select c_clsnam from tba_goocls where c_clsnum='K2'").get(0)));
		// Mode 0 removes both categories from CO.
		assertEquals("0", trade.updCOProCat("CO", Arrays.asList("K1", "K2"), 0));
		assertEquals(Arrays.asList("0"), coRow("select count(*) from tba_goocls where c_clsnum in ('K1','K2')"));
	}

	@Test
	void goods() throws Exception {
		Jobs.sql("usr", "insert into tba_goocod(c_goonum,c_clsnum,c_goonam,c_ex2,c_ex3,c_refsalpri,c_ex60) values('PG1','K1','杯','Cup','10cm','2','x'),('PG2','K1','碟','Dish','',null,'')");
		EnterCOTrade trade = new EnterCOTrade("CO");
		// Mode 1 inserts both goods; PG1 arrives with a null c_upddat, and its c_ex60 carries
		// over.
		assertEquals("0", trade.updCOPro(Arrays.asList("PG1", "PG2"), 1));
		assertEquals(Arrays.asList("PG1", "K1", "杯", "Cup", "10cm", "2", null, "x"), coRow("select c_goonum,c_clsnum,c_goonam,c_ex2,c_ex3,c_refsalpri,c_upddat,c_ex60 from tba_goocod where c_goonum='PG1'"));
		assertEquals("碟", coRow("select c_goonam from tba_goocod where c_goonum='PG2'").get(0));
		assertEquals("1", trade.updCOPro(Arrays.asList("PG1"), 1), "a second insert of the same goods fails on CO");
		Jobs.sql("usr", "update tba_goocod set c_goonam='大杯', c_upddat=timestamp '2026-05-01 10:00:00' where c_goonum='PG1'");
		// Mode 2 sends the new name and the update time, read back as text.
		assertEquals("0", trade.updCOPro(Arrays.asList("PG1"), 2));
		assertEquals(Arrays.asList("大杯", "2026-05-01 10:00:00"), coRow("select c_goonam,c_upddat from tba_goocod where c_goonum='PG1'"));
		// Mode 0 deletes both goods on CO.
		assertEquals("0", trade.updCOPro(Arrays.asList("PG1", "PG2"), 0));
		assertEquals(Arrays.asList("0"), coRow("select count(*) from tba_goocod where c_goonum in ('PG1','PG2')"));
	}

	@Test
	void pictures() throws Exception {
		// Local pictures for PP1 live under the tenant path from ts_asp plus
		// Entsoft/enterdoc.war/goocodimg/PP1; the stored path ends with a separator.
		File dir = new File(local, "Entsoft/enterdoc.war/goocodimg/PP1");
		dir.mkdirs();
		Files.write(new File(dir, "a.jpg").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(dir, "b.jpg").toPath(), new byte[] {4, 5});
		Jobs.sql("enter", "merge into ts_asp key(c_aspcod) values('CO',?)", local.getPath() + "/");
		Jobs.sql("usr", "insert into tba_goocod(c_goonum,c_goonam,c_gooimg) values('PP1','图','a.jpg;b.jpg')");
		EnterCOTrade trade = new EnterCOTrade("CO");
		trade.updCOPro(Arrays.asList("PP1"), 1);
		// Clearing CO's image list means the next checks can only pass if picCh itself rewrites
		// it.
		coDb.createStatement().execute("update tba_goocod set c_gooimg='' where c_goonum='PP1'");
		File coDir = new File(conf.getProperty("picdir"), "PP1");
		// Mode 1 copies each listed file byte for byte into picdir/PP1 and sets CO's list to
		// a.jpg;b.jpg.
		assertEquals("0", trade.picCh("CO", Arrays.asList("PP1"), 1));
		assertEquals("a.jpg;b.jpg", coRow("select c_gooimg from tba_goocod where c_goonum='PP1'").get(0));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(coDir, "a.jpg").toPath()));
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(new File(coDir, "b.jpg").toPath()));
		Jobs.sql("usr", "update tba_goocod set c_gooimg='b.jpg' where c_goonum='PP1'");
		// With the local list cut to b.jpg, mode 0 leaves only b.jpg in CO's folder.
		assertEquals("0", trade.picCh("CO", Arrays.asList("PP1"), 0));
		assertEquals(Arrays.asList("b.jpg"), Arrays.asList(coDir.list()));
		Jobs.sql("usr", "update tba_goocod set c_gooimg='c.jpg' where c_goonum='PP1'");
		// Mode 2 updates CO's list to c.jpg but copies no file.
		assertEquals("0", trade.picCh("CO", Arrays.asList("PP1"), 2));
		assertEquals("c.jpg", coRow("select c_gooimg from tba_goocod where c_goonum='PP1'").get(0));
		assertEquals(Arrays.asList("b.jpg"), Arrays.asList(coDir.list()), "a change sends no pictures");
	}

	@Test
	void customFields() throws Exception {
		// Local rows for A0309_cust: ex31 with a null class and ex32 with class K9. CO starts with
		// older versions of both.
		Jobs.sql("enter", "insert into ts_moddspqry values('A0309_cust',null,'ex31','品牌','Brand','Y','T','S'),('A0309_cust','K9','ex32','产地','Origin','Y','T','S')");
		coDb.createStatement().execute("insert into ts_moddspqry values('ex31','旧','Old','N','',''),('ex32','旧','Old','N','','')");
		// Null arguments overwrite only ex31 on CO, with the local names and flags.
		assertEquals("0", new EnterCOTrade("CO").updProCuscls(null, null, null));
		assertEquals(Arrays.asList("ex31", "品牌", "Brand", "Y", "T", "S"), coRow("select * from ts_moddspqry where c_colnum='ex31'"));
		assertEquals("旧", coRow("select c_colcurnam from ts_moddspqry where c_colnum='ex32'").get(0), "only class '' was asked for");
	}

	@Test
	void orders() throws Exception {
		// Local goods PO1 at price 2.5 and customer C9. C9's ;-separated c_coid lists COG1 as its
		// second entry, which ties it to that CO customer.
		Jobs.sql("usr", "insert into tba_goocod(c_goonum,c_goonam,c_ex2,c_ex3,c_refsalpri) values('PO1','壶','Pot','1L','2.5')");
		Jobs.sql("usr", "insert into tba_gescod(c_gesnum,c_gesnam,c_coid) values('C9','本地客户','X1;COG1')");
		// The T0105 counter starts at 100 with automatic numbering, so the first two imported
		// orders become contracts 101 and 102.
		Jobs.sql("enter", "merge into ts_billnum key(c_billtyp) values('T0105','Y',100)");
		coDb.createStatement().execute("insert into tba_gescod values('COG1','CO客户'),('COG2','新客户')");
		// ORD1 belongs to COG1 and has two lines, for 4 and 2 units. ORD2 belongs to COG2, which
		// no local customer lists.
		coDb.createStatement().execute("insert into tbt_gesordh(c_contractnum,c_gesnum,c_crtdate,c_remark) values('ORD1','COG1','2026-12-01','急'),('ORD2','COG2','2026-12-02','')");
		coDb.createStatement().execute("insert into tbt_gesordd values('ORD1','ORD1-1','PO1','4','r1'),('ORD1','ORD1-2','PO1','2',''),('ORD2','ORD2-1','PO1','1','')");
		EnterCOTrade trade = new EnterCOTrade("CO");
		// A CO customer maps to "local number;local name".
		assertEquals("C9;本地客户", trade.getCRMGesByCOGes("COG1"));
		assertEquals("0", trade.getCOOrder(null, null));
		// ORD1 becomes contract 101 for C9. ORD2 becomes 102 and takes CO's customer name, because
		// COG2 has no local match.
		assertEquals(Arrays.asList("101", "C9"), localRow("usr", "select c_contractnum,c_gesnum from tbt_salecontracth where c_ordernum='ORD1'"));
		assertEquals(Arrays.asList("102", "新客户"), localRow("usr", "select c_contractnum,c_gesnam from tbt_salecontracth where c_ordernum='ORD2'"));
		assertEquals(Arrays.asList("2", "壶"), localRow("usr", "select c_seqno,c_gooname from tbt_salecontractd where c_contractnum='101' and c_otherqty='2'"));
		// Detail 1's amount is quantity times local price, 4 × 2.5 = 10.0, and its English name is
		// local goods' c_ex2.
		assertEquals(Arrays.asList("10.0", "Pot"), localRow("usr", "select c_amt,c_gooengname from tbt_salecontractd where c_contractnum='101' and c_seqno='1'"));
		// The import records a last-update time in option COORDERLASTUPDTIME, read here with
		// tenant "".
		assertTrue(new enterepknl.OptSesEJBBean().getOptVal("", "COORDERLASTUPDTIME") != null);
		// syncToCO succeeds for an imported contract and fails for an unknown one.
		assertTrue(trade.syncToCO("101"));
		assertFalse(trade.syncToCO("999"));

		// Second round: ORD1 gets a new remark and modify time and loses detail ORD1-2. Automatic
		// numbering for T0105 is turned off, and ORD3 arrives with a line for goods PX9, which
		// exists only on CO.
		coDb.createStatement().execute("update tbt_gesordh set c_remark='改', c_modifydate=current_timestamp where c_contractnum='ORD1'");
		coDb.createStatement().execute("delete from tbt_gesordd where c_seqno='ORD1-2'");
		Jobs.sql("enter", "update ts_billnum set c_autmak='N' where c_billtyp='T0105'");
		coDb.createStatement().execute("insert into tbt_gesordh(c_contractnum,c_gesnum,c_crtdate) values('ORD3','COG2','2026-12-03')");
		coDb.createStatement().execute("insert into tbt_gesordd values('ORD3','ORD3-1','PO1','1',''),('ORD3','ORD3-2','PX9','3','')");
		assertEquals("0", trade.getCOOrder(null, null));
		// The changed order updates contract 101 in place, and its details shrink to CO's single
		// remaining line.
		assertEquals(Arrays.asList("101", "改"), localRow("usr", "select c_contractnum,c_remark from tbt_salecontracth where c_ordernum='ORD1'"));
		assertEquals(Arrays.asList("1", "101"), localRow("usr", "select count(*),min(c_contractnum) from tbt_salecontractd where c_contractnum='101'"));
		// With numbering manual, ORD3 takes its CO order number as its contract number.
		assertEquals(Arrays.asList("ORD3", "ORD3"), localRow("usr", "select c_contractnum,c_ordernum from tbt_salecontracth where c_ordernum='ORD3'"));
		assertEquals(Arrays.asList("3", ""), localRow("usr", "select c_otherqty,c_gooname from tbt_salecontractd where c_goonum='PX9'"), "goods unknown here");

		// Locking contract 101 sets status L only on its CO order ORD1; ORD2's status stays null.
		assertEquals("0", trade.lockCOOrder("101", "", "L"));
		assertEquals("L", coRow("select c_status from tbt_gesordh where c_contractnum='ORD1'").get(0));
		assertEquals(null, coRow("select c_status from tbt_gesordh where c_contractnum='ORD2'").get(0));
	}
}
