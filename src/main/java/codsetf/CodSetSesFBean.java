/*
 * Writes and reads goods and supplier master rows in the usr database. GOOCOLS and SPLCOLS fix the
 * column order of the rows the two date readers return, so callers that index by position depend
 * on them. Both readers go through byDate, which sizes each row from the column list. addOneGooCod
 * takes a long positional argument list and copies a subset of it into one insert, reporting
 * failure as null rather than an exception.
 */
package codsetf;

import common.db.DBManipulation1;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 商品档案(usr库tba_goocod)和供应商档案(usr库tba_splcod)
 */
public class CodSetSesFBean {

	//商品的48项，按Ent02101读取的顺序
	private static final String GOOCOLS = "c_goonum,c_goonam,c_ex2,c_ciqgoonum,c_clsnum,c_ex3,c_estandard,c_packmode,c_epackmode,c_othunt,c_unit,c_priunit,"
			+ "c_qty20,c_qty40,c_hqty40,c_sampleprice,c_moq,c_moqprice,c_refsalpri,c_salpri1cursys,c_refsalpri2,c_salpri2cursys,c_refsalpri3,c_salpri3cursys,"
			+ "c_packsize,c_long,c_width,c_high,c_vol,c_boxnw,c_boxgw,c_wunit,c_splnum,c_splquotedate,c_periods,c_refpurpri,c_largeqprice,c_cisampleprice,"
			+ "c_splgoonum,c_splgoonam,c_splmoq,c_vatrat,c_taxrebaterat,c_credat,c_creman,c_upddat,c_updman,c_remark";
	//供应商的36项，按Ent06101读取的顺序
	private static final String SPLCOLS = "c_splnum,c_splnam,c_splothnam,c_reg,c_credat,c_splind,c_sqltyp,c_contel,c_tratel,c_add,c_pos,c_web,c_eml,"
			+ "c_hlpmrk,c_credrat,c_ecopro,c_opnbnk,c_bnkacc,c_taxnum,c_usrspl,c_otheml,c_othtratel,c_splsrc,c_spllev,c_oth,c_conman,c_condut,c_conmbl,"
			+ "c_conbirthday,c_conhometel,c_conbirthdayremind,c_conworktel,c_conothtel,c_conmanadd,c_conkidney,c_conmannot";

	/**
	 * 商品编号是否已有
	 * @return ""为没有，否则为提示
	 */
	public String gooNamdupchk(String goonum, String mode) throws SQLException {
		// Opens the usr connection with an empty tenant. Since DBConnectionManager does not use
		// the tenant, this reaches the same database as the other methods. The number is matched
		// exactly as given, without trimming.
		DBManipulation1 db = new DBManipulation1("usr");
		try {
			return db.execSQL("select 1 from tba_goocod where c_goonum=?", 1, goonum).size() == 0 ? "" : "商品编号[" + goonum + "]已经存在";
		} finally {
			db.disConnect();
		}
	}

	/**
	 * 新增一个商品
	 * @param oth 第20至83个参数，oth[n-20]为第n个：23检验检疫品名 24英文名称 25规格 26包装单位 27最小包装单位装量 28价格2 29长 30宽 31高
	 * 32外箱毛重 33重量单位 34增值税率 35退税率 39外箱净重 42备注 51最小订货量 52最小订货量价格 53-55集装箱数量(20、40、40HQ) 56价格3
	 * 63包装方式 74-76价格1-3币种 78英文规格 79英文包装方式 80样品价格 83当前登录人
	 * @return 商品编号，不能新增时为null
	 */
	public String addOneGooCod(String tenantID, String goonum, String clsnum, String goonam, String oth5, String oth6, String unit,
			String bar, String series, BigDecimal untwt, BigDecimal grosswt, BigDecimal salpri1, String otgmanfty,
			double laywet, double uncbm, double boxnw, double boxgw, double minpack, double loadgw, String... oth) {
		// db starts as null so finally can tell whether a connection was obtained; a failed
		// connect lands in the catch below.
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			// 35 placeholders plus current_timestamp for c_credat, so the arguments must keep the
			// column order. oth needs at least 64 entries, since the last index read is 83-20 =
			// 63; argument 63, the packing mode, is oth[43]. salpri1 must be non-null because its
			// toString is called. uncbm is stored as text, so 0.5 becomes "0.5".
			db.execUpdate("insert into tba_goocod(c_goonum,c_clsnum,c_goonam,c_unit,c_refsalpri,c_vol,c_ciqgoonum,c_ex2,c_ex3,c_othunt,c_packsize,"
					+ "c_refsalpri2,c_long,c_width,c_high,c_boxgw,c_wunit,c_vatrat,c_taxrebaterat,c_boxnw,c_remark,c_moq,c_moqprice,c_qty20,c_qty40,c_hqty40,"
					+ "c_refsalpri3,c_packmode,c_salpri1cursys,c_salpri2cursys,c_salpri3cursys,c_estandard,c_epackmode,c_sampleprice,c_creman,c_credat) "
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,current_timestamp)",
					goonum, clsnum, goonam, unit, salpri1.toString(), String.valueOf(uncbm), oth[23 - 20], oth[24 - 20], oth[25 - 20], oth[26 - 20],
					oth[27 - 20], oth[28 - 20], oth[29 - 20], oth[30 - 20], oth[31 - 20], oth[32 - 20], oth[33 - 20], oth[34 - 20], oth[35 - 20],
					oth[39 - 20], oth[42 - 20], oth[51 - 20], oth[52 - 20], oth[53 - 20], oth[54 - 20], oth[55 - 20], oth[56 - 20], oth[63 - 20],
					oth[74 - 20], oth[75 - 20], oth[76 - 20], oth[78 - 20], oth[79 - 20], oth[80 - 20], oth[83 - 20]);
			return goonum;
		} catch (SQLException e) {
			System.err.println("CodSetSesFBean.addOneGooCod()-->" + goonum + ":" + e.getMessage());
			return null;
		} finally {
			if (db != null) db.disConnect();
		}
	}

	/**
	 * 按新增日期取商品，每个商品48项
	 */
	public ArrayList getGoodsInfoByDateBetween(String tenantID, String beginDate, String endDate) throws SQLException {
		return byDate(tenantID, GOOCOLS, "tba_goocod", beginDate, endDate);
	}

	/**
	 * 按注册日期取供应商，每个供应商36项
	 */
	public ArrayList getSplInfoByDateBetween(String tenantID, String beginDate, String endDate) throws SQLException {
		return byDate(tenantID, SPLCOLS, "tba_splcod", beginDate, endDate);
	}

	/**
	 * Casting c_credat to date makes both bounds whole days, so a row created at any time on
	 * endDate is included. Rows are ordered by the first column, the goods or supplier number.
	 * Each row gets as many values as cols names: 48 for goods, 36 for suppliers.
	 */
	private ArrayList byDate(String tenantID, String cols, String table, String beginDate, String endDate) throws SQLException {
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			return db.execSQL("select " + cols + " from " + table + " where cast(c_credat as date) between cast(? as date) and cast(? as date) order by 1",
					cols.split(",").length, beginDate, endDate);
		} finally {
			db.disConnect();
		}
	}
}
