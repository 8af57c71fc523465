/*
 * Builds the Ent04101 reply: for each Body element it looks up the comma-separated customer
 * numbers in GesNums through EntOpenServiceInfo and renders each customer's fields and contacts as
 * XML. The header echoes the request's app ID, code, priority, submit time, corp ID and version.
 * executeCommand must run before getResult, which returns null until then. Any exception during
 * parsing, lookup or rendering replaces the whole body with ResultCode 1 and sets status -1.
 */
package caltaTro;

import enterbean.EntSys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 根据接口编码Ent04101和客户编号，获取对应客户信息及联系人信息。
 */
public class CustomServiceInterface implements IWebServiceInterface{

	protected static String jbossPath = EntSys.getJbossPath();
	Date date = new Date();	
	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	/**
	 * Formatted once at construction as 17 digits, year through milliseconds. The response time
	 * therefore records when the handler was built, not when executeCommand ran.
	 */
	private String nDate = sdf.format(date);
 	
	protected Logger log = Logger.getLogger(getClass().getName());
	private RequestInfo rfo;
	private ResponseInfo res; 
	private EntOpenServiceInfo openInfo;
	// 构造函数,得到请求信息
	public CustomServiceInterface(RequestInfo rfo) {

		this.rfo = rfo;	 
		this.openInfo = new EntOpenServiceInfo();
			
	}
 
