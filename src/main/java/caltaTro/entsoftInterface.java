/*
 * Receives an XML request in the entxml parameter, over GET or POST, takes five header and body
 * fields from it and hands them to entsoftSelectMsg, which checks them, runs the query and builds
 * the XML reply written back to the client. parseXML yields null for empty, unparsable or
 * incomplete input. That null is not treated as an error here but is passed on, and
 * entsoftSelectMsg turns it into a reply whose Status is 1. Each request gets its own
 * entsoftSelectMsg, so the servlet itself holds no request state.
 */
package caltaTro;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Servlet implementation class entsoftInterface
 */
public class entsoftInterface extends HttpServlet {
  
  private static final long serialVersionUID = 1L;

    /**
     * @see HttpServlet#HttpServlet()
     */
    public entsoftInterface() {
        super();
    }

  /* (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // The encoding has to be set before getParameter first reads the request, or a POSTed query
    // with non-ASCII text would be decoded with the container default.
    request.setCharacterEncoding("utf-8");
    response.setContentType("text/html;charset=utf-8");

    PrintWriter out = response.getWriter();
    StringBuffer result = new StringBuffer();
    String entxml = request.getParameter("entxml");
    // A missing parameter becomes the empty string, which sends parseXML into its null branch
    // instead of failing.
    entxml = (entxml == null) ? "" : entxml;
    
    //解析输入xml
    HashMap<String, String> cs = parseXML(entxml);
    result.append(getSelectedMsg(cs));
    
    out.println(result);
  }

  /* (non-Javadoc)
   * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    // POST is handled exactly like GET, so entxml may arrive as a query-string or form field.
    doGet(request, response);
  }
  
  /**
   * 解析输入xml
   * @param entxml String 输入xml字符串
   * @return HashMap 解析完的返回值
   */
  private HashMap<String, String> parseXML(String entxml) {
    // Stays null unless all five nodes are found; every failure path below returns null rather
    // than a partial map.
    HashMap<String, String> result = null;
    Document doc = null;
    Element oRoot;
    if(!"".equals(entxml)){
      try {
        SAXReader reader = new SAXReader();
        //禁止DOCTYPE，防止外部实体注入
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        doc = reader.read(new StringReader(entxml));
        oRoot=doc.getRootElement();       
        if(oRoot==null){
          return null;
        }
        // The XPath expressions are absolute, so the root must be GetInfoBySqlRequest; any other
        // root name makes these lookups null and the method returns null. Only the first matching
        // node of each path is used.
        Element Code=(Element)oRoot.selectSingleNode("/GetInfoBySqlRequest/Head/Code");
        Element AppID=(Element)oRoot.selectSingleNode("/GetInfoBySqlRequest/Head/AppID");
        Element AppPwd=(Element)oRoot.selectSingleNode("/GetInfoBySqlRequest/Head/AppPwd");
        Element SubmitTime=(Element)oRoot.selectSingleNode("/GetInfoBySqlRequest/Head/SubmitTime");
        Element GetInfoSql=(Element)oRoot.selectSingleNode("/GetInfoBySqlRequest/Body/GetInfoSql");
        
        // An element that is present but empty passes this check and is stored as ""; emptiness is
        // rejected later in entsoftSelectMsg.checkMsg.
        if(Code==null||AppID==null||AppPwd==null||SubmitTime==null||GetInfoSql==null){
          return null;
        }
        
        result = new HashMap<String, String>();
        // The null guards keep the map free of null values, so every key maps to a string.
        result.put("Code", (Code.getText()==null)?"":Code.getText());
        result.put("AppID", (AppID.getText()==null)?"":AppID.getText());
        result.put("AppPwd", (AppPwd.getText()==null)?"":AppPwd.getText());
        result.put("SubmitTime", (SubmitTime.getText()==null)?"":SubmitTime.getText());
        result.put("GetInfoSql", (GetInfoSql.getText()==null)?"":GetInfoSql.getText());
        
    } catch (DocumentException e) {
      // Parse errors are only logged to standard output and reported as null, the same as missing
      // fields.
      System.out.println("entsoftInterface.parseXML-->"+e);
      return null;
    } catch (SAXException e) {
      System.out.println("entsoftInterface.parseXML-->"+e);
      return null;
    }
    }else{
      return null;
    }
    return result;
  }
  
  /**
   * 获取返回xml字符串
   * @param cs HashMap 返回值
   * @return String 
   */
  private String getSelectedMsg(HashMap<String, String> cs) {
    // parseValue must run before getMsg, because getMsg decides between an error reply and a query
    // from the status that parseValue sets.
    entsoftSelectMsg msg = new entsoftSelectMsg();
    msg.parseValue(cs);
    return msg.getMsg();
  }

}
