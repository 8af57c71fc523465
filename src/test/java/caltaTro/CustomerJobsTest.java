/*
 * Exercises the customer and contact operation codes through Jobs.call on tenant T1. A @BeforeAll
 * step adds two customers, CA1 and CA2, each with one contact, and then one more contact for each.
 * The tests read this data back by number (Ent04101), by filing date (Ent04102) and as contact
 * lists (Ent04105). The refusal tests reuse the seeded names, phones, faxes and e-mails to trigger
 * duplicate checks, and each expects status -1 with a specific message. Most tests rely on those
 * seed rows, and failedLookupsAreNotSuccess renames tables only inside try blocks whose finally
 * restores them.
 */
package caltaTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 客户和联系人：Ent04103、Ent04104存入的就是Ent04101、Ent04102、Ent04105返回的
 */
class CustomerJobsTest {

	/**
	 * Formatted once when the class loads, in the yyyy-MM-dd form the responses use for Setgesdat;
	 * it serves as both ends of a range that covers the day the seed step runs.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Builds one <Ges> customer with exactly one contact, deriving most fields from num so that
	 * each customer's phones stay distinct. For example, CA1 gives Contel 139CA1, Bktratel bkCA1,
	 * Offtel offCA1 and Conmbl mCA1, while eml feeds Eml as given, Othereml with an "o" prefix and
	 * Coneml with a "c" prefix. Values are concatenated without escaping. Principal is always S01,
	 * which the seed step upserts into tba_stfcod.
	 */
	static String ges(String num, String nam, String eml, String tel, String con) {
		return "<Ges><Gesnum>" + num + "</Gesnum><Gesnam>" + nam + "</Gesnam><Reg>上海</Reg><Contel>139" + num + "</Contel><Pos>200000</Pos>"
				+ "<Add>路1号</Add><Tratel>" + tel + "</Tratel><Bktratel>bk" + num + "</Bktratel><Eml>" + eml + "</Eml><Othereml>o" + eml + "</Othereml>"
				+ "<Gesother>王</Gesother><Web>w" + num + ".com</Web><Ecopro>简介</Ecopro><Gesind>制造</Gesind><Gessrc>展会</Gessrc><Gestyp>A</Gestyp>"
				+ "<Geslev>1</Geslev><CredRat>AA</CredRat><Opnbnk>银行</Opnbnk><Bnkacc>123</Bnkacc><Taxnum>T9</Taxnum><Hlpmrk>JGS</Hlpmrk>"
				+ "<Oth>备注</Oth><Principal>S01</Principal><Cons><Con><Connam>" + con + "</Connam><Condut>经理</Condut><Offtel>off" + num
				+ "</Offtel><Coneml>c" + eml + "</Coneml><Conmbl>m" + num + "</Conmbl></Con></Cons></Ges>";
	}

	/**
	 * Builds one <Con> for Ent04104 that attaches a contact to customer gesnum, with Deftflg fixed
	 * to "on" and Conmbl left empty. tel also yields the fax, so tel-w gives Confax faxtel-w,
	 * which a contact refusal test later reuses.
	 */
	static String con(String gesnum, String nam, String sex, String eml, String tel) {
		return "<Con><Gesnum>" + gesnum + "</Gesnum><Deftflg>on</Deftflg><Connam>" + nam + "</Connam><Consex>" + sex + "</Consex>"
				+ "<Condep>财务</Condep><Condut>会计</Condut><Offtel>" + tel + "</Offtel><Confax>fax" + tel + "</Confax><Coneml>" + eml
				+ "</Coneml><Conmbl></Conmbl></Con>";
	}

