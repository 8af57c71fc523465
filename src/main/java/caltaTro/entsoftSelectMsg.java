/*
 * Checks one SQL-query request and answers it as an XML document. parseValue runs the checks in a
 * fixed order: field presence, then timestamp window and request code, then the AppID/AppPwd pair
 * against ts_app, then the query text. It stops at the first failure with status set to 1. getMsg
 * then either returns a header-only error reply or runs the query through getData and turns the
 * rows into XML with getStrXml. The request fields, dataPath, status and colnams are instance
 * state shared by these steps, so one instance serves one request.
 */
package caltaTro;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 *Title: entsoftSelectMsg.java
 *Description：获取返回值
 *
 */
public class entsoftSelectMsg {
  static Logger log=new Logger();
  String code=null;
  String appID=null;
  String appPwd=null;
  String submitTime=null;
  String getInfoSql=null;
  String dataPath=null; //获取数据库地址
  /**
   * 0 means every check passed; 1 means a failure. The value is echoed as the Status element of
   * the reply.
   */
  int status=0;
  /**
   * Filled by getData with column names in result-set order; getStrXml pairs entry i with value i
   * of each row.
   */
  ArrayList colnams=null;//用于存取数据结构的字段
  
  public boolean parseValue(HashMap<String, String> cs){
    // A null map comes from a failed parse; fields are set to "" so the error reply still has its
    // Head elements, written empty.
    if(cs==null){
      this.code = "";
      this.appID = "";
      this.appPwd = "";
      this.submitTime = "";
      this.getInfoSql = "";
      this.dataPath = "";
      status=1;
      return false;//发现异常
    }
    //解析输入信息
    if(!checkMsg(cs)){
      status=1;
      return false;//发现异常
    }
    //检查Head
    if(!checkHead()){
      status=1;
      return false;//发现异常
    }
    //检查签名
    if(!checkSign()){
      status=1;
      return false;//发现异常
    }        
    //检查SQL
    if(!checkSql()){
      status=1;
      return false;//发现异常
    }
    return true;
    
  }
  
  /**
   * 生成返回信息
   * @return String 返回xml字符串
   */
  public String getMsg(){
    String result = "";
    Document doc = null;
    getInfoSql=(getInfoSql==null)?"":getInfoSql;
    dataPath=(dataPath==null)?"enter":dataPath;
    // On any failed check no query runs; the reply carries Head with Status 1 and an empty Infos
    // element.
    if(status==1){
      doc = getStrXml(null,null);
      result = doc.asXML();
      return result;
    }
    doc = getData(); 
    result = doc.asXML();
    return result;
  }
  
