/*
 * Syncs products, product categories, product pictures, custom-column settings and sales orders
 * with the collaboration side. Local rows are read and rebuilt as SQL statements, which go in a
 * map under "Code" and "Info" to EnterCOMessage.doPostMsg; the text of "Status" in the reply's
 * "head" map is returned. getCOOrder also takes orders back from the reply and writes them into
 * the local contract tables. Each public method except getCRMGesByCOGes first checks coSwitch,
 * which the constructors load from the COMESSAGESWITCH option, and does nothing unless it equals
 * "Y". Methods that read the database open their own DBManipulation1 connection and close it in a
 * finally block.
 */
package caltaTro;

import common.db.DBManipulation1;
import common.utils.Utils;

import enterbean.BillNum;
import enterbean.EntAsp;

import enterepknl.OptSesEJBBean;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 协同中交易相关操作
 */
public class EnterCOTrade {

	/**
	 * Reads option values for both constructors and getCOOrderSql, and stores the last order sync
	 * time in getCOOrder.
	 */
	private OptSesEJBBean optSesEJB;
	String coSwitch = "N";//协同开关参数，如果值为N则表示协同开关被关闭，那么协同消息将不被处理
	/**
	 * Tenant used by the methods without a tenantID parameter (getCOProSql, syncToCO, lockCOOrder,
	 * saveOrUpdateOrder, getCRMGesByCOGes, getProCusSql); it stays "" with the no-argument
	 * constructor.
	 */
	private String tenantID = "";
	