	@BeforeAll
	static void customers() {
		// H2's MERGE ... KEY updates or inserts, so rerunning the suite against the same database
		// does not fail on a duplicate key.
		Jobs.sql("usr", "merge into tba_stfcod key(c_stfnum) values('S01','负责人')");
		// Adds both customers in one call, and the body serves as the assertion message so a
		// failure shows the service's answer.
		ResponseInfo r = Jobs.call("Ent04103", "T1", "<Body><Gess>" + ges("CA1", "甲公司", "a@ca.com", "021-1", "张三")
				+ ges("CA2", "乙公司", "b@ca.com", "021-2", "李四") + "</Gess></Body>");
		assertEquals("0", r.getHead().getStatus(), r.getBody());
		// The second contact's sex is sent as "0", and the read tests expect it back as 男, so the
		// service translates the code rather than storing it verbatim.
		r = Jobs.call("Ent04104", "T1", "<Body><Cons>" + con("CA1", "王五", "女", "w@ca.com", "tel-w") + con("CA2", "赵六", "0", "z@ca.com", "tel-z")
				+ "</Cons></Body>");
		assertEquals("0", r.getHead().getStatus(), r.getBody());
	}

	@Test
	void byNumbersReturnsWhatWasAdded() {
		// Numbers are requested as CA2,CA1 on purpose: the next assertion requires the response to
		// keep request order rather than sort.
		ResponseInfo r = Jobs.call("Ent04101", "T1", "<Body><GesNums>CA2,CA1</GesNums></Body>");
		assertEquals("0", r.getHead().getStatus());
		String b = r.getBody();
		assertTrue(b.indexOf("<Gesnum>CA2</Gesnum>") < b.indexOf("<Gesnum>CA1</Gesnum>"), b);
		// Text fields come back wrapped in CDATA while Contel, Pos, Tratel and Bktratel come back
		// bare. The Principal sent returns as Owner, and Setgesdat is filled with today's date by
		// the service.
		assertTrue(b.contains("<Gesnum>CA1</Gesnum><Gesnam><![CDATA[甲公司]]></Gesnam><Reg><![CDATA[上海]]></Reg><Contel>139CA1</Contel>"
				+ "<Pos>200000</Pos><Add><![CDATA[路1号]]></Add><Tratel>021-1</Tratel><Bktratel>bkCA1</Bktratel><Eml><![CDATA[a@ca.com]]></Eml>"
				+ "<Othereml><![CDATA[oa@ca.com]]></Othereml><Gesother><![CDATA[王]]></Gesother><Setgesdat>" + TODAY + "</Setgesdat>"
				+ "<Web><![CDATA[wCA1.com]]></Web><Owner><![CDATA[S01]]></Owner><Ecopro><![CDATA[简介]]></Ecopro>"), b);
		assertTrue(b.contains("<CredRat><![CDATA[AA]]></CredRat>"), b);
		// The contact added along with the customer comes back flagged Y with empty Consex, Condep
		// and Confax. It is followed by the Ent04104 contact, whose Deftflg "on" also reads back
		// as Y.
		assertTrue(b.contains("<Con><Deftflg><![CDATA[Y]]></Deftflg><Connam><![CDATA[张三]]></Connam><Consex></Consex><Condep><![CDATA[]]></Condep>"
				+ "<Condut><![CDATA[经理]]></Condut><Offtel>offCA1</Offtel><Confax></Confax><Coneml><![CDATA[ca@ca.com]]></Coneml><Conmbl>mCA1</Conmbl></Con>"
				+ "<Con><Deftflg><![CDATA[Y]]></Deftflg><Connam><![CDATA[王五]]></Connam><Consex>女</Consex>"), b);
	}

	@Test
	void byDateReturnsCustomersFiledInRange() {
		String b = Jobs.call("Ent04102", "T1", "<Body><BeginDate>" + TODAY + "</BeginDate><EndDate>" + TODAY + "</EndDate></Body>").getBody();
		assertTrue(b.contains("<Gesnum>CA1</Gesnum>") && b.contains("<Gesnum>CA2</Gesnum>"), b);
		assertTrue(b.contains("<Connam><![CDATA[赵六]]></Connam><Consex>男</Consex>"), b);
		// A range with no filings must still produce a body ending in an empty <Gess></Gess>
		// rather than an error.
		b = Jobs.call("Ent04102", "T1", "<Body><BeginDate>2000-01-01</BeginDate><EndDate>2000-12-31</EndDate></Body>").getBody();
		assertTrue(b.endsWith("<Gess></Gess>"), b);
	}

