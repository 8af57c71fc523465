/*
 * Adds customers from a web-service request. executeCommand wraps the request body in a reqBody
 * root and walks each Ges element under Body/Gess, reading the customer fields and the first
 * contact under Cons/Con. It passes them to verifyCustomInfo, and when the returned message is
 * empty it copies the fields into a GesCodDTO and stores it through codSetSes.addOneGesCod. A
 * non-empty message stops that Ges loop. The reply head echoes the request head, and the finished
 * ResponseInfo is kept in resp, so getResult returns null until executeCommand has run.
 */
package caltaTro;

import codset.CodSetSesBean;
import codset.GesCodDTO;

import enterbean.EntSys;

import enterepknl.OptSesEJBBean;

import enterepusr.EntUsrSesBean;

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

/* 输入客户信息的接口
 * 插入信息(客户基本信息和联系人信息)
 */
public class CustomServiceAddInfo implements IWebServiceInterface {
	
	//创建日期对象
    Date date = new Date();
    //web root地址
    protected static String jbossPath = EntSys.getJbossPath();
    
    //创建日期转换类
    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * A 17-digit year-to-millisecond stamp taken when the object is created, not when
     * executeCommand runs, and reported as the response time.
     */
    private String nDate = sdf.format(date);	//当前时间
    //日志
    protected Logger log = Logger.getLogger(this.getClass().getName());
    
