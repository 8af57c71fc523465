-- enter库：应用、选项、自定义栏位、单据编号、租户
CREATE SCHEMA IF NOT EXISTS "DBA";
CREATE TABLE IF NOT EXISTS "DBA".ts_app (c_appid VARCHAR PRIMARY KEY, c_key VARCHAR, c_appname VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".ts_opt (c_tenantid VARCHAR, c_optnum VARCHAR, c_curval VARCHAR, PRIMARY KEY (c_tenantid, c_optnum));
CREATE TABLE IF NOT EXISTS "DBA".ts_moddspqry (c_modnum VARCHAR, c_clsnum VARCHAR, c_colnum VARCHAR, c_colcurnam VARCHAR, c_colenam VARCHAR,
	c_openflg VARCHAR, c_inputtyp VARCHAR, c_datatyp VARCHAR);
CREATE TABLE IF NOT EXISTS "DBA".ts_billnum (c_billtyp VARCHAR PRIMARY KEY, c_autmak VARCHAR, c_curnum INT DEFAULT 0);
CREATE TABLE IF NOT EXISTS "DBA".ts_asp (c_aspcod VARCHAR PRIMARY KEY, c_entsoftpath VARCHAR);
-- entsoftInterface的查询以只读用户reader执行：可读除ts_app(应用密码)外的表
CREATE USER IF NOT EXISTS reader PASSWORD 'reader';
GRANT SELECT ON "DBA".ts_opt, "DBA".ts_moddspqry, "DBA".ts_billnum, "DBA".ts_asp TO reader;