 /**
  * 解析需要的信息
  * @param cs HashMap 输入信息
  * @return boolean
	 */
  private boolean checkMsg(HashMap<String, String> cs) {
    this.code = cs.get("Code");
    this.appID = cs.get("AppID");
    this.appPwd = cs.get("AppPwd");
    this.submitTime = cs.get("SubmitTime");
    this.getInfoSql = cs.get("GetInfoSql");
    // Only empty strings are rejected here; the map built by parseXML never holds null values.
    if("".equals(code)||"".equals(appID)||"".equals(appPwd)||"".equals(submitTime)||"".equals(getInfoSql)){
      status=1;
      return false;
    }
    return true;
  }
  /**
   * 检查Head
   * @return boolean
   */
  private boolean checkHead() {
    //检查时间
//  yyyyMMddHHmmssSSS
    SimpleDateFormat sdf = new SimpleDateFormat("",Locale.SIMPLIFIED_CHINESE);
    // The timestamp is 17 digits: year, month, day, hour, minute, second and millisecond.
    sdf.applyPattern("yyyyMMddHHmmssSSS");          //日期格式
    Date req;//请求
    try {
    req = sdf.parse(this.submitTime);
    Date res = new Date();
    long result = res.getTime()-req.getTime();
    // The request must be at most 60 seconds old and not in the future: stamped 30000 ms ago gives
    // 30000 and passes, 61000 ms ago gives 61000 and fails, and a time ahead of the server gives a
    // negative value and fails.
    if(result>60000||result<0){
      this.status=1;
      return false;
    }
  } catch (ParseException e) {
    this.status=1;
    System.out.println("entsoftSelectMsg.checkHead()"+e.getMessage());
    e.printStackTrace();
    return false;
  } 

    // Code selects the database: Entgetinfosysbysql maps to enter, Entgetinfousrbysql to usr; any
    // other code leaves dataPath null and is rejected below.
    if("Entgetinfosysbysql".equals(this.code)){
      this.dataPath="enter";
    }else if("Entgetinfousrbysql".equals(this.code)){
      this.dataPath="usr";
    }
    if(this.dataPath==null){
      status=1;
      return false;
    }
    return true;
  }
  /**
   * 检查签名
   * @return boolean
   */
  private boolean checkSign() {
    DBManipulation1 conn = null;
    try{
      // quote doubles each single quote inside the values, so an AppID of o'k becomes the literal
      // 'o''k'.
      String sql ="SELECT c_appname FROM \"DBA\".\"ts_app\" where c_appid='"+quote(this.appID)+"' and c_key='"+quote(this.appPwd)+"';";
      conn=new DBManipulation1("enter");
      List<List> result = conn.execSQL(sql, 1);
      // The credentials count only when exactly one ts_app row matches; no rows or several rows
      // both fail.
      if(result==null||!(result.size()==1)){
        this.status=1;
        return false;
      }
    }catch(SQLException e ){
      this.status=1;
      System.out.println("entsoftSelectMsg.checkSign()-->SQLException"+e.getMessage());
      e.printStackTrace();
      return false;
  }catch(Exception e ){
      this.status=1;
      System.out.println("entsoftSelectMsg.checkSign()-->Exception"+e.getMessage());
      e.printStackTrace();
      return false;
    }finally{
      try {
        // If the DBManipulation1 constructor threw, conn is null and this call throws, which the
        // catch below handles. A return inside finally replaces whatever the try block returned.
        conn.disConnect();
      } catch (Exception e) {
        this.status=1;
        e.printStackTrace();
        return false;
      }
    }
    return true;
  }
  /**
   * 转义SQL字符串常量中的单引号
   * @param value String 原始值
   * @return String 转义后的值
   */
  private static String quote(String value) {
    // Null passes through unchanged, and the string concatenation in checkSign then writes it as
    // the text null.
    return (value==null)?null:value.replace("'", "''");
  }
  /**
   * 检查SQL
   * @return boolean
   */
  private boolean checkSql() {    
    String sqlL = this.getInfoSql.toLowerCase();
    // The tests are plain substring matches on the lowercased text, so besides keywords they also
    // match inside names: select asset from t is rejected because it contains set.
    if(!sqlL.startsWith("select")||sqlL.contains("delete")||sqlL.contains("drop")||sqlL.contains("create")||sqlL.contains("update")||sqlL.contains("alter")||sqlL.contains("set")){
      this.status = 1;
      return false;
    }
    return true;
  }
  
