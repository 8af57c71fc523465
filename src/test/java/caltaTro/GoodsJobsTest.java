/*
 * Checks that goods added with Ent02103 come back from Ent02101 by creation date, field for field.
 * It also checks that suppliers inserted straight into tba_splcod come back from Ent06101 by
 * registration date. good() and the read-back loop both build values from FIELDS and value(), so
 * adding a name to FIELDS tests it in both directions. Each goods test uses its own corpID (TP,
 * TN, TV), keeping every date-range read limited to that test's goods.
 */
package caltaTro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * 商品和供应商：Ent02103存入的就是Ent02101返回的；Ent06101按注册日期取供应商
 */
class GoodsJobsTest {

	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * The order here is the element order of each <Good>. Qtyunit is sent under the tag Unit but
	 * expected back as Qtyunit.
	 */
	static final String[] FIELDS = {"Goonum", "Goonam", "Gooengnam", "Ciqgoonum", "Clsnum", "Standard", "Engstandard", "Packmode", "Engpackmode",
			"Packunit", "Qtyunit", "Twentyqty", "Fortyqty", "Fortyhqty", "Sampleprice", "Moq", "Moqprice", "Salpri1", "Salpri1cursys", "Salpri2",
			"Salpri2cursys", "Salpri3", "Salpri3cursys", "Packsize", "Long", "Width", "High", "Vol", "Boxnw", "Boxgw", "Wunit", "Vatrat",
			"Taxrebaterat", "Remark"};

	/** 每个栏位的值：数值栏位为数，其他为"栏位名-商品编号" */
	static String value(String field, String goonum) {
		// Salpri1 and Vol get the number 1.5, Goonum gets the number itself, and every other field
		// gets e.g. "Goonam-GA1", so every value names its good.
		return field.matches("Salpri1|Vol") ? "1.5" : field.equals("Goonum") ? goonum : field + "-" + goonum;
	}

	static String good(String goonum) {
		StringBuilder sb = new StringBuilder("<Good>");
		for (String f : FIELDS) {
			// Writes the Qtyunit value under the request tag Unit.
			sb.append("<").append(f.equals("Qtyunit") ? "Unit" : f).append(">").append(value(f, goonum)).append("</").append(f.equals("Qtyunit") ? "Unit" : f).append(">");
		}
		return sb.append("</Good>").toString();
	}

	static String goods(String corp, String begin, String end) {
		return Jobs.call("Ent02101", corp, "<Body><BeginDate>" + begin + "</BeginDate><EndDate>" + end + "</EndDate></Body>").getBody();
	}

	@Test
	void addedGoodsComeBackByDate() {
		ResponseInfo r = Jobs.call("Ent02103", "TP", "<Body><Goods>" + good("GA1") + good("GA2") + "</Goods></Body>");
		assertEquals("0", r.getHead().getStatus(), r.getBody());
		String b = goods("TP", TODAY, TODAY);
		for (String goonum : new String[] {"GA1", "GA2"}) {
			// Cuts the response from this good's <Goo> to its </Goo>, so the field checks cannot
			// match the other good's values. If the good is missing, indexOf gives -1 and
			// substring throws, which also fails the test.
			String goo = b.substring(b.indexOf("<Goo><Goonum><![CDATA[" + goonum + "]]>"));
			goo = goo.substring(0, goo.indexOf("</Goo>"));
			for (String f : FIELDS) {
				// Every field, including numeric ones, must come back in CDATA with exactly the
				// text sent, so 1.5 stays 1.5.
				assertTrue(goo.contains("<" + f + "><![CDATA[" + value(f, goonum) + "]]></" + f + ">"), f + " in " + goo);
			}
			// Only the date prefix of Credat is checked, leaving any time part after it free.
			assertTrue(goo.contains("<Credat><![CDATA[" + TODAY), goo);
		}
		assertFalse(goods("TP", "2000-01-01", "2000-12-31").contains("<Goo>"));
	}