	private RequestInfo rfo; // 请求数据集
	private ResponseInfo resp; // 返回数据集
	private EntUsrSesBean entUsrSes=null;//客户管理session bean
	CodSetSesBean codSetSes=null;//地址客户管理bean
	/**
	 * 数据构造方法
	 * @param rfo 请求数据集
	 * */
	public CustomServiceAddInfo(RequestInfo rfo){
		this.rfo = rfo; // 获取请求数据集
		// If either bean cannot be created, the error is printed and that field stays null, so a
		// later call on it throws and executeCommand answers with an exception reply.
		try{
			codSetSes = new CodSetSesBean();
			entUsrSes=new EntUsrSesBean();
		}catch (Exception ex){
			System.err.println("CustomServiceAddInfo.CustomServiceAddInfo().");
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Copied into every inserted GesCodDTO as its mail permission flag.
	 */
	private static String mailauth="N";
	
	@Override
	public void executeCommand() {
		// The reply is built in locals and only stored in the resp field at the end, whichever
		// branch is taken.
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		String body = ""; //返回体是字符串
		
		//获取请求的相关信息
		String asp_cod = rfo.getHead().getCorpID();//租用帐号
		
		resph.setAppID(this.rfo.getHead().getAppID());//应用代码
		resph.setCode(this.rfo.getHead().getCode());
		resph.setPriority(this.rfo.getHead().getPriority());
		resph.setRequestTime(this.rfo.getHead().getSubmitTime());
		resph.setResponseTime(nDate);
		resph.setCorpID(asp_cod);
		resph.setVersion(this.rfo.getHead().getVersion());
		
		try {
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			
			String backState="";
			String dupdtl = "";
			
			// Wrapping the body in a single reqBody root lets a body with several top-level
			// elements parse as one document; malformed XML throws here and is reported by the
			// catch below.
			Document doc = DocumentHelper.parseText(
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><reqBody>"+
					this.rfo.getBody()+
					"</reqBody>");
			
			//将body的内容作为树形结构的字符串存放到doc对象
			List list = doc.selectNodes("//Body");
			Iterator it = list.iterator();
			while (it.hasNext()) {
				//遍历body 的子节点"Gess"
				Element bodyElement = (Element) it.next();
				// A Body without a Gess child gives null here, so the loop below throws and the
				// request is answered with an exception reply.
				Element gessElement = bodyElement.element("Gess");
				//遍历Gess 节点的元素
				Element gesElement=null;
				for (Iterator i = gessElement.elementIterator("Ges"); i
						.hasNext();) {
					gesElement = (Element) i.next(); // 获取一条客户信息
					/* 得到客户基本信息的内容 */
					String Gesnum=gesElement.elementText("Gesnum"); // 客户代码
					String Gesnam=gesElement.elementText("Gesnam"); // 客户名称
					String Reg=gesElement.elementText("Reg"); // 行政区域
					String Contel=gesElement.elementText("Contel"); // 手机
					String Pos=gesElement.elementText("Pos"); // 邮编
					String Add=gesElement.elementText("Add"); // 地址
					String Tratel=gesElement.elementText("Tratel"); // 电话
					String Bktratel=gesElement.elementText("Bktratel"); // 备用电话
					String Eml=gesElement.elementText("Eml"); // 1电邮
					String Othereml=gesElement.elementText("Othereml");// 其它E-MAIL
					String Gesother=gesElement.elementText("Gesother"); // 其它联系人
					String Web=gesElement.elementText("Web");// 网址
					String Ecopro=gesElement.elementText("Ecopro"); // 简介
					String Gesind=gesElement.elementText("Gesind"); // 行业
					String Gessrc=gesElement.elementText("Gessrc");// 客户来源
					String Gestyp=gesElement.elementText("Gestyp");// 客户类型
					String Geslev=gesElement.elementText("Geslev"); // 重要等级
					String CredRat=gesElement.elementText("CredRat"); // 信用等级
					String GoodInt=gesElement.elementText("GoodInt");// 往来热度
					String Opnbnk=gesElement.elementText("Opnbnk");// 开户银行
					String Bnkacc=gesElement.elementText("Bnkacc");// 银行账号
					String Taxnum=gesElement.elementText("Taxnum"); // 税务登录证号
					String Hlpmrk=gesElement.elementText("Hlpmrk");// 助记码
					String Oth=gesElement.elementText("Oth");// 备注
					String fgstfnum=gesElement.elementText("Principal");//负责人
					
					
					//一条客户的联系人信息元素
					String Connam="";//联系人名称
					String Consex="";//联系人性别
				
					String Condep="";//联系人部门
					String Condut="";//联系人职务
					String Offtel="";//联系人办公电话
					String Confax="";//联系人传真
					String Coneml="";//联系人电邮
					String Conmbl="";//联系人手机
					
					//得到联系人的信息
					if(gesElement.element("Cons")!=null){
						Element consElement=gesElement.element("Cons");
						if(consElement.element("Con")!=null){
							// Only the first Con under Cons is read; gesElement is reused to hold
							// it, and the next pass of the loop takes its element from iterator i
							// again.
							gesElement=consElement.element("Con");
							
							Connam=gesElement.elementText("Connam");
							Consex=gesElement.elementText("Consex");
							Condep=gesElement.elementText("Condep");
							Condut=gesElement.elementText("Condut");
							Offtel=gesElement.elementText("Offtel");
							Confax=gesElement.elementText("Confax");
							Coneml=gesElement.elementText("Coneml");
							Conmbl=gesElement.elementText("Conmbl");
						}
					}
					//客户信息验证
					dupdtl=this.verifyCustomInfo(asp_cod, Gesnum, Gesnam, Reg, Contel, 
							Pos, Add, Tratel, Bktratel, 
							Eml,Othereml, Gesother, Web, 
							Ecopro, Gesind, Gessrc, Gestyp, Geslev, CredRat, GoodInt, 
							Opnbnk, Bnkacc, Taxnum, 
							Hlpmrk, Oth, Connam, 
							Consex, Condep, Condut,
							Offtel, Confax, Coneml,Conmbl);
					
					//获取客户代码自动生成选项
					String codedit = optSesEJB.getOptVal(asp_cod, "GESCODAUTMAK");
					// The tenant's GESCODAUTMAK option is passed to the DTO as codedit; a missing
					// option becomes an empty string.
					if(codedit == null){
						codedit = "";
					}
					//验证信息是否存在
					if(dupdtl.equals("")||dupdtl==null){
						//验证人员编码是否存在
						if(!entUsrSes.hasExistofStfnum("",fgstfnum)){
							// A principal staff number that is not found is cleared, so the
							// customer is saved without a principal rather than rejected.
							fgstfnum="";
						}
						//插入信息
						GesCodDTO ges = new GesCodDTO();
						// The request's Gesnum is always passed as the customer number; the
						// codedit option decides how it is used.
						ges.setTenantID(asp_cod);		//租用代码
						ges.setC_gesnum(Gesnum);//客户编号
						ges.setC_gesnam(Gesnam);//客户名称
						ges.setC_reg(Reg);//行政区域
						ges.setC_add(Add);//地址
						ges.setC_pos(Pos);//邮编
						ges.setC_tratel(Tratel);//电话
						// Only the first contact's name, e-mail, mobile and office phone are
						// passed, each as a one-element array; MSN and Skype stay empty.
						ges.setC_conman(new String[]{Connam});//联系人名称
						ges.setC_coneml(new String[]{Coneml});//电邮
						ges.setConman_conmbl(new String[]{Conmbl});//手机
						ges.setC_contel(new String[]{Offtel});//办公电话
						ges.setC_conmsn(new String[]{""});
						ges.setC_skype(new String[]{""});
						ges.setC_conmbl(Contel);//手机
						ges.setC_eml(Eml);//1电邮
						ges.setC_ecopro(Ecopro);//简约信息
						ges.setC_bnkacc(Bnkacc);//银行账号
						ges.setC_opnbnk(Opnbnk);//开户银行
						ges.setC_taxnum(Taxnum);//税号
						ges.setC_hlpmrk(Hlpmrk);//助记码
						ges.setC_oth(Oth);//备注摘要
						ges.setC_gestyp(Gestyp);//客户类型
						ges.setC_geslev(Geslev);//重要等级
						ges.setC_gessrc(Gessrc);//客户来源
						ges.setC_gesind(Gesind);//客户行业
						ges.setC_gestrkdft("0"); //不跟踪标识
						ges.setC_gestrk("0");//跟踪状态
						ges.setC_ex1("");		// 审批流程节点
						ges.setC_ex2("");		//  审批时间
						ges.setC_ex3("");		// 提交审批人
						// Credit rating and backup phone go into the spare ex4 and ex5 fields; the
						// other spare fields are set to empty strings.
						ges.setC_ex4(CredRat);	// 信用等级 
						ges.setC_ex5(Bktratel);	//备用电话
						ges.setC_ex6("");
						ges.setC_ex7("");
						ges.setC_ex8("");
						ges.setC_ex9("");
						ges.setC_ex10("");
						ges.setC_conduty(Condut);//职务
						ges.setC_web(Web);//网址 
						ges.setGesother(Gesother);//其他联系人
						ges.setConmanother("");
						ges.setGestel("");
						ges.setC_othereml("");//其他邮件
						ges.setC_gesothereml(Othereml);//其他邮件
						ges.setCodedit(codedit);
						ges.setFgstfnum(fgstfnum);	//  负责人
						ges.setStfnum("");			// 共享客户
						ges.setAddstate("all");
						ges.setId("");
						
						ges.setC_gesprop("C"); // 客户属性标识
						ges.setMailauth(mailauth); // 邮件权限
						
						ges.setHotges("0"); //热点单位
						
						//执行插入信息
						backState = codSetSes.addOneGesCod(ges);
					}else{
						// The first customer that fails verification ends the Ges loop of this
						// Body, so customers already inserted stay inserted and the later ones are
						// not tried.
						break; //终止循环 
					}
				}
			}
			// Success needs an empty dupdtl and a backState without the marker 已经存在. backState
			// holds only the return of the last addOneGesCod and is sent back as GesNum. With no
			// Ges elements both stay empty, so the reply reports success with an empty GesNum.
			if( backState.indexOf("已经存在") == -1 && "".equals(dupdtl)){//操作成功
				resph.setStatus("0");
				body="<ResultCode>0</ResultCode><ResultDesc>操作成功</ResultDesc><GesNum><![CDATA["+backState+"]]></GesNum>";
			}else{
				resph.setStatus("-1");
				// The failure text joins the insert result and the verification message, so either
				// part may be empty.
				body="<ResultCode>1</ResultCode><ResultDesc><![CDATA[操作不成功:"+backState+":"+dupdtl+"]]></ResultDesc>";
			}
			
		} catch (Exception ex) {
			// Any exception, from parsing, a null bean or a failed lookup, gives status -1 with
			// the exception message in the body.
			log.info("CustomServiceAddInfo--->executeCommand():异常--->"+ex.getMessage());
			resph.setStatus("-1");
			body="<ResultCode>1</ResultCode><ResultDesc><![CDATA[操作产生异常:"+ex.getMessage()+"]]></ResultDesc>";
			
		}
		resp.setHead(resph);
		resp.setBody(body);
		
		// getResult returns this field, which stays null until this line runs.
		this.resp = resp;
	}

	@Override
	public Object getResult() {
		return this.resp;
	}
	
	/**
	 * 验证客户信息的方法
	 * */
	private String verifyCustomInfo(String asp_cod,String gesnum,String gesnam,String reg,String contel,
			String pos,String add,String tratel,String bktratel,String eml,String othereml,
			String gesother,String web,String ecopro,String gesind,String gessrc,String gestyp,
			String geslev,String credRat,String goodInt,String opnbnk,String bnkacc,String taxnum,
			String hlpmrk,String oth,String connam,String consex,String condep,String condut,String offtel,
			String confax,String coneml,String conmbl){
		String dupdtl="";
		String dup="N";
		try {
			GesManSesBean gesManSes = new GesManSesBean();
			// Checks run only when gesnum is not the empty string. An empty gesnum skips them all
			// and returns "", which the caller treats as valid.
			if(!"".equals(gesnum)){	
				//验证新加入的客户是否已存在
				dupdtl = codSetSes.gesNamdupchk(asp_cod,gesnum,gesnam,"add");
				if(!dupdtl.equals("")){
					dup="Y";
				}
				
				// Each later check runs only while dup is still N, so dupdtl ends as the message
				// of the first check that failed. The order is name, restricted e-mail,
				// e-mail/phone/web, backup phone, contact e-mail, contact office phone and contact
				// mobile.
				if(!dup.equals("Y")){
					// Several addresses may be given, separated by ";", and each one is trimmed
					// before lookup. A missing eml has no address to look up.
					StringTokenizer st = new StringTokenizer(eml==null?"":eml,";");
					while (st.hasMoreTokens()) {
						String strCur = st.nextToken();
						HashMap lmtEmlSet = gesManSes.getLmtGesEmlSet(asp_cod, strCur.trim());
						ArrayList alRecord = (ArrayList) lmtEmlSet.get("Record");
						// A non-empty Record list means the address is on the tenant's restricted
						// list. For "a@x; b@y", both "a@x" and "b@y" are looked up, and the first
						// match stops the loop.
						if (alRecord.size() > 0) {
							dup="Y";
							dupdtl = "此邮件地址["+strCur.trim()+"]为限制建档地址,不允许建档,请修改..!";
							break;
						}
					}
				}
				if(!dup.equals("Y")){
					// The phone, mobile and web values given here come from the customer and the
					// contact, and are checked together in one call.
					dupdtl = codSetSes.gesEmlandFaxdupchk(asp_cod,gesnum,"",eml,tratel,"","",othereml,conmbl,web,"add");
					if(!dupdtl.equals("")){
						dup="Y";
					}
				}
				if(!dup.equals("Y")){
					dupdtl = codSetSes.gesEx5dupchk(asp_cod,gesnum,bktratel,"add");
					if(!dupdtl.equals("")){
						dup="Y";
					}
				}
				if(!dup.equals("Y")){
					dupdtl = codSetSes.gesconEmlandconFaxchk(asp_cod,"",new String[]{coneml},null,"add");
					if(!dupdtl.equals("")){
						dup="Y";
					}
				}
				//验证联系人办公电话
				if(!dup.equals("Y")){
					// A blank office phone skips the lookup and leaves dupdtl as the empty result
					// of the previous check.
					if(offtel!=null&&!offtel.trim().equals("")){
						dupdtl=codSetSes.conmanDupTelChk(asp_cod,offtel,gesnum,"offtel");
					}
					if(!dupdtl.equals("")){
						dup="Y";
					}
				}
				//验证联系人手机号码
				if(!dup.equals("Y")){
					// A blank mobile skips the lookup in the same way, leaving dupdtl empty.
					if(conmbl!=null&&!conmbl.trim().equals("")){
						dupdtl=codSetSes.conmanDupTelChk(asp_cod,conmbl,gesnum,"movtel");
					}
					if(!dupdtl.equals("")){
						dup="Y";
					}
				}
			}
			} catch (Exception ex) {
				// Any exception ends the checks, and the customer is not added.
				System.err.println("CustomServiceAddInfo.verifyCustomInfo().");
				ex.printStackTrace();
				dupdtl = "验证客户信息失败:"+ex.getMessage();
			}
		return dupdtl;
	}
}
