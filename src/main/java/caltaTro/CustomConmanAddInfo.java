/*
 * Adds contacts to existing customers from a web-service request. executeCommand parses the XML
 * body and walks every Con element under each Body's Cons. It runs verifyCustomInfo on each
 * contact and saves it through codSetSes.addOneCon only when that returns an empty message.
 * Contacts saved before a failing one stay saved. The response head echoes the request head, and
 * the outcome sets status 0 or -1.
 */
package caltaTro;

import codset.CodSetSesBean;

import enterbean.EntSys;

import gesman.GesManSesBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CustomConmanAddInfo implements IWebServiceInterface {
	protected static String jbossPath = EntSys.getJbossPath();
	Date date = new Date();
	protected SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );
	/**
	 * Formatted once when the object is built, so the reported response time is the creation time,
	 * not the time executeCommand runs.
	 */
	private String nDate = sdf.format(date);
	protected Logger log = Logger.getLogger(getClass().getName());
	private RequestInfo rfo;
	private ResponseInfo resp;
	CodSetSesBean codSetSes = null;
	
	public CustomConmanAddInfo(RequestInfo rfo){
		this.rfo=rfo;
		// If the bean cannot be created, codSetSes stays null and every check then throws inside
		// verifyCustomInfo. That method turns the failure into a non-empty message, so no contact
		// is saved.
		try{
			codSetSes = new CodSetSesBean();
		}catch(Exception e){
			System.err.println("CustomConmanAddInfo.CustomConmanAddInfo().");
			e.printStackTrace();
		}
	}
	/**
	 * 在现有客户下新增联系人信息
	 */
	public void executeCommand() {
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		String body="";				//回应的报文信息
		String dupges="";			//校验提示信息
		String asp_cod = rfo.getHead().getCorpID();		//企业编号
		resph.setAppID( rfo.getHead().getAppID() );
		resph.setCode( rfo.getHead().getCode() );		
		resph.setPriority( rfo.getHead().getPriority() );
		resph.setRequestTime( rfo.getHead().getSubmitTime() );
		resph.setResponseTime( nDate ); 
		resph.setCorpID( asp_cod );		
		resph.setVersion( rfo.getHead().getVersion() );
		//处理交易信息
		try {
			// Wrapping the body in a reqBody root lets several top-level elements form one
			// document. Malformed XML throws and ends in the exception branch with status -1.
			Document doc = DocumentHelper.parseText("<?xml version=\"1.0\" encoding=\"utf-8\"?><reqBody>"+ rfo.getBody() +"</reqBody>");
			List list = doc.selectNodes("//Body");
			Iterator it = list.iterator();
			while ( it.hasNext() ) {
				Element bodyElement = (Element) it.next();
				Element consElement = bodyElement.element("Cons");
				Element conElement=null;
				// A Body without Cons leaves consElement null, so this call throws and the
				// exception response is returned.
				Iterator iterator = consElement.elementIterator("Con");
				while(iterator.hasNext()){
					conElement = (Element) iterator.next();
					String Gesnum = conElement.elementText("Gesnum");
					String Deftflg = conElement.elementText("Deftflg");
					String Connam = conElement.elementText("Connam");
					String Consex = conElement.elementText("Consex");
					String Condep = conElement.elementText("Condep");
					String Condut = conElement.elementText("Condut");
					String Offtel = conElement.elementText("Offtel");
					String Confax = conElement.elementText("Confax");
					String Coneml = conElement.elementText("Coneml");
					String Conmbl = conElement.elementText("Conmbl");
					dupges = verifyCustomInfo(asp_cod,Gesnum,Deftflg,Connam,Consex,Condep,Condut,Offtel,Confax
							,Coneml,Conmbl);
					//联系人信息检查
					if(!dupges.equals("")){		
						// The break ends only this Body's Con loop; the outer loop still visits
						// any further Body elements.
						break;									//有错误提示、跳出循环
					}else{
						//保存提交的联系人信息
						if("on".equalsIgnoreCase(Deftflg) || "Y".equalsIgnoreCase(Deftflg)){
							Deftflg="Y";
						}else{
							Deftflg="N";
						}
						codSetSes.addOneCon(asp_cod, Gesnum, Connam, Deftflg, Consex, "", Offtel, Confax, "", Conmbl
				    			,"", "" , Coneml , null , Condep,Condut, "", null, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
				    }		
				}
			}
			//批量处理调用结果返回
			if(!"".equals(dupges)){	
				resph.setStatus("-1");
				body="<ResultCode>1</ResultCode>"+
	         		 "<ResultDesc><![CDATA[操作不成功:"+dupges+"]]></ResultDesc>";	
			}else{
				//更新客户的联系人操作正常
				resph.setStatus("0");
			    body="<ResultCode>0</ResultCode>"+
	  		       		 "<ResultDesc>操作成功</ResultDesc>";	
			}
		} catch (Exception ex) {
			log.info("CustomConmanAddInfo--->executeCommand():异常--->" + ex.getMessage());		
			resph.setStatus("-1");
			body="<ResultCode>1</ResultCode>"+
	         		 "<ResultDesc><![CDATA[操作产生异常:"+ex.getMessage()+"]]></ResultDesc>";	
		}
		resp.setHead(resph);
	    resp.setBody( body );
	    // 设置交易响应相关信息
	    this.resp = resp;
	}
	/**
	 * 返回响应信息对象
	 */
	public Object getResult() {
		return resp;
	}
	//-------------------------------------私有方法-------------------------------------------------
	private String verifyCustomInfo(String asp_cod,String Gesnum,String Deftflg,String Connam,String Consex
			,String Condep,String Condut,String Offtel,String Confax ,String Coneml,String Conmbl){
		// Runs its checks in a fixed order and returns the first non-empty message, or an empty
		// string when all pass. The order is duplicate name, each email against the restricted
		// list, duplicate email, then office phone, mobile and fax duplicates. A blank or null
		// field skips its check.
		String dupges = ""; 
		try {
			GesManSesBean gesManSes = new GesManSesBean();
			String dup = "N";
			boolean dupnam=codSetSes.conmanDupConChk(asp_cod,Gesnum,Connam);
			if(dupnam){
				dup = "Y";
				dupges="联系人（" + Connam + "）已经存在，请修改...";
			}else{
				if(!dup.equals("Y")){
					StringTokenizer st = new  StringTokenizer( Coneml==null?"":Coneml, ";" );
					while( st.hasMoreTokens() ){
						 String strCur = st.nextToken();		
						 HashMap lmtEmlSet = gesManSes.getLmtGesEmlSet(asp_cod,strCur.trim());
						 ArrayList alRecord =(ArrayList) lmtEmlSet.get("Record");
						 if(alRecord.size()>0){
							 dup = "Y";
							 dupges="此邮件地址["+strCur.trim()+"]为限制建档地址,不允许作为联系人的邮件地址,请修改..!";
							 break;
						 }
					}
				}
				if(Coneml!=null && !Coneml.trim().equals("") && !dup.equals("Y")){
					dupges = codSetSes.conmanDupEmlChk(asp_cod, Coneml, Gesnum,"");
					if(!dupges.equals("")){
						dup="Y";
					}
				}
				if(!dup.equals("Y")){
					if(Offtel!=null && !Offtel.trim().equals("")){
						dupges = codSetSes.conmanDupTelChk(asp_cod, Offtel, Gesnum,"offtel");
					}
					if(!dupges.equals("")){
						dup="Y";
					}
				}
				if(!dup.equals("Y")){
					if(Conmbl!=null && !Conmbl.trim().equals("")){
						dupges = codSetSes.conmanDupTelChk(asp_cod, Conmbl, Gesnum,"movtel");
					}
					if(!dupges.equals("")){
						dup="Y";
					}
				}

				if(!dup.equals("Y")){
					if(Confax!=null && !Confax.trim().equals("")){
						dupges = codSetSes.conmanDupFaxChk(asp_cod, Confax, Gesnum);
						}
				}
			}
		
		} catch (Exception ex) {
			System.err.println("CustomConmanAddInfo.verifyCustomInfo().");
			ex.printStackTrace();
			// Any exception becomes a non-empty message, so the caller stops at this contact.
			dupges = "验证联系人信息失败:"+ex.getMessage();
		}
		return dupges;
	}
}