	@Test
	void contactsByNumbers() {
		ResponseInfo r = Jobs.call("Ent04105", "T1", "<Body><GesNums>CA1,CA2</GesNums></Body>");
		assertEquals("0", r.getHead().getStatus());
		// Unlike Ent04101, Ent04105 returns Deftflg bare, without CDATA.
		assertTrue(r.getBody().contains("<Ges><Gesnum>CA1</Gesnum><Cons><Con><Deftflg>Y</Deftflg><Connam><![CDATA[张三]]></Connam>"), r.getBody());
		assertTrue(r.getBody().contains("<Con><Deftflg>Y</Deftflg><Connam><![CDATA[王五]]></Connam><Consex>女</Consex><Condep><![CDATA[财务]]></Condep>"
				+ "<Condut><![CDATA[会计]]></Condut><Offtel>tel-w</Offtel><Confax>faxtel-w</Confax><Coneml><![CDATA[w@ca.com]]></Coneml><Conmbl></Conmbl></Con>"),
				r.getBody());
		assertTrue(r.getBody().contains("<Connam><![CDATA[赵六]]></Connam><Consex>男</Consex>"), r.getBody());
	}

	/**
	 * Requires status -1 and a body that starts with ResultCode 1 and contains message. The body
	 * is passed as the failure text.
	 */
	static void refused(String code, String body, String message) {
		ResponseInfo r = Jobs.call(code, "T1", body);
		assertEquals("-1", r.getHead().getStatus(), r.getBody());
		assertTrue(r.getBody().startsWith("<ResultCode>1</ResultCode>") && r.getBody().contains(message), r.getBody());
	}

	@Test
	void addCustomerRefusals() {
		// Each call clashes with the seed in exactly one way: an existing number, CA1's name, a
		// restricted e-mail, CA2's phone, CA1's contact e-mail, CA2's contact office phone, and
		// CA2's phone again with no Eml.
		refused("Ent04103", "<Body><Gess>" + ges("CA1", "新", "n1@ca.com", "n-1", "甲") + "</Gess></Body>", "客户编号[CA1]已经存在");
		refused("Ent04103", "<Body><Gess>" + ges("CB1", "甲公司", "n2@ca.com", "n-2", "甲") + "</Gess></Body>", "客户名称[甲公司]已被客户[CA1]使用");
		// The customer sent next has two addresses joined by ';' in Eml, so this refusal shows the
		// service splits the list and checks each address.
		Jobs.sql("usr", "merge into tba_lmtgeseml key(c_eml) values('bad@ca.com')");
		refused("Ent04103", "<Body><Gess>" + ges("CB2", "丙", "ok@ca.com;bad@ca.com", "n-3", "甲") + "</Gess></Body>", "此邮件地址[bad@ca.com]为限制建档地址");
		refused("Ent04103", "<Body><Gess>" + ges("CB3", "丁", "n4@ca.com", "021-2", "甲") + "</Gess></Body>", "电话[021-2]已被客户[CA2]使用");
		// ges derives Coneml as "c" plus eml, so this replace targets that generated value and
		// puts in the address of CA1's second contact.
		refused("Ent04103", "<Body><Gess>" + ges("CB4", "戊", "n5@ca.com", "n-5", "甲").replace("<Coneml>cn5@ca.com", "<Coneml>w@ca.com") + "</Gess></Body>",
				"联系人电邮[w@ca.com]已被客户[CA1]使用");
		refused("Ent04103", "<Body><Gess>" + ges("CB5", "己", "n6@ca.com", "n-6", "甲").replace("<Offtel>offCB5", "<Offtel>tel-z") + "</Gess></Body>",
				"联系人办公电话[tel-z]已被客户[CA2]使用");
		// With Eml removed entirely, the phone check must still run and refuse CB6.
		refused("Ent04103", "<Body><Gess>" + ges("CB6", "庚", "", "021-2", "甲").replaceAll("<Eml>[^<]*</Eml>", "") + "</Gess></Body>", "电话[021-2]已被客户[CA2]使用");
		// None of the refused customers may have been stored; any <Ges> here would mean a partial
		// insert.
		assertFalse(Jobs.call("Ent04101", "T1", "<Body><GesNums>CB1,CB2,CB3,CB4,CB5,CB6</GesNums></Body>").getBody().contains("<Ges>"));
	}

