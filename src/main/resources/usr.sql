-- usr库：客户、联系人、人员、限制建档地址、商品、商品分类、供应商、销售合同
CREATE SCHEMA IF NOT EXISTS "DBA";
CREATE SEQUENCE IF NOT EXISTS "DBA".seq_gesnum;
CREATE TABLE IF NOT EXISTS "DBA".tba_gescod (c_gesnum VARCHAR PRIMARY KEY, c_gesnam VARCHAR, c_reg VARCHAR, c_conmbl VARCHAR, c_pos VARCHAR,
	c_add VARCHAR, c_tratel VARCHAR, c_ex5 VARCHAR, c_eml VARCHAR, c_gesothereml VARCHAR, c_gesother VARCHAR, c_setgesdat DATE, c_web VARCHAR,
	c_fgstfnum VARCHAR, c_ecopro VARCHAR, c_gesind VARCHAR, c_gessrc VARCHAR, c_gestyp VARCHAR, c_geslev VARCHAR, c_ex4 VARCHAR, c_hotges VARCHAR,
	c_opnbnk VARCHAR, c_bnkacc VARCHAR, c_taxnum VARCHAR, c_hlpmrk VARCHAR, c_oth VARCHAR, c_coid VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".tba_conman (c_gesnum VARCHAR, c_connam VARCHAR, c_deftflg VARCHAR, c_consex VARCHAR, c_offtel VARCHAR,
	c_confax VARCHAR, c_conmbl VARCHAR, c_coneml VARCHAR, c_condep VARCHAR, c_condut VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".tba_stfcod (c_stfnum VARCHAR PRIMARY KEY, c_stfnam VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".tba_lmtgeseml (c_eml VARCHAR PRIMARY KEY);
CREATE TABLE IF NOT EXISTS "DBA".tba_goocls (c_clsnum VARCHAR, c_clsnam VARCHAR, c_clslbl VARCHAR, c_clsmotnum VARCHAR, c_clsinnnum VARCHAR,
	c_shareflag VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".tba_goocod (c_goonum VARCHAR PRIMARY KEY, c_clsnum VARCHAR, c_goonam VARCHAR, c_ex2 VARCHAR, c_goodes VARCHAR,
	c_othunt VARCHAR, c_refsalpri VARCHAR, c_gooimg VARCHAR, c_upddat TIMESTAMP, c_ex3 VARCHAR, c_ex6 VARCHAR, c_ex20 VARCHAR, c_ex23 VARCHAR,
	c_ex24 VARCHAR, c_ex25 VARCHAR, c_sampleprice VARCHAR, c_moq VARCHAR, c_moqprice VARCHAR, c_refsalpri3 VARCHAR, c_packmode VARCHAR,
	c_salpri1cursys VARCHAR, c_salpri2cursys VARCHAR, c_salpri3cursys VARCHAR, c_estandard VARCHAR, c_epackmode VARCHAR, c_egoodes VARCHAR,
	c_ex31 VARCHAR, c_ex32 VARCHAR, c_ex33 VARCHAR, c_ex34 VARCHAR, c_ex35 VARCHAR, c_ex36 VARCHAR, c_ex37 VARCHAR, c_ex38 VARCHAR, c_ex39 VARCHAR,
	c_ex40 VARCHAR, c_ex41 VARCHAR, c_ex42 VARCHAR, c_ex43 VARCHAR, c_ex44 VARCHAR, c_ex45 VARCHAR, c_ex46 VARCHAR, c_ex47 VARCHAR, c_ex48 VARCHAR,
	c_ex49 VARCHAR, c_ex50 VARCHAR, c_ex51 VARCHAR, c_ex52 VARCHAR, c_ex53 VARCHAR, c_ex54 VARCHAR, c_ex55 VARCHAR, c_ex56 VARCHAR, c_ex57 VARCHAR,
	c_ex58 VARCHAR, c_ex59 VARCHAR, c_ex60 VARCHAR,
	c_ciqgoonum VARCHAR, c_unit VARCHAR, c_priunit VARCHAR, c_qty20 VARCHAR, c_qty40 VARCHAR, c_hqty40 VARCHAR, c_refsalpri2 VARCHAR,
	c_packsize VARCHAR, c_long VARCHAR, c_width VARCHAR, c_high VARCHAR, c_vol VARCHAR, c_boxnw VARCHAR, c_boxgw VARCHAR, c_wunit VARCHAR,
	c_splnum VARCHAR, c_splquotedate VARCHAR, c_periods VARCHAR, c_refpurpri VARCHAR, c_largeqprice VARCHAR, c_cisampleprice VARCHAR,
	c_splgoonum VARCHAR, c_splgoonam VARCHAR, c_splmoq VARCHAR, c_vatrat VARCHAR, c_taxrebaterat VARCHAR, c_credat TIMESTAMP, c_creman VARCHAR,
	c_updman VARCHAR, c_remark VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".tba_splcod (c_splnum VARCHAR PRIMARY KEY, c_splnam VARCHAR, c_splothnam VARCHAR, c_reg VARCHAR, c_credat DATE,
	c_splind VARCHAR, c_sqltyp VARCHAR, c_contel VARCHAR, c_tratel VARCHAR, c_add VARCHAR, c_pos VARCHAR, c_web VARCHAR, c_eml VARCHAR,
	c_hlpmrk VARCHAR, c_credrat VARCHAR, c_ecopro VARCHAR, c_opnbnk VARCHAR, c_bnkacc VARCHAR, c_taxnum VARCHAR, c_usrspl VARCHAR, c_otheml VARCHAR,
	c_othtratel VARCHAR, c_splsrc VARCHAR, c_spllev VARCHAR, c_oth VARCHAR, c_conman VARCHAR, c_condut VARCHAR, c_conmbl VARCHAR,
	c_conbirthday VARCHAR, c_conhometel VARCHAR, c_conbirthdayremind VARCHAR, c_conworktel VARCHAR, c_conothtel VARCHAR, c_conmanadd VARCHAR,
	c_conkidney VARCHAR, c_conmannot VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".tbt_salecontracth (c_contractnum VARCHAR PRIMARY KEY, c_ordernum VARCHAR, c_gesnum VARCHAR, c_gesnam VARCHAR,
	c_stfnum VARCHAR, c_createdate VARCHAR, c_status VARCHAR, c_remark VARCHAR, c_cogesnum VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".tbt_salecontractd (c_seqno VARCHAR, c_contractnum VARCHAR, c_goonum VARCHAR, c_otherqty VARCHAR,
	c_remark VARCHAR, c_pic VARCHAR, c_orderid VARCHAR, c_gooname VARCHAR, c_gooengname VARCHAR, c_standard VARCHAR, c_otherprice VARCHAR,
	c_amt VARCHAR);
-- entsoftInterface的查询以只读用户reader执行
CREATE USER IF NOT EXISTS reader PASSWORD 'reader';
GRANT SELECT ON SCHEMA "DBA" TO reader;
