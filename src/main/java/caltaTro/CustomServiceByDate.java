/*
 * Answers a query for customers created in a date range. executeCommand wraps the request body in
 * a reqBody root. For each Body that has both BeginDate and EndDate, it asks
 * EntOpenServiceInfo.getInfoByGesDate for the tenant's rows and writes them as Gess/Ges XML with a
 * nested Cons list. The returned list is read in pairs: a customer's basic fields, then that
 * customer's flattened contact list, with sexJustify turning stored sex codes into text. The
 * finished ResponseInfo is stored in res for getResult.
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
 * 根据时间段取客户信息处理对象
 * */
public class CustomServiceByDate implements IWebServiceInterface {
	
	//创建日期对象
    Date date = new Date();
    //web root地址
    protected static String jbossPath = EntSys.getJbossPath();
    
    //创建日期转换类
    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * Taken once when the object is created, so the reported response time is the construction
     * time.
     */
    private String nDate = sdf.format(date);	//当前时间
   
    //日志
    protected Logger log = Logger.getLogger(this.getClass().getName());
    
	private RequestInfo rfo; // 请求数据集
	private ResponseInfo res; // 返回数据
	
	/**
	 * Created in the constructor and used for every date query of this request.
	 */
	private EntOpenServiceInfo openInfo;//客户对外接口

	/**
	 * 数据构造方法
	 * @param rfo 请求数据集
	 * */
	public CustomServiceByDate(RequestInfo rfo) {
		this.rfo = rfo; // 获取请求数据集
		openInfo=new EntOpenServiceInfo();
	}
	
