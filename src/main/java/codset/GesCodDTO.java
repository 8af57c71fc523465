/*
 * Carries one customer form into CodSetSesBean.addOneGesCod. Single-value fields hold the
 * customer's own tba_gescod columns, while the String[] fields are parallel arrays with one entry
 * per contact. Every getter here is read by addOneGesCod. The creation date is not carried,
 * because the insert sets it to current_date.
 */
package codset;

import java.io.Serializable;

/**
 * 客户档案：客户和它的联系人(每个数组是一个联系人的一项)
 */
public class GesCodDTO implements Serializable {

	/**
	 * Picks the usr connection in addOneGesCod; DBConnectionManager does not use it to choose the
	 * database.
	 */
	private String tenantID;
	/**
	 * Trimmed before use. When blank and codedit is "Y", it is replaced by a generated number
	 * starting with "G".
	 */
	private String c_gesnum;
	private String c_gesnam;
	private String c_reg;
	private String c_add;
	private String c_pos;
	private String c_tratel;
	/**
	 * Contact names, one per contact. addOneGesCod stores only element 0, as the default contact,
	 * and only when that name is non-empty.
	 */
	private String[] c_conman;
	/**
	 * Contact emails, parallel to c_conman; element 0 becomes the first contact's c_coneml.
	 */
	private String[] c_coneml;
	/**
	 * Contact mobiles, parallel to c_conman and written to tba_conman.c_conmbl. Not the same as
	 * c_conmbl below, which is the customer's own mobile.
	 */
	private String[] conman_conmbl;
	/**
	 * Contact phones, parallel to c_conman; element 0 becomes the first contact's office phone,
	 * c_offtel.
	 */
	private String[] c_contel;
	private String[] c_conmsn;
	private String[] c_skype;
	/**
	 * Customer mobile in tba_gescod.c_conmbl, the column gesEmlandFaxdupchk checks under the label
	 * 手机.
	 */
	private String c_conmbl;
	private String c_eml;
	private String c_ecopro;
	private String c_bnkacc;
	private String c_opnbnk;
	private String c_taxnum;
	private String c_hlpmrk;
	private String c_oth;
	private String c_gestyp;
	private String c_geslev;
	private String c_gessrc;
	private String c_gesind;
	private String c_gestrkdft;
	private String c_gestrk;
	private String c_ex1;
	private String c_ex2;
	private String c_ex3;
	private String c_ex4;
	/**
	 * Written to tba_gescod.c_ex5, the column gesEx5dupchk checks as the spare phone.
	 */
	private String c_ex5;
	private String c_ex6;
	private String c_ex7;
	private String c_ex8;
	private String c_ex9;
	private String c_ex10;
	/**
	 * A single duty for the form, written as the first contact's c_condut.
	 */
	private String c_conduty;
	private String c_web;
	/**
	 * The property name has no c_ prefix but is written to column c_gesother; the same holds for
	 * fgstfnum (c_fgstfnum) and hotges (c_hotges).
	 */
	private String gesother;
	private String conmanother;
	private String gestel;
	private String c_othereml;
	private String c_gesothereml;
	/**
	 * "Y" turns on automatic numbering when c_gesnum is blank. Any other value, null included,
	 * keeps the number as given.
	 */
	private String codedit;
	private String fgstfnum;
	private String stfnum;
	private String addstate;
	private String id;
	private String c_gesprop;
	private String mailauth;
	private String hotges;