	@Test
	void addCustomerFailureIsNotSuccess() {
		// A body without <Gess> must end as a failure with the generic exception message, not as a
		// success that added nothing.
		refused("Ent04103", "<Body><NoGess/></Body>", "操作产生异常");
	}

	@Test
	void failedLookupsAreNotSuccess() {
		// Renaming the restricted-address table makes the validation lookup fail. Both add
		// operations must then report a validation failure instead of skipping the check.
		Jobs.sql("usr", "alter table \"DBA\".tba_lmtgeseml rename to tba_lmtgeseml_x");
		try {
			refused("Ent04103", "<Body><Gess>" + ges("CB7", "辛", "n7@ca.com", "n-7", "甲") + "</Gess></Body>", "验证客户信息失败");
			refused("Ent04104", "<Body><Cons>" + con("CA1", "新人", "男", "x5@ca.com", "x-5") + "</Cons></Body>", "验证联系人信息失败");
		} finally {
			Jobs.sql("usr", "alter table \"DBA\".tba_lmtgeseml_x rename to tba_lmtgeseml");
		}
		// Without the contact table, the read by number must fail as a whole with the
		// data-exception message.
		Jobs.sql("usr", "alter table \"DBA\".tba_conman rename to tba_conman_x");
		try {
			refused("Ent04101", "<Body><GesNums>CA1</GesNums></Body>", "数据异常");
		} finally {
			Jobs.sql("usr", "alter table \"DBA\".tba_conman_x rename to tba_conman");
		}
	}

	@Test
	void generatedNumberWhenAutomatic() {
		// Enables GESCODAUTMAK for tenant TG in the enter database, so the empty Gesnum below asks
		// the service to generate a number.
		Jobs.sql("enter", "merge into ts_opt key(c_tenantid,c_optnum) values('TG','GESCODAUTMAK','Y')");
		ResponseInfo r = Jobs.call("Ent04103", "TG", "<Body><Gess><Ges><Gesnum></Gesnum><Gesnam>自动编号</Gesnam><Eml>g@ca.com</Eml></Ges></Gess></Body>");
		assertEquals("0", r.getHead().getStatus(), r.getBody());
		// The greedy .* swallows everything up to the last GesNum element and the group keeps its
		// CDATA content. This leaves just the number only when that element ends the body and no
		// line break comes before it, since . does not match line breaks.
		String num = r.getBody().replaceAll(".*<GesNum><!\\[CDATA\\[(.*)\\]\\]></GesNum>", "$1");
		assertTrue(num.startsWith("G"), num);
		assertTrue(Jobs.call("Ent04101", "TG", "<Body><GesNums>" + num + "</GesNums></Body>").getBody().contains("自动编号"));
	}

	@Test
	void addContactRefusals() {
		// The clashes are a contact name already on CA1, the e-mail of CA2's contact, the fax
		// faxtel-z that con derived for CA2's contact, and CA2's contact office phone sent with no
		// e-mail.
		refused("Ent04104", "<Body><Cons>" + con("CA1", "张三", "男", "x1@ca.com", "x-1") + "</Cons></Body>", "联系人（张三）已经存在");
		refused("Ent04104", "<Body><Cons>" + con("CA1", "新人", "男", "z@ca.com", "x-2") + "</Cons></Body>", "联系人电邮[z@ca.com]已被客户[CA2]使用");
		refused("Ent04104", "<Body><Cons>" + con("CA1", "新人", "男", "x3@ca.com", "x-3").replace("<Confax>faxx-3", "<Confax>faxtel-z")
				+ "</Cons></Body>", "联系人传真[faxtel-z]已被客户[CA2]使用");
		refused("Ent04104", "<Body><Cons>" + con("CA1", "新人", "男", "", "tel-z").replaceAll("<Coneml>[^<]*</Coneml>", "") + "</Cons></Body>",
				"联系人办公电话[tel-z]已被客户[CA2]使用");
		// None of the refused 新人 contacts may have been attached to CA1.
		assertFalse(Jobs.call("Ent04105", "T1", "<Body><GesNums>CA1</GesNums></Body>").getBody().contains("新人"));
	}
}