	/**
	 * 执行
	 */
	public void executeCommand() {
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		String respBodyResult = "";  
		// The caller's corp ID is the tenant key for the customer lookup and is also echoed into
		// the response header.
		String asp_cod = rfo.getHead().getCorpID();
		resph.setAppID(rfo.getHead().getAppID());
		resph.setCode(rfo.getHead().getCode());
		resph.setPriority(rfo.getHead().getPriority());
		resph.setRequestTime(rfo.getHead().getSubmitTime());
		resph.setResponseTime(nDate);
		resph.setCorpID(asp_cod);
		resph.setVersion(rfo.getHead().getVersion());

		try{
	 		String reqBody = rfo.getBody();
	  		StringBuilder respBody = new StringBuilder();
	  		// Wrapping the body in a reqBody root lets it hold several top-level elements and
	  		// still parse as one document. Malformed XML throws and yields the failure reply.
	  		Document doc = DocumentHelper.parseText("<?xml version=\"1.0\" encoding=\"utf-8\"?><reqBody>"+reqBody+"</reqBody>");
	 		// //Body matches Body elements at any depth. Each one produces one Gess block, so two
	 		// Body elements give two Gess blocks in document order.
	 		List list = doc.selectNodes("//Body");
	 		
 			Iterator it = list.iterator();
 			
 		 	while(it.hasNext()){
 		 		Element numGrpElement = (Element)it.next();		 		
 		 		
 		 		respBody.append("<Gess>");
 		 		// A missing or empty GesNums still emits an empty Gess block rather than being
 		 		// skipped.
 		 		if(numGrpElement.elementText("GesNums")==null || "".equals(numGrpElement.elementText("GesNums"))){
 		
 		 		}else{
 		 				//对GesNums进行处理，分割处理
 	 		 		ArrayList alst = openInfo.gesInfoByGesNumGrp(asp_cod,numGrpElement.elementText("GesNums"));
 	 		 		// The list is consumed in pairs: a customer's 26-item field list, then its
 	 		 		// contact list. Each outer iteration therefore advances this iterator twice.
 	 		 		Iterator gesInfoItr = alst.iterator();
 	 		 		
 	 		 		while(gesInfoItr.hasNext()){
 	 		 			ArrayList oneGesInfo = (ArrayList)gesInfoItr.next();
 	 		 			
 	 		 			respBody.append("<Ges>");
 	 		 			// Fields are read by fixed positions 0 to 25. Free-text values go in CDATA
 	 		 			// so their characters need no escaping, while codes, phones and dates are
 	 		 			// written raw.
 	 		 			respBody.append("<Gesnum>").append(oneGesInfo.get(0).toString()).append("</Gesnum>");
 	 		 	 		respBody.append("<Gesnam><![CDATA[").append(oneGesInfo.get(1).toString()).append("]]></Gesnam>");
 	 		 	 		respBody.append("<Reg><![CDATA[").append(oneGesInfo.get(2).toString()).append("]]></Reg>");
 	 		 	 		respBody.append("<Contel>").append(oneGesInfo.get(3).toString()).append("</Contel>");
 	 		 	 		respBody.append("<Pos>").append(oneGesInfo.get(4).toString()).append("</Pos>");
 	 		 	 		respBody.append("<Add><![CDATA[").append(oneGesInfo.get(5).toString()).append("]]></Add>");
 	 		 	 		respBody.append("<Tratel>").append(oneGesInfo.get(6).toString()).append("</Tratel>");
 	 		 	 		respBody.append("<Bktratel>").append(oneGesInfo.get(7).toString()).append("</Bktratel>");
 	 		 	 		respBody.append("<Eml><![CDATA[").append(oneGesInfo.get(8).toString()).append("]]></Eml>");
 	 		 	 		respBody.append("<Othereml><![CDATA[").append(oneGesInfo.get(9).toString()).append("]]></Othereml>");
 	 		 	 		respBody.append("<Gesother><![CDATA[").append(oneGesInfo.get(10).toString()).append("]]></Gesother>");
 	 		 	 		respBody.append("<Setgesdat>").append(oneGesInfo.get(11).toString()).append("</Setgesdat>");
 	 		 	 		respBody.append("<Web><![CDATA[").append(oneGesInfo.get(12).toString()).append("]]></Web>");
 	 		 	 		respBody.append("<Owner><![CDATA[").append(oneGesInfo.get(13).toString()).append("]]></Owner>");
 	 		 	 		respBody.append("<Ecopro><![CDATA[").append(oneGesInfo.get(14).toString()).append("]]></Ecopro>");
 	 		 	 		respBody.append("<Gesind><![CDATA[").append(oneGesInfo.get(15).toString()).append("]]></Gesind>");
 	 		 	 		respBody.append("<Gessrc><![CDATA[").append(oneGesInfo.get(16).toString()).append("]]></Gessrc>");
 	 		 	 		respBody.append("<Gestyp><![CDATA[").append(oneGesInfo.get(17).toString()).append("]]></Gestyp>");
 	 		 	 		respBody.append("<Geslev>").append(oneGesInfo.get(18).toString()).append("</Geslev>");
 	 		 	 		respBody.append("<CredRat><![CDATA[").append(oneGesInfo.get(19).toString()).append("]]></CredRat>");
 	 		 	 		respBody.append("<GoodInt>").append(oneGesInfo.get(20).toString()).append("</GoodInt>");
 	 		 	 		respBody.append("<Opnbnk><![CDATA[").append(oneGesInfo.get(21).toString()).append("]]></Opnbnk>");
 	 		 	 		respBody.append("<Bnkacc><![CDATA[").append(oneGesInfo.get(22).toString()).append("]]></Bnkacc>");
 	 		 	 		respBody.append("<Taxnum><![CDATA[").append(oneGesInfo.get(23).toString()).append("]]></Taxnum>");
 	 		 	 		respBody.append("<Hlpmrk><![CDATA[").append(oneGesInfo.get(24).toString()).append("]]></Hlpmrk>");
 	 		 	 		respBody.append("<Oth><![CDATA[").append(oneGesInfo.get(25).toString()).append("]]></Oth>");	 		
 	 		 		
 	 		 	 		respBody.append("<Cons>");
 	 		 	 		     // 客户信息之后紧跟其联系人列表，每个联系人占9项
 	 		 	 		     if(gesInfoItr.hasNext()){
 	 		 	 		    	 // Reached only when another list follows the customer's fields.
 	 		 	 		    	 // Without one, Cons stays empty.
 	 		 	 		    	 ArrayList conList = (ArrayList)gesInfoItr.next();
 	 		 	 		    	 if(conList.size()>0){
 	 		 	 		    		 // Steps nine at a time, so with 18 items innerIndex takes 0
 	 		 	 		    		 // and 9 and gives two Con elements. A size not divisible by
 	 		 	 		    		 // nine makes get throw, which turns the whole reply into the
 	 		 	 		    		 // failure result.
 	 		 	 		    		 for(int innerIndex =0;innerIndex < conList.size();innerIndex+=9){
 	 		 	 		    			 respBody.append("<Con>");
 	 				  		 	 		 respBody.append("<Deftflg><![CDATA[").append(conList.get(innerIndex).toString()).append("]]></Deftflg>");
 	 				  		 	 		 respBody.append("<Connam><![CDATA[").append(conList.get(innerIndex+1).toString()).append("]]></Connam>");
 	 				  		 	 		 respBody.append("<Consex>").append(sexJustify(conList.get(innerIndex+2).toString())).append("</Consex>");
 	 				  		 	 		 respBody.append("<Condep><![CDATA[").append(conList.get(innerIndex+3).toString()).append("]]></Condep>");
 	 				  		 	 		 respBody.append("<Condut><![CDATA[").append(conList.get(innerIndex+4).toString()).append("]]></Condut>");
 	 				  		 	 		 respBody.append("<Offtel>").append(conList.get(innerIndex+5).toString()).append("</Offtel>");
 	 				  		 	 		 respBody.append("<Confax>").append(conList.get(innerIndex+6).toString()).append("</Confax>");
 	 				  		 	 		 respBody.append("<Coneml><![CDATA[").append(conList.get(innerIndex+7).toString()).append("]]></Coneml>");
 	 				  		 	 		 respBody.append("<Conmbl>").append(conList.get(innerIndex+8).toString()).append("</Conmbl>"); 	 		 	 		 
 		  		 	 				 respBody.append("</Con>"); 		  		 	 
 	 		 	 		    		 }
 	 		 	 		    	 
 	 		 	 		    	 }

 	 		 	 		     }
 			 		 		respBody.append("</Cons>");		  		 		 	 		
 	 		 		    respBody.append("</Ges>");	 		 			
 	 		 		}
 		 		}
 		 		
 		  		respBody.append("</Gess>");
 		 	}
 			
		  	resph.setStatus("0");
		  	// On success the assembled Gess blocks follow ResultCode 0.
		  	respBodyResult = "<ResultCode>0</ResultCode><ResultDesc>操作成功</ResultDesc>"+respBody.toString();
		
		}catch (Exception ex){ 
			log.info("CustomServiceInterface--->executeCommand():异常--->"+ex.getMessage());
		  	resph.setStatus("-1");
		  	// The exception message sits in CDATA so its text cannot break the surrounding XML.
		  	respBodyResult = "<ResultCode>1</ResultCode><ResultDesc><![CDATA[数据异常"+ex.getMessage()+"]]></ResultDesc>";
		}
	
		//生成响应
		resp.setHead(resph);
		resp.setBody(respBodyResult);
		res = resp;

	}
 
	/**
	 * 获取响应包
	 */
	public Object getResult() {
		return res;
	}	
	/**
	 * Maps sex codes 0, 1 and 2 to 男, 女 and 未定. Any other number gives an empty string, and so
	 * does a non-numeric value such as null or "x", because parseInt throws.
	 */
	private String sexJustify(String sex) {
		try {
	    	switch(Integer.parseInt(sex)){
				case 0 : return "男";
				case 1 : return "女";
				case 2 : return "未定";
				default : break;
	    	}
    	} catch (Exception e) {
    		return "";
    	}
		return "";
	}
}
