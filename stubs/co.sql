-- CO系统替身(stand-in)的数据库：EnterCOTrade发来的语句所用的表
CREATE TABLE IF NOT EXISTS tba_goocls (c_clsnum VARCHAR PRIMARY KEY, c_clsnam VARCHAR, c_clslbl VARCHAR, c_clsmotnum VARCHAR, c_clsinnnum VARCHAR,
	c_shareflag VARCHAR);
CREATE TABLE IF NOT EXISTS tba_goocod (c_goonum VARCHAR PRIMARY KEY, c_clsnum VARCHAR, c_goonam VARCHAR, c_ex2 VARCHAR, c_goodes VARCHAR,
	c_othunt VARCHAR, c_refsalpri VARCHAR, c_gooimg VARCHAR, c_upddat TIMESTAMP, c_ex3 VARCHAR, c_ex6 VARCHAR, c_ex20 VARCHAR, c_ex23 VARCHAR,
	c_ex24 VARCHAR, c_ex25 VARCHAR, c_sampleprice VARCHAR, c_moq VARCHAR, c_moqprice VARCHAR, c_refsalpri3 VARCHAR, c_packmode VARCHAR,
	c_salpri1cursys VARCHAR, c_salpri2cursys VARCHAR, c_salpri3cursys VARCHAR, c_estandard VARCHAR, c_epackmode VARCHAR, c_egoodes VARCHAR,
	c_ex31 VARCHAR, c_ex32 VARCHAR, c_ex33 VARCHAR, c_ex34 VARCHAR, c_ex35 VARCHAR, c_ex36 VARCHAR, c_ex37 VARCHAR, c_ex38 VARCHAR, c_ex39 VARCHAR,
	c_ex40 VARCHAR, c_ex41 VARCHAR, c_ex42 VARCHAR, c_ex43 VARCHAR, c_ex44 VARCHAR, c_ex45 VARCHAR, c_ex46 VARCHAR, c_ex47 VARCHAR, c_ex48 VARCHAR,
	c_ex49 VARCHAR, c_ex50 VARCHAR, c_ex51 VARCHAR, c_ex52 VARCHAR, c_ex53 VARCHAR, c_ex54 VARCHAR, c_ex55 VARCHAR, c_ex56 VARCHAR, c_ex57 VARCHAR,
	c_ex58 VARCHAR, c_ex59 VARCHAR, c_ex60 VARCHAR);
CREATE TABLE IF NOT EXISTS ts_moddspqry (c_colnum VARCHAR PRIMARY KEY, c_colcurnam VARCHAR, c_colenam VARCHAR, c_openflg VARCHAR,
	c_inputtyp VARCHAR, c_datatyp VARCHAR);
CREATE TABLE IF NOT EXISTS tba_gescod (c_gesnum VARCHAR PRIMARY KEY, c_gesnam VARCHAR);
CREATE TABLE IF NOT EXISTS tbt_gesordh (c_contractnum VARCHAR PRIMARY KEY, c_gesnum VARCHAR, c_crtdate VARCHAR, c_status VARCHAR,
	c_remark VARCHAR, c_modifydate TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE IF NOT EXISTS tbt_gesordd (c_contractnum VARCHAR, c_seqno VARCHAR, c_goonum VARCHAR, c_qty VARCHAR, c_remark VARCHAR);
