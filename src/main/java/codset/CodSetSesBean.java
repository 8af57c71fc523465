/*
 * Reads and writes customer rows and their contacts in the tenant's usr database, and answers the
 * duplicate checks a customer form needs. Each public method opens its own DBManipulation1 and
 * returns it in finally. The two list readers instead pass one connection to addGesWithCons, which
 * queries contacts customer by customer. Rows come back as flat lists whose slot order is fixed by
 * GESCOLS, CONCOLS and the CONDTLCOLS/CONDTLPOS pair, so changing those constants shifts every
 * position a caller indexes. All duplicate checks go through dupchk and return a message, with ""
 * meaning no clash.
 */
package codset;

import common.db.DBManipulation1;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 客户档案和联系人(usr库tba_gescod、tba_conman)
 */
public class CodSetSesBean {

	//客户的26项，按Ent04101、Ent04102读取的顺序
	private static final String GESCOLS = "c_gesnum,c_gesnam,c_reg,c_conmbl,c_pos,c_add,c_tratel,c_ex5,c_eml,c_gesothereml,c_gesother,"
			+ "c_setgesdat,c_web,c_fgstfnum,c_ecopro,c_gesind,c_gessrc,c_gestyp,c_geslev,c_ex4,c_hotges,c_opnbnk,c_bnkacc,c_taxnum,c_hlpmrk,c_oth";
	//客户之后的联系人列表，每个联系人9项
	private static final String CONCOLS = "c_deftflg,c_connam,c_consex,c_condep,c_condut,c_offtel,c_confax,c_coneml,c_conmbl";
	/**
	 * Row widths are derived from the column lists (26 and 9), so adding a column to a list widens
	 * every row read with it.
	 */
	private static final int GESSIZE = GESCOLS.split(",").length;
	private static final int CONSIZE = CONCOLS.split(",").length;
	//联系人明细：栏位和它在addOneCon参数、getAllConDtl每个联系人31项中的位置
	private static final String[] CONDTLCOLS = {"c_gesnum","c_connam","c_deftflg","c_consex","c_offtel","c_confax","c_conmbl","c_coneml","c_condep","c_condut"};
	/**
	 * Parallel to CONDTLCOLS: column i sits at slot CONDTLPOS[i]. For example c_coneml, index 7,
	 * sits at slot 11. Slots not listed stay blank, and the largest value, 14, must stay below
	 * CONDTLSIZE.
	 */
	private static final int[] CONDTLPOS = {0, 1, 2, 3, 5, 6, 8, 11, 13, 14};
	/**
	 * Width of one contact block in getAllConDtl: contact k's slot s is at k*31+s in the flat
	 * list.
	 */
	private static final int CONDTLSIZE = 31;

