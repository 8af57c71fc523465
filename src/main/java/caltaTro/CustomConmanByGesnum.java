/*
 * Returns the contacts of a group of customers as XML. executeCommand reads GesNums from the first
 * Body element and fetches records through openInfo.gesConmanInfoByGesNumGrp. It renders each
 * non-empty record as a Ges element with its Cons, where every contact fills 31 consecutive
 * entries of a flat list. An exception gives status -1 with its message; otherwise status is 0 and
 * the Gess block follows the result description.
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

public class CustomConmanByGesnum implements IWebServiceInterface{
	protected static String jbossPath = EntSys.getJbossPath();
	protected SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmssSSS"  );
	Date date = new Date();
	private String nDate = sdf.format(date);
	protected Logger log = Logger.getLogger(getClass().getName());
	private RequestInfo rfo;
	private ResponseInfo res;
	private EntOpenServiceInfo openInfo;
	
	public CustomConmanByGesnum(RequestInfo rfo){
		this.rfo=rfo;
		openInfo = new EntOpenServiceInfo();
	}
	
	public void executeCommand(){
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		String asp_cod = rfo.getHead().getCorpID();
		String resultBody="";
		resph.setAppID( rfo.getHead().getAppID() );
		resph.setCode( rfo.getHead().getCode() );		
		resph.setPriority( rfo.getHead().getPriority() );
		resph.setRequestTime( rfo.getHead().getSubmitTime() );
		resph.setResponseTime( nDate ); 
		resph.setCorpID( rfo.getHead().getCorpID() );
		resph.setVersion( rfo.getHead().getVersion() );
		try {
			StringBuilder respBody = new StringBuilder();
			Document doc = DocumentHelper.parseText("<?xml version=\"1.0\" encoding=\"utf-8\"?><reqBody>"+ rfo.getBody() +"</reqBody>");
			List list = doc.selectNodes("//Body");
			Iterator it = list.iterator();
			// The first Body is taken without a hasNext check, so a body with no Body element
			// throws and yields the exception response.
			Element nameElement = (Element) it.next();
			String gesNumGrp =nameElement.elementText("GesNums");
			// An empty GesNums skips the lookup, so the success response carries no Gess element.
			if(!"".equals(gesNumGrp)){
				ArrayList alst =openInfo.gesConmanInfoByGesNumGrp(asp_cod, gesNumGrp);
				respBody.append("<Gess>");
				Iterator gesInfoItr = alst.iterator();
				while(gesInfoItr.hasNext()){
					ArrayList oneGesInfo=(ArrayList)gesInfoItr.next();	
					if(oneGesInfo.size()>0){
					respBody.append("<Ges>");
					// The customer number comes from index 0, the start of the first contact
					// block.
					respBody.append("<Gesnum>").append(oneGesInfo.get(0).toString()).append("</Gesnum>");
					respBody.append("<Cons>");
					// 每个联系人占31个字段
					for(int i=0;i<oneGesInfo.size();i+=31){
						respBody.append("<Con>");
						respBody.append("<Deftflg>").append(oneGesInfo.get(i+2).toString()).append("</Deftflg>");
						respBody.append("<Connam><![CDATA[").append(oneGesInfo.get(i+1).toString()).append("]]></Connam>");
						respBody.append("<Consex>").append(sexJustify(oneGesInfo.get(i+3).toString())).append("</Consex>");
						respBody.append("<Condep><![CDATA[").append(oneGesInfo.get(i+13).toString()).append("]]></Condep>");
						respBody.append("<Condut><![CDATA[").append(oneGesInfo.get(i+14).toString()).append("]]></Condut>");
						respBody.append("<Offtel>").append(oneGesInfo.get(i+5).toString()).append("</Offtel>");
						respBody.append("<Confax>").append(oneGesInfo.get(i+6).toString()).append("</Confax>");
						respBody.append("<Coneml><![CDATA[").append(oneGesInfo.get(i+11).toString()).append("]]></Coneml>");
						respBody.append("<Conmbl>").append(oneGesInfo.get(i+8).toString()).append("</Conmbl>");
						respBody.append("</Con>");
					}
					respBody.append("</Cons>");
					respBody.append("</Ges>");
					}
				}
				respBody.append("</Gess>");
			}
			resph.setStatus("0");
			resultBody="<ResultCode>0</ResultCode>"+
            	   		 "<ResultDesc>操作成功</ResultDesc>"
            	   		 +respBody.toString();
		} catch (Exception ex) {
			log.info("CustomConmanByGesnum--->executeCommand():异常--->" + ex.getMessage());	
			resph.setStatus("-1");
			resultBody="<ResultCode>1</ResultCode>"+
	           		 "<ResultDesc><![CDATA[产生异常：操作失败"+ex.getMessage()+"]]></ResultDesc>";	
		}
		resp.setHead(resph);
		resp.setBody(resultBody);
		this.res = resp;
	}
	/**
	 * Maps sex codes 0, 1 and 2 to male, female and undetermined labels. Other numbers, and text
	 * that parseInt rejects, give an empty string.
	 */
	private String sexJustify(String sex){
		try {
			switch ( Integer.parseInt(sex) ){
			case 0:
				return "男";
			case 1:
				return "女";
			case 2:
				return "未定";	
			default:
				break;
			}
		} catch (Exception e) {
			return "";
		}
	return "";
}	
	/**
	 * Null until executeCommand has run.
	 */
	public Object getResult() {
		return res;
	}	
}