  /**
   * 数据库获取数据
   * @return Document 结果
   */
  private Document getData() {
    //从数据库中读取数据
    DBConnectionManager manager = DBConnectionManager.getInstance();
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    List<List> result = null;
    Document doc = null;
    ResultSetMetaData metaData = null;
    try {
      new DBManipulation1(dataPath).disConnect();//建库，库脚本同时建只读用户
      // dataPath is enter or usr at this point, so the pool name becomes enter.read or usr.read.
      conn = manager.getConnection(dataPath + ".read");//调用方的SQL只以只读用户执行
      stmt = conn.createStatement();
      rs = stmt.executeQuery(this.getInfoSql);

      metaData = rs.getMetaData();// 获取结果集的表结构
      // 获取字段的数量以及属性
      this.colnams = new ArrayList();
      // JDBC column indexes start at 1; colnams is 0-based, which is why rows are read with i + 1.
      for (int i = 1; i <= metaData.getColumnCount(); i++) {
        String colnam = metaData.getColumnName(i);
        colnams.add(colnam);
      }
      // 获取数据，保存到result中
      int len = this.colnams.size();
      result = new ArrayList<List>();
      List row;
      while (rs.next()) {
        row = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
          // Every column is read with getString, so all values reach the XML as text; an SQL NULL
          // stays null here and becomes an empty element in getStrXml.
          row.add(rs.getString(i + 1));

        }
        result.add(row);
      }
      // 获取String类的xml
      doc = getStrXml(result, this.colnams);
    }catch(SQLException e1){
      // status is set before getStrXml so the error reply shows Status 1.
      this.status=1;
      doc = getStrXml(null,null);
      System.out.println("entsoftSelectMsg.getData()-->SQLException--1===="+e1.getMessage());
      
    }finally{
      try {
        if (rs != null) {   
          rs.close();         
          rs = null;          
      }                       
      if (stmt != null) {     
          stmt.close();       
          stmt = null;        
      }                       
      if (conn != null) {     
          conn.close();       
          conn = null;        
      }                       
      } catch (SQLException e2) {   
          this.status=1;
          doc = getStrXml(null,null);
          System.out.println("entsoftSelectMsg.getData()-->SQLException--2===="+e2.getMessage());
          // A close failure replaces even a document already built from rows, because this return
          // in finally overrides the one below.
          return doc;
      }           
    }
    return doc;
  }
  /**
   * 获取返回字符串
   * @param result List 数据库返回值
   * @param al ArrayList 字段相关数据
   * @return Document xml文档
   */
  private Document getStrXml(List<List> result, ArrayList al) {
    Document doc=null;
    try {
      doc = DocumentHelper.createDocument();
      doc.setXMLEncoding("UTF-8");
      Element GetInfoBySqlResponse = doc.addElement("GetInfoBySqlResponse");
      Element Head = GetInfoBySqlResponse.addElement("Head");
      Head.addElement("Code").addText((this.code==null)?"":this.code);
      Head.addElement("AppID").addText((this.appID==null)?"":this.appID);
      Head.addElement("RequestTime").addText((this.submitTime==null)?"":this.submitTime);
      //生成返回时间
      SimpleDateFormat sdf = new SimpleDateFormat("",Locale.SIMPLIFIED_CHINESE);
      sdf.applyPattern("yyyyMMddHHmmssSSS");
      String rep = sdf.format(new Date());
      Head.addElement("ResponseTime").addText(rep);
      // Written from the field at build time, so a failure in getData shows 1 only because status
      // was set before this call.
      Head.addElement("Status").addText(Integer.toString(this.status));
      
      Element Body = GetInfoBySqlResponse.addElement("Body");
      Element Infos = Body.addElement("Infos");
      // Infos stays empty when result or al is null or when the query returned no rows.
      if(result!=null){
        /*获取数据库数据*/        
        if(al!=null){
          if(result.size()>0){
             for(List data : result){
               Element InfoD = Infos.addElement("Info");
               for(int i=0;i<data.size();i++){
                 // Column names that are null or empty fall back to a positional name: an unnamed
                 // third column becomes column2.
                 String colum = (al.get(i)==null)?"column"+i:("".equals(al.get(i)))?"column"+i:al.get(i).toString().trim();
                 String re = (data.get(i)==null)?"":data.get(i).toString().trim();
                 // The column name becomes the element name; if it is not a valid XML name,
                 // addElement throws and the catch below replaces the whole reply.
                 InfoD.addElement(colum).addText(re);
               }
            }
           
          }
        }
      }
    } catch (Exception se) {
      this.status=1;
      // The retry passes nulls, so it builds only the Head and an empty Infos, with Status now 1.
      doc = getStrXml(null,null);
      System.out.println("entsoftSelectMsg.getStrXml()-->===="+se.getMessage());
      return doc;
    }
    
    return doc;
  }
}