	/**
	 * 新增客户和它的联系人
	 * @return 客户编号；编号已被使用时为含"已经存在"的提示
	 */
	public String addOneGesCod(GesCodDTO ges) throws SQLException {
		DBManipulation1 db = new DBManipulation1("usr", ges.getTenantID());
		try {
			// A null number counts as blank, and surrounding spaces are dropped before the
			// existence check and the insert.
			String gesnum = ges.getC_gesnum() == null ? "" : ges.getC_gesnum().trim();
			//客户代码自动生成
			if ("".equals(gesnum) && "Y".equals(ges.getCodedit())) {
				// Only a blank number with codedit "Y" draws from seq_gesnum, giving "G" followed
				// by the next sequence value. Otherwise the trimmed value is used as it is.
				gesnum = "G" + ((List) db.execSQL("select next value for seq_gesnum", 1).get(0)).get(0);
			}
			// An existing number stops here with a message, and nothing is written.
			if (db.execSQL("select 1 from tba_gescod where c_gesnum=?", 1, gesnum).size() > 0) {
				return "客户编号[" + gesnum + "]已经存在";
			}
			// Removing "c_setgesdat," and appending that column at the end lines the 25
			// placeholders up with the 25 arguments below, with current_date filling the last
			// column. The arguments must follow GESCOLS order minus that column.
			db.execUpdate("insert into tba_gescod(" + GESCOLS.replace("c_setgesdat,", "") + ",c_setgesdat) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,current_date)",
					gesnum, ges.getC_gesnam(), ges.getC_reg(), ges.getC_conmbl(), ges.getC_pos(), ges.getC_add(), ges.getC_tratel(),
					ges.getC_ex5(), ges.getC_eml(), ges.getC_gesothereml(), ges.getGesother(), ges.getC_web(), ges.getFgstfnum(),
					ges.getC_ecopro(), ges.getC_gesind(), ges.getC_gessrc(), ges.getC_gestyp(), ges.getC_geslev(), ges.getC_ex4(),
					ges.getHotges(), ges.getC_opnbnk(), ges.getC_bnkacc(), ges.getC_taxnum(), ges.getC_hlpmrk(), ges.getC_oth());
			// Only the first contact is stored, as default contact 'Y', and only when its name is
			// non-empty. In that case c_coneml, conman_conmbl and c_contel must each have an
			// element 0 as well.
			if (ges.getC_conman() != null && ges.getC_conman().length > 0 && ges.getC_conman()[0] != null && !"".equals(ges.getC_conman()[0])) {
				db.execUpdate("insert into tba_conman(c_gesnum,c_connam,c_deftflg,c_coneml,c_conmbl,c_offtel,c_condut) values(?,?,'Y',?,?,?,?)",
						gesnum, ges.getC_conman()[0], ges.getC_coneml()[0], ges.getConman_conmbl()[0], ges.getC_contel()[0], ges.getC_conduty());
			}
			return gesnum;
		} finally {
			db.disConnect();
		}
	}