	@Override
	public void executeCommand() {
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		String respBodyResult = ""; //返回体是字符串结果
		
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
			
			
			String reqBody=rfo.getBody();//xml请求信息
			StringBuilder respBody = new StringBuilder();//返回体信息
			
			// Wrapping the body in one reqBody root lets several top-level elements parse; invalid
			// XML throws and becomes an error reply.
			Document doc = DocumentHelper.parseText(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><reqBody>"+
				reqBody+
				"</reqBody>");
			
			//遍历body节点
			List list = doc.selectNodes("//Body");
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Element gesElement = (Element) it.next();
				// Every Body gets a Gess element, even one without dates, which then stays empty.
				respBody.append("<Gess>");
				//客户信息
				//记录信息
				if(gesElement.elementText("BeginDate")!=null&&gesElement.elementText("EndDate")!=null){
					ArrayList alst=openInfo.getInfoByGesDate(asp_cod, gesElement.elementText("BeginDate"), gesElement.elementText("EndDate"));
					Iterator gesInfoItr =alst.iterator();
					while(gesInfoItr.hasNext()){
						//个体客户信息
						ArrayList oneGesInfo=(ArrayList)gesInfoItr.next();
						respBody.append("<Ges>");
						//基本信息
						respBody.append("<Gesnum>").append(oneGesInfo.get(0).toString()).append("</Gesnum>");//客户代码
						// Free-text fields are wrapped in CDATA, while codes, phones and dates are
						// written as plain text.
						respBody.append("<Gesnam><![CDATA[").append(oneGesInfo.get(1).toString()).append("]]></Gesnam>");///客户名称
						respBody.append("<Reg><![CDATA[").append(oneGesInfo.get(2).toString()).append("]]></Reg>");//客户所在地区
						respBody.append("<Contel>").append(oneGesInfo.get(3).toString()).append("</Contel>");//客户定义联系电话
						respBody.append("<Pos>").append(oneGesInfo.get(4).toString()).append("</Pos>");//客户邮编
						respBody.append("<Add><![CDATA[").append(oneGesInfo.get(5).toString()).append("]]></Add>");//客户地址
						respBody.append("<Tratel>").append(oneGesInfo.get(6).toString()).append("</Tratel>");//电话
						respBody.append("<Bktratel>").append(oneGesInfo.get(7).toString()).append("</Bktratel>");//备用电话
						respBody.append("<Eml><![CDATA[").append(oneGesInfo.get(8).toString()).append("]]></Eml>");//1电邮
						respBody.append("<Othereml><![CDATA[").append(oneGesInfo.get(9).toString()).append("]]></Othereml>");//其它E-MAIL
						respBody.append("<Gesother><![CDATA[").append(oneGesInfo.get(10).toString()).append("]]></Gesother>");//其它联系人
						
						respBody.append("<Setgesdat>").append(oneGesInfo.get(11).toString()).append("</Setgesdat>");//建档日期
						respBody.append("<Web><![CDATA[").append(oneGesInfo.get(12).toString()).append("]]></Web>");//网址
						respBody.append("<Owner><![CDATA[").append(oneGesInfo.get(13).toString()).append("]]></Owner>");//客户拥有者
						respBody.append("<Ecopro><![CDATA[").append(oneGesInfo.get(14).toString()).append("]]></Ecopro>");//客户信息摘要
						respBody.append("<Gesind><![CDATA[").append(oneGesInfo.get(15).toString()).append("]]></Gesind>");//客户行业分类
						
						respBody.append("<Gessrc><![CDATA[").append(oneGesInfo.get(16).toString()).append("]]></Gessrc>");//客户来源
						respBody.append("<Gestyp><![CDATA[").append(oneGesInfo.get(17).toString()).append("]]></Gestyp>");//客户类型
						respBody.append("<Geslev>").append(oneGesInfo.get(18).toString()).append("</Geslev>");//重要等级
						respBody.append("<CredRat><![CDATA[").append(oneGesInfo.get(19).toString()).append("]]></CredRat>");//信用等级
						respBody.append("<GoodInt>").append(oneGesInfo.get(20).toString()).append("</GoodInt>");// 往来热度
						
						respBody.append("<Opnbnk><![CDATA[").append(oneGesInfo.get(21).toString()).append("]]></Opnbnk>");//开户银行
						respBody.append("<Bnkacc><![CDATA[").append(oneGesInfo.get(22).toString()).append("]]></Bnkacc>");//银行帐号
						respBody.append("<Taxnum><![CDATA[").append(oneGesInfo.get(23).toString()).append("]]></Taxnum>");//税务登录证号
						respBody.append("<Hlpmrk><![CDATA[").append(oneGesInfo.get(24).toString()).append("]]></Hlpmrk>");//助记码
						respBody.append("<Oth><![CDATA[").append(oneGesInfo.get(25).toString()).append("]]></Oth>");//备注
					
						//客户联系人列表
						
						respBody.append("<Cons>");//联系人记录		
						
						//遍历客户联系人列表
						//联系人的基本信息结构ArrayList
						//0.是否为默认联系人	1.联系人名称	2.联系人性别	3.联系人部门	4.联系人职务	5.联系人办公电话
						//6.联系人传真	7.联系人电邮	8.联系人手机
						if(gesInfoItr.hasNext()){
							// The entry after a customer row is taken as its contact list, so the
							// result must alternate customer row and contact list. When a customer
							// row is the last entry, its Cons element stays empty.
							ArrayList conList=(ArrayList)gesInfoItr.next();
							if(conList.size()>0){
								//循环遍历当前客户的所有联系人信息
								for(int i=0;i<conList.size();i+=9){
									respBody.append("<Con>");//一条记录
									
									respBody.append("<Deftflg><![CDATA[").
									append(conList.get(i).toString()).append("]]></Deftflg>"); //是否为默认联系人
									respBody.append("<Connam><![CDATA[").
									append(conList.get(i+1).toString()).append("]]></Connam>");  //联系人名称
									respBody.append("<Consex>").
									append(sexJustify(conList.get(i+2).toString())).append("</Consex>");   //联系人性别
									respBody.append("<Condep><![CDATA[").
									append(conList.get(i+3).toString()).append("]]></Condep>");   //联系人部门
									respBody.append("<Condut><![CDATA[").
									append(conList.get(i+4).toString()).append("]]></Condut>");   //联系人职务
									respBody.append("<Offtel>").
									append(conList.get(i+5).toString()).append("</Offtel>");   //联系人办公电话
									respBody.append("<Confax>").
									append(conList.get(i+6).toString()).append("</Confax>");   //联系人传真
									respBody.append("<Coneml><![CDATA[").
									append(conList.get(i+7).toString()).append("]]></Coneml>");    //联系人电邮
									respBody.append("<Conmbl>").
									append(conList.get(i+8).toString()).append("</Conmbl>");    //联系人手机
									
									respBody.append("</Con>");
								}
							}
						}
						respBody.append("</Cons>");//联系人记录结束
						
						respBody.append("</Ges>");//个体客户记录信息结束
					}
				}
				respBody.append("</Gess>");
			}
			// Status 0, with the collected Gess elements appended after ResultDesc.
			resph.setStatus("0");
			respBodyResult="<ResultCode>0</ResultCode><ResultDesc>操作成功</ResultDesc>"+respBody.toString();
		} catch (Exception ex) {
			// Any failure drops the partly built body and returns only the error code and message.
			log.info("CustomServiceByDate--->executeCommand():异常--->"+ex.getMessage());
			resph.setStatus("-1");
			respBodyResult="<ResultCode>1</ResultCode><ResultDesc><![CDATA[数据异常"+ex.getMessage()+"]]></ResultDesc>";
		}

		//返回信息
		resp.setHead(resph);
		resp.setBody(respBodyResult);
		// getResult returns this field, which stays null until this line runs.
		this.res = resp;
	}
	/**
	 * 对从数据库中获取的性别值进行翻译
	 * @param <=String sex 数据库中性别的数字
	 * @return=>String 性别的汉字翻译
	 * */	
	private String sexJustify(String sex){

		try{
			// Parsing first sends a non-numeric or null code into the catch. For example, "1"
			// gives 女, while "7" or "x" gives an empty string.
			int sexNo=Integer.parseInt(sex);
			switch(sexNo){
			case 0:return "男";
			case 1:return "女";
			case 2:return "未定";
			default :return "";
			}
		}catch(Exception ex){
			return "";
		}
	}
	
	@Override
	public Object getResult() {
		return this.res;
	}

}