	public void setTenantID(String tenantID) { this.tenantID = tenantID; }
	public String getTenantID() { return tenantID; }
	public void setC_gesnum(String c_gesnum) { this.c_gesnum = c_gesnum; }
	public String getC_gesnum() { return c_gesnum; }
	public void setC_gesnam(String c_gesnam) { this.c_gesnam = c_gesnam; }
	public String getC_gesnam() { return c_gesnam; }
	public void setC_reg(String c_reg) { this.c_reg = c_reg; }
	public String getC_reg() { return c_reg; }
	public void setC_add(String c_add) { this.c_add = c_add; }
	public String getC_add() { return c_add; }
	public void setC_pos(String c_pos) { this.c_pos = c_pos; }
	public String getC_pos() { return c_pos; }
	public void setC_tratel(String c_tratel) { this.c_tratel = c_tratel; }
	public String getC_tratel() { return c_tratel; }
	public void setC_conman(String[] c_conman) { this.c_conman = c_conman; }
	public String[] getC_conman() { return c_conman; }
	public void setC_coneml(String[] c_coneml) { this.c_coneml = c_coneml; }
	public String[] getC_coneml() { return c_coneml; }
	public void setConman_conmbl(String[] conman_conmbl) { this.conman_conmbl = conman_conmbl; }
	public String[] getConman_conmbl() { return conman_conmbl; }
	public void setC_contel(String[] c_contel) { this.c_contel = c_contel; }
	public String[] getC_contel() { return c_contel; }
	public void setC_conmsn(String[] c_conmsn) { this.c_conmsn = c_conmsn; }
	public void setC_skype(String[] c_skype) { this.c_skype = c_skype; }
	public void setC_conmbl(String c_conmbl) { this.c_conmbl = c_conmbl; }
	public String getC_conmbl() { return c_conmbl; }
	public void setC_eml(String c_eml) { this.c_eml = c_eml; }
	public String getC_eml() { return c_eml; }
	public void setC_ecopro(String c_ecopro) { this.c_ecopro = c_ecopro; }
	public String getC_ecopro() { return c_ecopro; }
	public void setC_bnkacc(String c_bnkacc) { this.c_bnkacc = c_bnkacc; }
	public String getC_bnkacc() { return c_bnkacc; }
	public void setC_opnbnk(String c_opnbnk) { this.c_opnbnk = c_opnbnk; }
	public String getC_opnbnk() { return c_opnbnk; }
	public void setC_taxnum(String c_taxnum) { this.c_taxnum = c_taxnum; }
	public String getC_taxnum() { return c_taxnum; }
	public void setC_hlpmrk(String c_hlpmrk) { this.c_hlpmrk = c_hlpmrk; }
	public String getC_hlpmrk() { return c_hlpmrk; }
	public void setC_oth(String c_oth) { this.c_oth = c_oth; }
	public String getC_oth() { return c_oth; }
	public void setC_gestyp(String c_gestyp) { this.c_gestyp = c_gestyp; }
	public String getC_gestyp() { return c_gestyp; }
	public void setC_geslev(String c_geslev) { this.c_geslev = c_geslev; }
	public String getC_geslev() { return c_geslev; }
	public void setC_gessrc(String c_gessrc) { this.c_gessrc = c_gessrc; }
	public String getC_gessrc() { return c_gessrc; }
	public void setC_gesind(String c_gesind) { this.c_gesind = c_gesind; }
	public String getC_gesind() { return c_gesind; }
	public void setC_gestrkdft(String c_gestrkdft) { this.c_gestrkdft = c_gestrkdft; }
	public void setC_gestrk(String c_gestrk) { this.c_gestrk = c_gestrk; }
	public void setC_ex1(String c_ex1) { this.c_ex1 = c_ex1; }
	public void setC_ex2(String c_ex2) { this.c_ex2 = c_ex2; }
	public void setC_ex3(String c_ex3) { this.c_ex3 = c_ex3; }
	public void setC_ex4(String c_ex4) { this.c_ex4 = c_ex4; }
	public String getC_ex4() { return c_ex4; }
	public void setC_ex5(String c_ex5) { this.c_ex5 = c_ex5; }
	public String getC_ex5() { return c_ex5; }
	public void setC_ex6(String c_ex6) { this.c_ex6 = c_ex6; }
	public void setC_ex7(String c_ex7) { this.c_ex7 = c_ex7; }
	public void setC_ex8(String c_ex8) { this.c_ex8 = c_ex8; }
	public void setC_ex9(String c_ex9) { this.c_ex9 = c_ex9; }
	public void setC_ex10(String c_ex10) { this.c_ex10 = c_ex10; }
	public void setC_conduty(String c_conduty) { this.c_conduty = c_conduty; }
	public String getC_conduty() { return c_conduty; }
	public void setC_web(String c_web) { this.c_web = c_web; }
	public String getC_web() { return c_web; }
	public void setGesother(String gesother) { this.gesother = gesother; }
	public String getGesother() { return gesother; }
	public void setConmanother(String conmanother) { this.conmanother = conmanother; }
	public void setGestel(String gestel) { this.gestel = gestel; }
	public void setC_othereml(String c_othereml) { this.c_othereml = c_othereml; }
	public void setC_gesothereml(String c_gesothereml) { this.c_gesothereml = c_gesothereml; }
	public String getC_gesothereml() { return c_gesothereml; }
	public void setCodedit(String codedit) { this.codedit = codedit; }
	public String getCodedit() { return codedit; }
	public void setFgstfnum(String fgstfnum) { this.fgstfnum = fgstfnum; }
	public String getFgstfnum() { return fgstfnum; }
	public void setStfnum(String stfnum) { this.stfnum = stfnum; }
	public void setAddstate(String addstate) { this.addstate = addstate; }
	public void setId(String id) { this.id = id; }
	public void setC_gesprop(String c_gesprop) { this.c_gesprop = c_gesprop; }
	public void setMailauth(String mailauth) { this.mailauth = mailauth; }
	public void setHotges(String hotges) { this.hotges = hotges; }
	public String getHotges() { return hotges; }
}