	@Test
	void takenNumberIsSkippedWhenNumbersAreManual() {
		// Stores GN1 before the manual-number option is set for TN.
		Jobs.call("Ent02103", "TN", "<Body><Goods>" + good("GN1") + "</Goods></Body>");
		// The batch is refused as a whole, yet GN3 later appears in the read-back, so a taken
		// number is skipped while the goods after it are still stored.
		ResponseInfo r = Jobs.call("Ent02103", "TN", "<Body><Goods>" + good("GN1").replace("Goonam-GN1", "改名") + good("GN3") + "</Goods></Body>");
		assertEquals("-1", r.getHead().getStatus(), "a taken number is not stored twice, though a later good is");
		// With CODSETGOOCODAUTMAK set to N for TN, numbers are manual from here on.
		Jobs.sql("enter", "merge into ts_opt key(c_tenantid,c_optnum) values('TN','CODSETGOOCODAUTMAK','N')");
		// A batch holding only a taken number adds nothing, which gives -1.
		r = Jobs.call("Ent02103", "TN", "<Body><Goods>" + good("GN1") + "</Goods></Body>");
		assertEquals("-1", r.getHead().getStatus(), "nothing was added");
		// One stored good (GN2) is enough for status 0. The renamed GN1 is skipped rather than
		// updated, as the absence of 改名 below shows.
		r = Jobs.call("Ent02103", "TN", "<Body><Goods>" + good("GN1").replace("Goonam-GN1", "改名") + good("GN2") + "</Goods></Body>");
		assertEquals("0", r.getHead().getStatus(), r.getBody());
		String b = goods("TN", TODAY, TODAY);
		assertTrue(b.contains("<Goonam><![CDATA[Goonam-GN1]]></Goonam>") && b.contains("<Goonum><![CDATA[GN2]]></Goonum>"), b);
		assertTrue(b.contains("<Goonum><![CDATA[GN3]]></Goonum>"), b);
		assertFalse(b.contains("改名"), b);
	}

	@Test
	void goodWithoutVolume() {
		// Removing <Vol> must not stop the good from being stored.
		ResponseInfo r = Jobs.call("Ent02103", "TV", "<Body><Goods>" + good("GV1").replaceAll("<Vol>[^<]*</Vol>", "") + "</Goods></Body>");
		assertEquals("0", r.getHead().getStatus(), r.getBody());
		assertTrue(goods("TV", TODAY, TODAY).contains("<Goonum><![CDATA[GV1]]></Goonum>"));
	}

	@Test
	void suppliersRegisteredInRange() {
		// SP1 and SP2 fall on the first and last days of the requested range and SP3 on the day
		// after it, so the checks below show both ends are inclusive.
		Jobs.sql("usr", "insert into tba_splcod(c_splnum,c_splnam,c_credat,c_conmannot) values('SP1','供一','2026-03-01','备1')");
		Jobs.sql("usr", "insert into tba_splcod(c_splnum,c_splnam,c_credat,c_eml) values('SP2','供二','2026-03-31','s2@sp.com')");
		Jobs.sql("usr", "insert into tba_splcod(c_splnum,c_splnam,c_credat) values('SP3','供三','2026-04-01')");
		ResponseInfo r = Jobs.call("Ent06101", "T1", "<Body><BeginDate>2026-03-01</BeginDate><EndDate>2026-03-31</EndDate></Body>");
		assertEquals("0", r.getHead().getStatus());
		String b = r.getBody();
		// Columns not inserted, such as Splothnam and Reg, come back as empty CDATA rather than
		// being left out.
		assertTrue(b.contains("<Spl><Splnum><![CDATA[SP1]]></Splnum><Splnam><![CDATA[供一]]></Splnam><Splothnam><![CDATA[]]></Splothnam>"
				+ "<Reg><![CDATA[]]></Reg><Credat><![CDATA[2026-03-01]]></Credat>"), b);
		assertTrue(b.contains("<Conmannot><![CDATA[备1]]></Conmannot></Spl>"), b);
		assertTrue(b.contains("<Splnum><![CDATA[SP2]]></Splnum>") && b.contains("<Eml><![CDATA[s2@sp.com]]></Eml>"), b);
		assertFalse(b.contains("SP3"), b);
	}
}