	/**
	 * 新增一个联系人
	 * @param con 联系人的34项，顺序同getAllConDtl：0客户编号 1姓名 2默认联系人 3性别 5办公电话 6传真 8手机 11电邮 13部门 14职务
	 */
	public void addOneCon(String tenantID, String... con) throws SQLException {
		// Picks the ten stored values out of the positional array. con needs at least 15 entries
		// because the highest slot read is 14.
		Object[] values = new Object[CONDTLPOS.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = con[CONDTLPOS[i]];
		}
		//性别存为代码：0男 1女 2未定
		int sex = Arrays.asList("男", "女", "未定").indexOf(con[3]);
		if (sex >= 0) {
			values[3] = String.valueOf(sex);
		}
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			db.execUpdate("insert into tba_conman(" + String.join(",", CONDTLCOLS) + ") values(?,?,?,?,?,?,?,?,?,?)", values);
		} finally {
			db.disConnect();
		}
	}

	/**
	 * 客户的所有联系人
	 * @return HashMap，"TotalRecord"为每个联系人31项的ArrayList
	 */
	public HashMap getAllConDtl(String tenantID, String gesnum) throws SQLException {
		ArrayList total = new ArrayList();
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			ArrayList rows = db.execSQL("select " + String.join(",", CONDTLCOLS) + " from tba_conman where c_gesnum=?", CONDTLCOLS.length, gesnum);
			for (int r = 0; r < rows.size(); r++) {
				// Each contact fills a fresh 31-slot array of "", and its ten columns then go to
				// their CONDTLPOS slots. execSQL already turns SQL NULL into "", so toString is
				// never called on null.
				String[] one = new String[CONDTLSIZE];
				Arrays.fill(one, "");
				for (int i = 0; i < CONDTLPOS.length; i++) {
					one[CONDTLPOS[i]] = ((List) rows.get(r)).get(i).toString();
				}
				// Contacts are appended flat, not nested: two contacts give 62 entries, with the
				// second contact's email at 31+11 = 42.
				total.addAll(Arrays.asList(one));
			}
		} finally {
			db.disConnect();
		}
		HashMap hm = new HashMap();
		hm.put("TotalRecord", total);
		return hm;
	}

	/**
	 * 按逗号分隔的客户编号取客户
	 * @return 每个客户26项的ArrayList，其后紧跟它的联系人列表(每个联系人9项)
	 */
	public ArrayList getGesInfosByGesNumWithComma(String tenantID, String gesNums) throws SQLException {
		ArrayList result = new ArrayList();
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			// Each comma-separated number is trimmed and looked up on its own, so the output
			// follows input order. Unknown numbers add nothing, and a repeated number appears
			// twice: "A, B" yields [A row, A contacts, B row, B contacts].
			for (String gesnum : gesNums.split(",")) {
				addGesWithCons(db, result, db.execSQL("select " + GESCOLS + " from tba_gescod where c_gesnum=?", GESSIZE, gesnum.trim()));
			}
		} finally {
			db.disConnect();
		}
		return result;
	}

	/**
	 * 按建档日期取客户，结构同getGesInfosByGesNumWithComma
	 */
	public ArrayList getGesInfoByDateBetween(String tenantID, String beginDate, String endDate) throws SQLException {
		ArrayList result = new ArrayList();
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			// Both bounds are inclusive strings cast to date, so they must be in a form the
			// database accepts. Rows come back in customer-number order.
			addGesWithCons(db, result, db.execSQL("select " + GESCOLS + " from tba_gescod where c_setgesdat between cast(? as date) and cast(? as date) order by c_gesnum",
					GESSIZE, beginDate, endDate));
		} finally {
			db.disConnect();
		}
		return result;
	}

	/**
	 * Uses the caller's connection and leaves releasing it to the caller. For every customer row
	 * it adds the row, then one flat list of that customer's contacts at nine values each. The
	 * result therefore alternates row and list, and a customer without contacts is followed by an
	 * empty list. Contact j's field f sits at j*9+f.
	 */
	private void addGesWithCons(DBManipulation1 db, ArrayList result, ArrayList gess) throws SQLException {
		for (int i = 0; i < gess.size(); i++) {
			List ges = (List) gess.get(i);
			ArrayList cons = new ArrayList();
			// ges.get(0) is c_gesnum because it leads GESCOLS.
			ArrayList rows = db.execSQL("select " + CONCOLS + " from tba_conman where c_gesnum=?", CONSIZE, ges.get(0));
			for (int r = 0; r < rows.size(); r++) {
				cons.addAll((List) rows.get(r));
			}
			result.add(ges);
			result.add(cons);
		}
	}

	/**
	 * 客户编号(新增时)和客户名称是否已有
	 * @return ""为没有重复，否则为提示
	 */
	public String gesNamdupchk(String tenantID, String gesnum, String gesnam, String mode) throws SQLException {
		// In "add" mode the number must not be on any row; passing "" as the excluded customer
		// leaves out only rows with a blank number. Any other mode skips the number check.
		if ("add".equals(mode) && !"".equals(dupchk(tenantID, "tba_gescod", "c_gesnum", gesnum, "", ""))) {
			return "客户编号[" + gesnum + "]已经存在";
		}
		// The name check excludes the customer's own number, so saving an existing customer under
		// its current name is not reported.
		return dupchk(tenantID, "tba_gescod", "c_gesnam", gesnam, gesnum, "客户名称");
	}

	/**
	 * 客户的电邮、电话、其它电邮、手机和网址是否已被其他客户使用；id、fax、gestel在tba_gescod中没有栏位，不比较
	 */
	public String gesEmlandFaxdupchk(String tenantID, String gesnum, String id, String eml, String tratel, String fax, String gestel,
			String othereml, String conmbl, String web, String mode) throws SQLException {
		// Checked in this order, and the first clash found is returned; blank values are skipped
		// inside dupchk.
		String[][] chks = {{"c_eml", eml, "电邮"}, {"c_tratel", tratel, "电话"}, {"c_gesothereml", othereml, "其它电邮"},
				{"c_conmbl", conmbl, "手机"}, {"c_web", web, "网址"}};
		for (String[] chk : chks) {
			String dup = dupchk(tenantID, "tba_gescod", chk[0], chk[1], gesnum, chk[2]);
			if (!"".equals(dup)) {
				return dup;
			}
		}
		return "";
	}

	/**
	 * 备用电话是否已被其他客户使用
	 */
	public String gesEx5dupchk(String tenantID, String gesnum, String ex5, String mode) throws SQLException {
		return dupchk(tenantID, "tba_gescod", "c_ex5", ex5, gesnum, "备用电话");
	}

	/**
	 * 联系人电邮和传真是否已被其他客户的联系人使用
	 */
	public String gesconEmlandconFaxchk(String tenantID, String gesnum, String[] conemls, String[] confaxs, String mode) throws SQLException {
		// Null arrays count as empty. All emails are checked before any fax, and the first clash
		// is returned.
		for (String eml : conemls == null ? new String[0] : conemls) {
			String dup = conmanDupEmlChk(tenantID, eml, gesnum, mode);
			if (!"".equals(dup)) {
				return dup;
			}
		}
		for (String fax : confaxs == null ? new String[0] : confaxs) {
			String dup = conmanDupFaxChk(tenantID, fax, gesnum);
			if (!"".equals(dup)) {
				return dup;
			}
		}
		return "";
	}

	/**
	 * 联系人办公电话("offtel")或手机("movtel")是否已被其他客户的联系人使用
	 */
	public String conmanDupTelChk(String tenantID, String tel, String gesnum, String type) throws SQLException {
		// Any type other than "movtel", null included, checks the office phone.
		if ("movtel".equals(type)) {
			return dupchk(tenantID, "tba_conman", "c_conmbl", tel, gesnum, "联系人手机");
		}
		return dupchk(tenantID, "tba_conman", "c_offtel", tel, gesnum, "联系人办公电话");
	}

	/**
	 * 客户是否已有这个姓名的联系人
	 */
	public boolean conmanDupConChk(String tenantID, String gesnum, String connam) throws SQLException {
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			// Exact name match within this one customer; other customers' contacts are not looked
			// at.
			return db.execSQL("select 1 from tba_conman where c_gesnum=? and c_connam=?", 1, gesnum, connam).size() > 0;
		} finally {
			db.disConnect();
		}
	}

	/**
	 * Contacts of the same customer may share an email; only contacts under another customer
	 * number count as a clash.
	 */
	public String conmanDupEmlChk(String tenantID, String coneml, String gesnum, String mode) throws SQLException {
		return dupchk(tenantID, "tba_conman", "c_coneml", coneml, gesnum, "联系人电邮");
	}

	public String conmanDupFaxChk(String tenantID, String confax, String gesnum) throws SQLException {
		return dupchk(tenantID, "tba_conman", "c_confax", confax, gesnum, "联系人传真");
	}

	/**
	 * 值(空值不比)是否已在其他客户的table.col中
	 * @return ""为没有重复，否则为提示
	 */
	private String dupchk(String tenantID, String table, String col, String val, String gesnum, String label) throws SQLException {
		// Null or blank values never count as duplicates, so optional fields may stay empty on
		// many customers.
		if (val == null || "".equals(val.trim())) {
			return "";
		}
		DBManipulation1 db = new DBManipulation1("usr", tenantID);
		try {
			// table and col are joined into the SQL text, and every caller here passes fixed
			// names; the value and customer number go in as parameters. A null customer number is
			// compared as "".
			ArrayList rows = db.execSQL("select c_gesnum from " + table + " where " + col + "=? and c_gesnum<>?", 1, val.trim(), gesnum == null ? "" : gesnum);
			// Only the first matching customer is named. For example, label 网址 with value " A1 "
			// held by customer G7 gives "网址[A1]已被客户[G7]使用".
			return rows.size() == 0 ? "" : label + "[" + val.trim() + "]已被客户[" + ((List) rows.get(0)).get(0) + "]使用";
		} finally {
			db.disConnect();
		}
	}
}