	//初始化协同开关参数
	public EnterCOTrade(){
		// If creating the bean or reading the option throws, coSwitch keeps "N". A null option
		// value also turns sending off, because the checks accept only the exact string "Y".
		try{
			optSesEJB = new OptSesEJBBean();
			coSwitch = optSesEJB.getOptVal("", "COMESSAGESWITCH");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the no-argument constructor, but reads the switch for the given tenant and keeps
	 * that tenant for later queries.
	 */
	public EnterCOTrade(String tenantID){
		try{
			this.tenantID = tenantID;
			optSesEJB = new OptSesEJBBean();
			coSwitch = optSesEJB.getOptVal(tenantID, "COMESSAGESWITCH");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * stat picks the message code: 0 gives "CO010031", 1 gives "CO010011", 2 gives "CO010021". Any
	 * other value returns "" without sending. The statements come from getCOProCatSql, and a null
	 * reply gives "-1".
	 */
	public String updCOProCat(String tenantID,List<String> proNums,int stat){
		if(!"Y".equals(coSwitch)){
			return "";
		}
		String statRes = "";
		String code = null;
		HashMap coHM = new HashMap();
		try{
			if(stat==0){//删除
				code = "CO010031";
			}else if(stat==1){//新增
				code = "CO010011";
			}else if(stat==2){//修改
				code = "CO010021";
			}else{
				return statRes;
			}
			coHM.put("Code", code);
			// An empty list is still sent when no category rows match or the read fails.
			List arrLst = getCOProCatSql(tenantID,proNums,stat);
			coHM.put("Info", arrLst);
			HashMap reMap = EnterCOMessage.doPostMsg(coHM);
			if(reMap!=null){
				// A reply without a "head" map makes head.get throw; the catch then returns the
				// empty status.
				HashMap head = (HashMap)reMap.get("head");
				statRes = head.get("Status")==null?"":head.get("Status").toString();
			}else{
				statRes = "-1";
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Exception in EnterCOTrade->updCOProCat:"+e.getMessage());
		}
		return statRes;
	}

	//stat:0-删除，1-新增，2-修改
	private List<String> getCOProCatSql(String tenantID,List<String> proNums,int stat) {
		DBManipulation1 manager = null;
		List rows = new ArrayList();
		List<String> arrLst = new ArrayList<String>();
		// This array sets both the select list and the insert column list, so row values line up
		// with the insert columns by position; its length is also the column count given to
		// execSQL.
		String[] strCols = new String[]{"c_clsnum","c_clsnam","c_clslbl","c_clsmotnum","c_clsinnnum","c_shareflag"};
		String sqlCol ="";
		for(String s:strCols){
			sqlCol +=s+",";
		}
		// Drops the trailing comma, e.g. "c_clsnum,c_clsnam," becomes "c_clsnum,c_clsnam".
		sqlCol = sqlCol.substring(0,sqlCol.length()-1);
		// For ["A","B"] this builds " in('A','B')"; a null or empty list gives " in('')" so the
		// statement stays well formed.
		String strTmp = " in(";
		if(proNums!=null && proNums.size()>0){
			for(String s : proNums){
				strTmp +="'"+Utils.pasteStr(s)+"',";
			}
			strTmp = strTmp.substring(0,strTmp.length()-1);
		}else{
			strTmp +="''";
		}
		strTmp +=")";
		try {
			// The connection is opened for every stat, although the delete case does not query.
			manager = new DBManipulation1("usr",tenantID);
			String sqlSelect = "";
			String strSql="";//插入
			if(stat==0){//删除
				// Deleting needs no read: one statement covers all requested numbers.
				strSql = "delete from tba_goocls where c_clsnum "+strTmp;
				arrLst.add(strSql);
			}else if(stat==1){//插入
				// Inserting sends the current local rows, one insert per row found, so numbers
				// with no local row send nothing.
				sqlSelect = "select "+sqlCol+" from tba_goocls where c_clsnum "+strTmp;
				rows = manager.execSQL(sqlSelect,strCols.length);
				for(int r=0;r<rows.size();r++){
					List row = (List)rows.get(r);
					strSql = "insert into tba_goocls("+sqlCol+") values(";//插入
					for(int k=0;k<row.size();k++){
						// A null column is sent as '' rather than SQL NULL.
						String s= row.get(k)==null?"":row.get(k).toString();
						//单引号处理
						s = Utils.pasteStr(s);
						strSql +="'"+s+"',";
					}
					strSql = strSql.substring(0, strSql.length()-1);
					strSql += ")";
					arrLst.add(strSql);
				}
			}else if(stat==2){//修改   先删除后插入
				sqlSelect = "select "+sqlCol+" from tba_goocls where c_clsnum "+strTmp;
				rows = manager.execSQL(sqlSelect,strCols.length);
					for(int k=0;k<rows.size();k++){
						List row = (List)rows.get(k);
						// Each row gives a delete by its own c_clsnum followed by its insert, and
						// the pair is added in that order so the delete comes first.
						strSql = "delete from tba_goocls where c_clsnum in('"+row.get(0)+"')";//删除
						String strSql2 = "insert into tba_goocls("+sqlCol+") values(";//插入
						for(int j=0;j<row.size();j++){
							String s= row.get(j)==null?"":row.get(j).toString();
							//单引号处理
							s = Utils.pasteStr(s);
							strSql2 +="'"+s+"',";
						}
						strSql2 = strSql2.substring(0, strSql2.length()-1);
						strSql2 += ")";
						arrLst.add(strSql);
						arrLst.add(strSql2);
					}
			}
		} catch (Exception e) {
			// On failure the statements built so far are still returned and sent.
			System.out.println("Exception in EnterCOTrade->getCOProCatSql:"+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				if(manager!=null)manager.disConnect();
			}catch(Exception te){}
		}
		return arrLst;
	}
	
	/**
	 * Codes follow updCOProCat with the CO02 prefix. Empty numbers are skipped, but if any number
	 * yields an empty statement the method returns "" and sends nothing. A null or empty list
	 * still sends a message with no "Info".
	 */
	public String updCOPro(List<String> proNums,int stat){
		if(!"Y".equals(coSwitch)){
			return "";
		}
		HashMap coHM = new HashMap();
		String statRes = "";
		String code = null;
		if(stat==0){//删除
			code = "CO020031";
		}else if(stat==1){//新增
			code = "CO020011";
		}else if(stat==2){//修改
			code = "CO020021";
		}else{
			return statRes;
		}
		coHM.put("Code", code);
		if(proNums!=null&&proNums.size()>0){
			ArrayList arr = new ArrayList();
			for(int i=0;i<proNums.size();i++){
				String proNum = proNums.get(i)==null?"":proNums.get(i).toString();
				if("".equals(proNum))continue;
				String strSql = getCOProSql(proNum, stat);
				if(strSql==null||"".equals(strSql)){
					return statRes;
				}
				// Updates come back as "delete ... --division-- insert ..." and are split here
				// into two list entries, delete first.
				if(strSql.contains("--division--")){
					String []strs = strSql.split("--division--");
					for(String s:strs){
						arr.add(s);
					}
				}else{
					arr.add(strSql);
				}
			}
			coHM.put("Info", arr);
		}
		HashMap reMap = EnterCOMessage.doPostMsg(coHM);
		if(reMap!=null){
			HashMap head = (HashMap)reMap.get("head");
			statRes = head.get("Status")==null?"":head.get("Status").toString();
		}else{
			statRes = "-1";
		}
		return statRes;
	}
	
	/**
	 * Returns one statement string for a product in tba_goocod, or "" when the number is empty,
	 * stat is unknown or the row cannot be read.
	 */
	private String getCOProSql(String proNum, int stat) {
		DBManipulation1 manager = null;
		String sql = "";
		ArrayList rows=null;
		ArrayList row=null;
		// Index of c_upddat in the column list, found while joining the names, so an empty value
		// there is sent as SQL null instead of ''.
		int upddatCol = -1;
		
		if(stat==0){//删除
			if(proNum!=null&&!"".equals(proNum)){
				// Delete builds its statement without touching the database.
				sql = "DELETE FROM tba_goocod WHERE c_goonum in ('"+Utils.pasteStr(proNum)+"');";
			}
			return sql;
		}else if(stat==1){//新增
			if(proNum!=null&&!"".equals(proNum)){
				String sqlCol = "";
				String value ="";
				String sqlSelect = "SELECT ";
				// The fixed list from getCOColumn sets both the selected columns and the insert
				// columns, in the same order.
				ArrayList<String> column = getCOColumn("pro");
				for(int i=0;i<column.size();i++){
					String colNam = column.get(i).toString();
					sqlCol+=colNam;
					if(i!=column.size()-1){
						sqlCol +=",";
					}
					if("c_upddat".equals(colNam)){
						upddatCol = i;
					}
				}
				sqlSelect +=sqlCol+" FROM tba_goocod WHERE c_goonum='"+Utils.pasteStr(proNum)+"';";
				try {
					manager = new DBManipulation1("usr",tenantID);
					rows = manager.execSQL(sqlSelect, column.size());
					// Only the first row is used. With no row, rows.get(0) throws, value stays ""
					// and the empty result makes updCOPro stop without sending.
					row = (ArrayList)rows.get(0);
					for(int k=0;k<row.size();k++){
						String colVal = row.get(k).toString();
						// With the "pro" list c_upddat is at index 8, so an empty value at k = 8
						// becomes unquoted null and every other value is quoted.
						if(k==upddatCol && "".equals(colVal)){
							value += "null";
						}else{
							value += "'"+Utils.pasteStr(colVal)+"'";
						}
						if(k<row.size()-1){
							value +=",";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					try{
						if(manager!=null)manager.disConnect();
					}catch(Exception te){}
				}
				// The insert is built only when both the values and the column list are non-empty.
				if(!"".equals(value)&&!"".equals(sqlCol)){
					sql = "INSERT INTO tba_goocod ("+sqlCol+") VALUES ("+value+");";
				}
			}
			return sql;
		}else if(stat==2){//修改
			if(proNum!=null&&!"".equals(proNum)){
				String sqlSelect = "SELECT ";
				String sqlCol = "";
				String value = "";
				ArrayList<String> column = getCOColumn("pro");
				for(int i=0;i<column.size();i++){
					String colNam = column.get(i).toString();
					sqlCol+=colNam;
					if(i!=column.size()-1){
						sqlCol +=",";
					}
					if("c_upddat".equals(colNam)){
						upddatCol = i;
					}
				}
				sqlSelect +=sqlCol+" FROM tba_goocod WHERE c_goonum='"+Utils.pasteStr(proNum)+"'";
				try{
					manager = new DBManipulation1("usr",tenantID);
					rows = manager.execSQL(sqlSelect, column.size());
					row = (ArrayList)rows.get(0);
					for(int k=0;k<row.size();k++){
						String colVal = row.get(k).toString();
						if(k==upddatCol && "".equals(colVal)){
							value += "null";
						}else{
							value += "'"+Utils.pasteStr(colVal)+"'";
						}
						if(k<row.size()-1){
							value +=",";
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					try{
						if(manager!=null)manager.disConnect();
					}catch(Exception te){}
				}
				if(!"".equals(value)){
					// The marker joins the delete and insert into one string; updCOPro splits them
					// apart again.
					sql = "delete from tba_goocod where c_goonum='"+Utils.pasteStr(proNum)+"' --division-- ";
					sql += "insert into tba_goocod("+sqlCol+") values("+value+")";
				}
			}
			return sql;
		}else{
			return sql;
		}
	}

	/**
	 * stat 0 and 1 both use "CO020041" and 2 uses "CO020021"; other values return "". Update
	 * statements go under "Info" and picture payloads under "PicData", each added only when
	 * non-empty.
	 */
	public String picCh(String tenantID,List<String> proNums,int stat){
		if(!"Y".equals(coSwitch)){
			return "";
		}
		HashMap coHM = new HashMap();
		String statRes = "";
		if(stat!=0 && stat!=1 && stat!=2){
			return statRes;
		}
		String code = "CO020041";
		if(stat==2){//修改
			code = "CO020021";
		}
		coHM.put("Code", code);
		if(proNums!=null&&proNums.size()>0){
			ArrayList proSql = new ArrayList();
			ArrayList picData = new ArrayList();
			for(int i=0;i<proNums.size();i++){
				String proNum = proNums.get(i)==null?"":proNums.get(i).toString();
				if("".equals(proNum))continue;
				// When the picture column cannot be read, the returned map is empty, its sql reads
				// as "", and the whole call returns "" without sending.
				HashMap hm = getPicChSql(tenantID,proNum, stat);
				if(hm!=null){
					String strSql = hm.get("sql")==null?"":hm.get("sql").toString();
					if(strSql==null||"".equals(strSql)){
						return statRes;
					}
					proSql.add(strSql);
					HashMap picd = (HashMap)hm.get("picd");
					if(picd!=null)picData.add(picd);
				}
			}
			if(proSql.size()>0)coHM.put("Info", proSql);
			if(picData.size()>0)coHM.put("PicData", picData);
		}
		HashMap reMap = EnterCOMessage.doPostMsg(coHM);
		if(reMap!=null){
			HashMap head = (HashMap)reMap.get("head");
			statRes = head.get("Status")==null?"":head.get("Status").toString();
		}else{
			statRes = "-1";
		}
		return statRes;
	}
	
	/**
	 * Reads c_gooimg for one product and rebuilds it as an update statement. For stat 0 or 1 it
	 * also returns a "picd" map with the product number and the picture files' contents.
	 */
	private HashMap getPicChSql(String tenantID,String proNum, int stat) {
		DBManipulation1 manager = null;
		String sql = "";
		ArrayList rows=null;
		ArrayList row=null;
		HashMap result = new HashMap();
		
		String value = "";
		String sqlSelect = "SELECT c_gooimg FROM tba_goocod WHERE c_goonum='"+Utils.pasteStr(proNum)+"';";
		try{
				manager = new DBManipulation1("usr",tenantID);
				rows = manager.execSQL(sqlSelect, 1);
				row = (ArrayList)rows.get(0);
				// A null c_gooimg makes toString throw, which takes the catch path and returns the
				// empty map.
				value = row.get(0).toString();
		}catch (Exception e) {
				e.printStackTrace();
				return result;//取不到图片时不发送
		}finally{
				try{
					if(manager!=null)manager.disConnect();
				}catch(Exception te){}
		}
		sql = "UPDATE tba_goocod SET c_gooimg ='"+Utils.pasteStr(value)+"' WHERE c_goonum='"+Utils.pasteStr(proNum)+"';";
		result.put("sql", sql);
		//Add picData
		if(stat!=2){//非修改
			HashMap picd = new HashMap();
			picd.put("proNum", proNum);
			// A null base path becomes "" and a present one is trimmed before file paths are built
			// from it.
			String entsoftpath = EntAsp.getEntsoftPath(tenantID);
			if (entsoftpath == null) {
				entsoftpath = "";
			} else {
				entsoftpath = entsoftpath.trim();
			}
			if(!"".equals(value)){
				// c_gooimg holds picture file names separated by ";", each looked up in the
				// product's own folder.
				String[] picNams = value.split(";");
				ArrayList picArr = new ArrayList();
				for(String picNam:picNams){
					if(picNam ==null)continue;
					// For base "base/", product "P1" and name "a.jpg" this gives
					// "base/Entsoft/enterdoc.war/goocodimg/P1/a.jpg"; files that do not exist are
					// skipped.
					String path = entsoftpath+"Entsoft/enterdoc.war/goocodimg/"+proNum+"/"+picNam;
					File f = new File(path);
					if(f.exists()){
						// Each existing file becomes a map with "PicName" and the string from
						// Utils.getImageStr under "Pic".
						String picBase64 = Utils.getImageStr(path);
						HashMap hm = new HashMap();
						hm.put("PicName", picNam);
						hm.put("Pic", picBase64);
						picArr.add(hm);
					}
				}
				// picd is sent even without "pics" when no name was stored or none of the files
				// exist.
				if(picArr.size()>0)picd.put("pics", picArr);
			}
			result.put("picd", picd);
		}
		return result;
	}
	
	/**
	 * Returns true only when the switch is on and the contract has both a non-empty c_ordernum and
	 * a non-empty c_cogesnum, which saveOrUpdateOrder fills for orders it inserts. Query errors
	 * give false.
	 */
	public boolean syncToCO(String c_id) {
		//如果开关关闭，那么直接返回false
		boolean flag = false;
		if(!"Y".equals(coSwitch)){
			return flag;
		}
		DBManipulation1 manager = null;
		String strSql = "";
		List rows = new ArrayList();
		try {
			manager = new DBManipulation1("usr",tenantID);
			strSql = "select 1 from tbt_salecontracth where c_contractnum='"+Utils.pasteStr(c_id)+"' "+
			"and isnull(c_ordernum,'')<>'' and isnull(c_cogesnum,'')<>''";
			rows = manager.execSQL(strSql,1);
			if(rows!=null&&rows.size()>0){//协同来的单据
				flag = true;
			}
		} catch (Exception e) {
			System.out.println("Exception in EnterCOTrade->syncToCO:"+e.getMessage());
		}finally{
			try{
				if(manager!=null)manager.disConnect();
			}catch(Exception te){
				te.printStackTrace();
			}
		}
		return flag;
	}
	
	//锁定协同端订单：更新协同端订单状态
	public String lockCOOrder(String c_id,String fromSta,String toSta) {
	    //如果开关关闭，那么直接返回空
		if(!"Y".equals(coSwitch)){
			return "";
		}
	    // The local contract's c_ordernum is looked up here. The update built from it is not run
	    // locally but sent for the other side.
	    String code="CO030021";
		String statRes = "";
		HashMap coHM = new HashMap();
		DBManipulation1 manager = null;
		String strSql = "";
		List rows = new ArrayList();
		try {
			manager = new DBManipulation1("usr",tenantID);
			String c_ordernum = "";//订单号
			strSql = "select c_ordernum from tbt_salecontracth where c_contractnum='"+Utils.pasteStr(c_id)+"'";
			rows = manager.execSQL(strSql,1);
			if(rows!=null&&rows.size()>0){
				List t = (List)rows.get(0);
				// With no matching contract, c_ordernum stays "" and the update targets
				// c_contractnum=''.
				c_ordernum = t.get(0)==null?"":t.get(0).toString().trim();
			}
			// The fromSta guard changes only orders still in that status; e.g. fromSta "" and
			// toSta "1" updates rows whose status is null or empty.
			String sql = "update tbt_gesordh set c_status='"+Utils.pasteStr(toSta)+"' where c_contractnum='"+Utils.pasteStr(c_ordernum)+"' and isnull(c_status,'')='"+Utils.pasteStr(fromSta)+"'";
			List arrLst = new ArrayList();
			arrLst.add(sql);
			coHM.put("Code", code);
			coHM.put("Info", arrLst);
			Map reMap = EnterCOMessage.doPostMsg(coHM);
			if(reMap!=null){
				Map head = (Map) reMap.get("head");
				statRes = head.get("Status")==null?"":head.get("Status").toString();
			}else{
				statRes = "-1";
			}
		} catch (Exception e) {
			System.out.println("Exception in EnterCOTrade->lockCOOrder:"+e.getMessage());
		}finally{
			try{
				if(manager!=null)manager.disConnect();
			}catch(Exception te){
				te.printStackTrace();
			}
		}
		return statRes;
	}
	
	//同步协同端订单
	public String getCOOrder(List<String>proNums,String strWhere){
		//如果开关关闭，那么直接返回空
		if(!"Y".equals(coSwitch)){
			return "";
		}
		// Sends a select for unprocessed orders, saves the orders returned in the reply body, and
		// moves the sync start time forward only when both steps report "0".
		String statRes = "";
		String code = "CO030011";
		HashMap coHM = new HashMap();
		try {
			coHM.put("Code", code);
			List<String> arrLst = getCOOrderSql(proNums, strWhere);
			coHM.put("Info", arrLst);
			// Taken before posting, so the next run's window starts when this request was made
			// rather than after the reply is saved.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String getTime = format.format(new Date());
			Map reMap = EnterCOMessage.doPostMsg(coHM);
			if(reMap!=null){
				Map head = (Map) reMap.get("head");
				Map body = (Map) reMap.get("body");
				statRes = head.get("Status")==null?"":head.get("Status").toString();
				List headMsg = null;
				List info = null;
				String synFlag = "";
				if(body!=null){
					headMsg = (List)body.get("headMsg");
					info = (List)body.get("infos");
					// saveOrUpdateOrder also returns "0" when the body lists no headers or no
					// details.
					synFlag = saveOrUpdateOrder(headMsg,info);
				}
				if("0".equals(statRes)&&"0".equals(synFlag)){//两个同时成功，取当前成功时间作为下次同步起始时间
					// Written under tenant "", the same key getCOOrderSql reads.
					optSesEJB.setOptCurVal("", "COORDERLASTUPDTIME", getTime);
				}
			}else{
				statRes = "-1";
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in EnterCOTrade->getCOOrder");
		}
		return statRes;
	}

	/**
	 * Builds one select over tbt_gesordh; it is sent in "Info" and not run locally.
	 */
	private List<String> getCOOrderSql(List<String> proNums,String strWhere) {
		List<String> arrLst = new ArrayList<String>() ;
		strWhere = strWhere==null?"":strWhere;//strWhere应是条件（例：" and tbt_gesordh.c_ordernum like '%%'"）
		// The subquery adds the customer name from tba_gescod next to each order's customer code.
		String colstr = "c_contractnum,c_gesnum,(select c_gesnam from tba_gescod where c_gesnum in(tbt_gesordh.c_gesnum)) as c_gesnam,c_crtdate,c_status,c_remark,c_modifydate";
		String strTmp = "";
		if(proNums!=null&&proNums.size()>0){
			strTmp = " and tbt_gesordh.c_contractnum in(";
			for(String s:proNums){
				strTmp +="'"+Utils.pasteStr(s)+"',";
			}
			strTmp = strTmp.substring(0,strTmp.length()-1);
			strTmp +=")";
		}else{
			// With no order numbers the like '%%' clause keeps the statement's shape while leaving
			// the contract-number filter open.
			strTmp = " and tbt_gesordh.c_contractnum like '%%'";
		}
		try {
			String lastTime = optSesEJB.getOptVal("", "COORDERLASTUPDTIME");
			if(lastTime == null || "".equals(lastTime.trim())){
				// The first sync, with no time stored, starts from this fixed early date.
				lastTime = "1900-01-01";
			}
			// For ["S1"] and an empty strWhere this selects orders with empty status, modified
			// after the stored time, with c_contractnum in('S1').
			String strSql = "select "+colstr+" from tbt_gesordh where isnull(tbt_gesordh.c_status,'')='' " +
					" and tbt_gesordh.c_modifydate>'"+lastTime+"' "+strTmp+strWhere;
			arrLst.add(strSql);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in EnterCOTrade->getCOOrderSql");
		}
		return arrLst;
	}
	
	/**
	 * head and detail are lists of maps from the reply. Each header is matched to a local contract
	 * by c_ordernum and updated or inserted, then every detail line is inserted. Returns "0" for
	 * success, including empty input, and "1" on any exception.
	 */
	private String saveOrUpdateOrder(List head,List detail){
		DBManipulation1 manager = null;
		List tmpLst = new ArrayList();
		String strSql = "";
		String gooCls = " c_goonam,c_ex2,c_ex3,c_refsalpri ";//查询货品信息
		// Index of c_refsalpri in gooCls. The four goods columns are written to the first four
		// names in detailCol, and c_amt is added last.
		int otherpricePosition = 3;//定义c_otherprice字段位置
		String[] detailCol = new String[]{"c_gooname","c_gooengname","c_standard","c_otherprice","c_amt"};
		String strDetailCol = "";//订单明细字段
		for(int i=0;i<detailCol.length;i++){
			strDetailCol +=","+detailCol[i];
		}
		try {
			manager = new DBManipulation1("usr",tenantID);
			// Empty input counts as success so getCOOrder still advances the sync time; the
			// connection opened above is closed by the finally block.
			if(head==null|| detail==null ||head.size()<=0 || detail.size()<=0){
				return "0";//0:成功，1:失败
			}
			//保存订单主表
			for(int i = 0;i<head.size();i++){
				Map item = (Map)head.get(i);
				String gescontractnum = item.get("c_contractnum").toString();//单据号
				String gesnum = item.get("c_gesnum").toString();//CO客户代码
				// Gives "number;name", or " ; " when no local customer matches; splitting " ; "
				// yields two blanks, so the blank number makes the remote name be used.
				String sgesnum = getCRMGesByCOGes(gesnum);
				gescontractnum = Utils.pasteStr(gescontractnum);
				gesnum = Utils.pasteStr(gesnum);
				String c_gesnum = sgesnum.split(";")[0];//CRM客户代码
				String c_gesnam = sgesnum.split(";")[1];//CRM客户名称
				String c_cogesnam = item.get("c_gesnam").toString();
				if (c_gesnum==null || "".equals(c_gesnum.trim())){
					c_gesnam=c_cogesnam;
				}
				c_gesnum = Utils.pasteStr(c_gesnum);
				c_gesnam = Utils.pasteStr(c_gesnam);
				String crtdate = Utils.pasteStr(item.get("c_crtdate").toString());//创建日期
				String status = Utils.pasteStr(item.get("c_status").toString());
				String remark = item.get("c_remark").toString();//备注
				//单引号处理
			    remark = Utils.pasteStr(remark);
				strSql = "select c_contractnum from tbt_salecontracth where c_ordernum='"+gescontractnum+"'";
				tmpLst = manager.execSQL(strSql,1);
				if(tmpLst!=null&&tmpLst.size()>0){
					//修改
					strSql = "update tbt_salecontracth set c_gesnum='"+c_gesnum+"',c_gesnam='"+c_gesnam+"',"+
							 "c_createdate='"+crtdate+"',c_status='"+status+"',c_remark='"+remark+"' "+
							 " where c_ordernum='"+gescontractnum+"'";
					manager.execUpdate(strSql);
					// An existing contract loses all its detail lines so the detail loop below
					// re-creates them from the reply.
					strSql = "delete from tbt_salecontractd where c_contractnum=(select c_contractnum from  tbt_salecontracth where c_ordernum='"+gescontractnum+"')";
					manager.execUpdate(strSql);
				}else{
					//插入
					BillNum be = new BillNum();
					// When the first element of the BillNum result is "A", the second becomes the
					// new contract number; otherwise the remote number is reused.
					Vector v = be.getBillNumSe("T0105");
					String contractnum = "1";
					if("A".equals(v.get(0))){
						contractnum = v.get(1).toString();
					}else{
						contractnum = gescontractnum;
					}
					strSql = "insert into tbt_salecontracth(c_contractnum,c_ordernum,c_gesnum,c_gesnam,c_stfnum,c_createdate,c_status,c_remark,c_cogesnum) "+
							 "values('"+contractnum+"','"+gescontractnum+"','"+c_gesnum+"','"+c_gesnam+"','','"+crtdate+"','','"+remark+"','"+gesnum+"')";
					manager.execUpdate(strSql);
				}
			}
			
			//保存订单明细表
			for(int i = 0;i<detail.size();i++){
				Map info = (Map)detail.get(i);
				String c_seqno =info.get("c_seqno").toString();//订单1-显示为1
				// Keeps the text after the last "-", e.g. "ORD1-3" becomes "3"; with no dash
				// lastIndexOf is -1 and the whole value is kept.
				c_seqno = c_seqno.substring(c_seqno.lastIndexOf("-")+1,c_seqno.length());
				c_seqno = Utils.pasteStr(c_seqno);
				String c_contractnum = Utils.pasteStr(info.get("c_contractnum").toString());//单据号
				String c_goonum = Utils.pasteStr(info.get("c_goonum").toString());//货品编号
				String c_qty= Utils.pasteStr(info.get("c_qty").toString());//数量 tbt_salecontractd 其它写入
				String c_remark = info.get("c_remark").toString();//备注
				//单引号处理
				c_remark = Utils.pasteStr(c_remark);
				strSql = "select "+gooCls+" from tba_goocod where c_goonum='"+c_goonum+"'";
				// gooCls splits into 4 names, which is the column count execSQL expects.
				tmpLst = manager.execSQL(strSql,gooCls.split(",").length);
				String detailColValue = "";
				String c_amt = "0";//金额
				if(tmpLst!=null&&tmpLst.size()>0){
					List t = (List)tmpLst.get(0);//取c_goonam、c_ex2、c_ex3、c_refsalpri
					String c_otherprice = t.get(otherpricePosition)==null?"0":t.get(otherpricePosition).toString();
					try{
						// Amount is quantity times c_refsalpri, e.g. 5 and 2.5 give "12.5"; an
						// unparsable number leaves "0".
						c_amt = String.valueOf(Double.parseDouble(c_qty)*Double.parseDouble(c_otherprice));
					}catch(Exception e){e.printStackTrace();}
					for(int j=0;j<t.size();j++){
						String detailValue = t.get(j)==null?"":t.get(j).toString();
						//单引号处理
						detailValue = Utils.pasteStr(detailValue);
						detailColValue +=",'"+detailValue+"'";
					}
					detailColValue +=",'"+c_amt+"'";
				}
				// The contract number comes from a subquery on c_ordernum, so headers must be
				// saved in the loop above first. c_orderid is the 1-based position in the whole
				// detail list, and goods columns are left out when the product is not in
				// tba_goocod.
				strSql = "insert into tbt_salecontractd(c_seqno,c_contractnum,c_goonum,c_otherqty,c_remark,c_pic,c_orderid" +
						("".equals(detailColValue)?"":strDetailCol) +")"+//本地没有的货品不写货品栏位
						" values('"+c_seqno+"',(select c_contractnum from tbt_salecontracth where c_ordernum='"+c_contractnum+"'),"+
						"'"+c_goonum+"','"+c_qty+"','"+c_remark+"','1',"+(i+1)+detailColValue+")";
				manager.execUpdate(strSql);
			}
			return "0";//0:成功，1:失败
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in EnterCOTrade->saveOrUpdateOrder:"+e.getMessage());
			return "1";
		}finally{
			try{
				if(manager!=null)manager.disConnect();
			}catch(Exception te){
				te.printStackTrace();
			}
		}
	}
	
	/**
	 * c_coid may hold several remote codes separated by ";", so the four patterns match the whole
	 * value or a value containing the code beside a separator, e.g. "A1;B2" matches "B2". The
	 * first matching row is used.
	 */
	public String getCRMGesByCOGes(String coGesnum){
		List tmpLst = new ArrayList();
		String gesnum = " ; ";
		DBManipulation1 manager = null;
		coGesnum = coGesnum==null?"":Utils.pasteStr(coGesnum.trim());
		try {
			manager = new DBManipulation1("usr",tenantID);
			String strSql = "select c_gesnum,c_gesnam from tba_gescod where c_coid='"+coGesnum+"' "+
			" or c_coid like '%"+coGesnum+";%' "+
			" or c_coid like '%;"+coGesnum+"%' "+
			" or c_coid like '%;"+coGesnum+";%'";
			tmpLst = manager.execSQL(strSql,2);
			if(tmpLst!=null&&tmpLst.size()>0){
				List tmp = (List)tmpLst.get(0);
				gesnum = tmp.get(0)+";"+tmp.get(1);//CRM客户(供应商)编号+客户名称
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in EnterCOTrade->getCRMGesByCOGes");
		}finally{
			try{
				if(manager!=null)manager.disConnect();
			}catch(Exception te){
				te.printStackTrace();
			}
		}
		return gesnum;
	}
	
	/**自定义栏位(品牌)
	 * 传入模块号，类别，附加条件  
	 * modnum：模块号（默认为A0309_cust）
	 * c_clsnum:类别（默认为空）
	 * strWhere：附加条件（默认为空）
	 */
	public String updProCuscls(String modnum,String clsnum,String strWhere){
		if(!"Y".equals(coSwitch)){
			return "";
		}
		String statRes = "";//返回状态值
		String code = "CO020051";//协同代码
		HashMap coHM = new HashMap();
		// A null module becomes "A0309_cust" and a null class or condition becomes "", so both
		// lookups share these defaults.
		modnum = modnum==null?"A0309_cust":modnum.trim();
		clsnum = clsnum==null?"":clsnum.trim();
		strWhere = strWhere==null?"":strWhere;
		try {
			coHM.put("Code", code);//参数协同代码
			List arrLst = getProCusSql(modnum,clsnum,strWhere);
			coHM.put("Info", arrLst);//参数查询出的字段结果
			HashMap reMap = EnterCOMessage.doPostMsg(coHM);
			if(reMap!=null){
				HashMap head = (HashMap)reMap.get("head"); 
				statRes = head.get("Status")==null?"":head.get("Status").toString();
			}else{
				statRes = "-1";
			}
		} catch (Exception e) {
			System.out.println("Exception in EnterCOTrade->updProCuscls:"+e.getMessage());
			e.printStackTrace();
		}
		return statRes;
	}
	
	/**
	 * Reads custom-column definitions for one module and class from ts_moddspqry on the "enter"
	 * connection, and turns each row into an update keyed by c_colnum.
	 */
	private List<String> getProCusSql(String modnum,String clsnum,String strWhere) {
		List arrLst = new ArrayList();
		List rows = new ArrayList();
		modnum = modnum==null?"A0309_cust":modnum.trim();
		clsnum = clsnum==null?"":clsnum.trim();
		strWhere = strWhere==null?"":strWhere;
		String[] cols = new String[]{"c_colnum","c_colcurnam","c_colenam","c_openflg","c_inputtyp","c_datatyp"};
		String strCol = "";
		for(String s:cols){//拼接strCol的字段
			strCol +=s+",";
		}
		strCol = strCol.substring(0,strCol.length()-1);
		DBManipulation1 manager = null;
		try {
			manager = new DBManipulation1("enter",tenantID);
			String strSql = "select "+strCol+" from ts_moddspqry where c_modnum='"+Utils.pasteStr(modnum)+"' "+
					"and isnull(c_clsnum,'')='"+Utils.pasteStr(clsnum)+"' "+strWhere;
			rows = manager.execSQL(strSql, cols.length);
			for(int k=0;k<rows.size();k++){
				List row = (List)rows.get(k);
				String tmpSql = " update ts_moddspqry set ";
				// j starts at 1 because index 0 is c_colnum, used in the where clause rather than
				// in the set list.
				for(int j=1;j<cols.length;j++){
					String value = row.get(j)==null?"":row.get(j).toString().trim();
					//单引号处理
					value = Utils.pasteStr(value);
					tmpSql +=cols[j] + "='"+value+"',";
				}
				tmpSql = tmpSql.substring(0, tmpSql.length()-1);
				// A row ("C1","x",...) ends as "update ts_moddspqry set c_colcurnam='x',... where
				// c_colnum in('C1')".
				tmpSql +=" where  c_colnum in('"+row.get(0).toString()+"')";
				arrLst.add(tmpSql);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in EnterCOTrade->getProCusSql");
		}finally{
			try{
					if(manager!=null)manager.disConnect();
			}catch(Exception te){
				te.printStackTrace();
			}
		}
		return arrLst;
	}	
	
	/**
	 * "pro" gives 56 product column names with c_upddat at index 8. "proClas" gives the six
	 * category columns in the same order as getCOProCatSql, and any other name returns null.
	 */
	private ArrayList<String> getCOColumn(String tabNam){
		ArrayList<String> column = null;
		if("pro".equals(tabNam)){
			column = new ArrayList<String>();
			column.add("c_goonum");
			column.add("c_clsnum");
			column.add("c_goonam");
			column.add("c_ex2");
			column.add("c_goodes");
			column.add("c_othunt");
			column.add("c_refsalpri");
			column.add("c_gooimg");
			column.add("c_upddat");
			column.add("c_ex3");  //品牌同步
			column.add("c_ex6");
			column.add("c_ex20");
			column.add("c_ex23");
			column.add("c_ex24");
			column.add("c_ex25");
			column.add("c_sampleprice"); //样品价
			column.add("c_moq"); //MOQ
			column.add("c_moqprice"); //MOQ价格
			column.add("c_refsalpri3"); //标准价3
			column.add("c_packmode"); //包装方式
			column.add("c_salpri1cursys"); //标准价1币别	  	                                            
			column.add("c_salpri2cursys"); //标准价2币别
			column.add("c_salpri3cursys"); //标准价3币别
			column.add("c_estandard");
			column.add("c_epackmode");
			column.add("c_egoodes");
			
			column.add("c_ex31");
			column.add("c_ex32");
			column.add("c_ex33");
			column.add("c_ex34");
			column.add("c_ex35");
			column.add("c_ex36");
			column.add("c_ex37");
			column.add("c_ex38");
			column.add("c_ex39");
			column.add("c_ex40");
			column.add("c_ex41");
			column.add("c_ex42");
			column.add("c_ex43");
			column.add("c_ex44");
			column.add("c_ex45");
			column.add("c_ex46");
			column.add("c_ex47");
			column.add("c_ex48");
			column.add("c_ex49");
			column.add("c_ex50");
			column.add("c_ex51");
			column.add("c_ex52");
			column.add("c_ex53");
			column.add("c_ex54");
			column.add("c_ex55");
			column.add("c_ex56");
			column.add("c_ex57");
			column.add("c_ex58");
			column.add("c_ex59");
			column.add("c_ex60");
		}else if("proClas".equals(tabNam)){
			column = new ArrayList<String>();
			column.add("c_clsnum");
			column.add("c_clsnam");
			column.add("c_clslbl");
			column.add("c_clsmotnum");
			column.add("c_clsinnnum");
			column.add("c_shareflag");
		}
		return column;
	}
}
