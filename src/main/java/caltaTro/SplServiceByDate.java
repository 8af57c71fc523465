/*
 * Answers a supplier query by date range with the same flow as the goods service. executeCommand
 * echoes the request head, parses Body elements for BeginDate and EndDate, and asks
 * EntOpenServiceInfo for the supplier rows of the request's corpID in that range. Each row becomes
 * an Spl element of CDATA fields inside one Spls element per Body. The response is kept in res for
 * getResult, so executeCommand must run first.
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

public class SplServiceByDate implements IWebServiceInterface {

	/**
	 * Read once from EntSys at class loading and shared by all instances.
	 */
	protected static String jbossPath = EntSys.getJbossPath();
	Date date = new Date();
	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	/**
	 * Relies on date and sdf being initialised above it. The stamp is fixed at construction time,
	 * not at the time executeCommand runs.
	 */
	private String nDate = sdf.format(date);
	protected Logger log = Logger.getLogger(this.getClass().getName());

	private RequestInfo rfo;
	/**
	 * Stays null until executeCommand completes.
	 */
	private ResponseInfo res;

	private EntOpenServiceInfo openInfo;

	public SplServiceByDate(RequestInfo rfo) {
		this.rfo = rfo;
		openInfo = new EntOpenServiceInfo();
	}

	/**
	 * Works on locals and assigns res once at the end, after head and body are both built.
	 */
	public void executeCommand() {
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();

		/* start 初始化相应头部实体 */
		String asp_cod = rfo.getHead().getCorpID();
		resph.setAppID(rfo.getHead().getAppID());
		resph.setCode(rfo.getHead().getCode());
		resph.setPriority(rfo.getHead().getPriority());
		resph.setRequestTime(rfo.getHead().getSubmitTime());
		resph.setResponseTime(nDate);
		resph.setCorpID(asp_cod);
		resph.setVersion(rfo.getHead().getVersion());
		/* end 初始化相应头部实体 */

		String respBodyResult = "";
		try {
			// Created inside the try, so any partial supplier XML goes out of scope when an
			// exception is caught.
			StringBuilder respBody = new StringBuilder();

			String reqBody = rfo.getBody();
			// A single reqBody root lets several sibling fragments parse as one document;
			// malformed input throws into the catch.
			String xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><reqBody>" + reqBody + "</reqBody>";
			Document doc = DocumentHelper.parseText(xmlStr);
			// //Body finds Body elements at any depth. If none exist, the success body contains
			// only the result code and description.
			List list = doc.selectNodes("//Body");
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Element nameElement = (Element) it.next();
				// An Spls element is written for every Body, left empty when a date is absent.
				respBody.append("<Spls>");
				// Only a missing child element gives null here. Empty date elements pass an empty
				// string to the query.
				if (nameElement.elementText("BeginDate") == null || nameElement.elementText("EndDate") == null) {
				} else {
					// Returns rows as lists whose positions map to the tags below.
					ArrayList alst = openInfo.getSplInfoByGesDate(asp_cod, nameElement.elementText("BeginDate"), nameElement.elementText("EndDate"));
					Iterator gesInfoItr = alst.iterator();
					while (gesInfoItr.hasNext()) {
						ArrayList oneGesInfo = (ArrayList) gesInfoItr.next();
						// Empty rows are skipped.
						if (oneGesInfo.size() > 0) {
							// A non-empty row needs at least 36 entries, indices 0 to 35, none
							// null. Otherwise an IndexOutOfBoundsException or NullPointerException
							// sends the whole call to the failure response.
							respBody.append("<Spl>");
							// 供应商编号
							respBody.append("<Splnum>").append("<![CDATA[").append(oneGesInfo.get(0).toString()).append("]]>").append("</Splnum>");
							// 名称
							respBody.append("<Splnam>").append("<![CDATA[").append(oneGesInfo.get(1).toString()).append("]]>").append("</Splnam>");
							// 英文名称
							respBody.append("<Splothnam>").append("<![CDATA[").append(oneGesInfo.get(2).toString()).append("]]>").append("</Splothnam>");
							// 注册号
							respBody.append("<Reg>").append("<![CDATA[").append(oneGesInfo.get(3).toString()).append("]]>").append("</Reg>");
							// 注册日期
							respBody.append("<Credat>").append("<![CDATA[").append(oneGesInfo.get(4).toString()).append("]]>").append("</Credat>");
							// 客户分类
							respBody.append("<Splind>").append("<![CDATA[").append(oneGesInfo.get(5).toString()).append("]]>").append("</Splind>");
							// 默认币制
							respBody.append("<Sqltyp>").append("<![CDATA[").append(oneGesInfo.get(6).toString()).append("]]>").append("</Sqltyp>");
							// 电话
							respBody.append("<Contel>").append("<![CDATA[").append(oneGesInfo.get(7).toString()).append("]]>").append("</Contel>");
							// 传真
							respBody.append("<Tratel>").append("<![CDATA[").append(oneGesInfo.get(8).toString()).append("]]>").append("</Tratel>");
							// 地址
							respBody.append("<Add>").append("<![CDATA[").append(oneGesInfo.get(9).toString()).append("]]>").append("</Add>");
							// 邮编
							respBody.append("<Pos>").append("<![CDATA[").append(oneGesInfo.get(10).toString()).append("]]>").append("</Pos>");
							// 网址
							respBody.append("<Web>").append("<![CDATA[").append(oneGesInfo.get(11).toString()).append("]]>").append("</Web>");
							// 邮箱
							respBody.append("<Eml>").append("<![CDATA[").append(oneGesInfo.get(12).toString()).append("]]>").append("</Eml>");
							// Uncommented tags follow the same rule: the row position alone
							// decides the value, so inserting a column in the query result shifts
							// every later tag.
							respBody.append("<Hlpmrk>").append("<![CDATA[").append(oneGesInfo.get(13).toString()).append("]]>").append("</Hlpmrk>");
							respBody.append("<CredRat>").append("<![CDATA[").append(oneGesInfo.get(14).toString()).append("]]>").append("</CredRat>");
							respBody.append("<Ecopro>").append("<![CDATA[").append(oneGesInfo.get(15).toString()).append("]]>").append("</Ecopro>");
							// 开户银行
							respBody.append("<Opnbnk>").append("<![CDATA[").append(oneGesInfo.get(16).toString()).append("]]>").append("</Opnbnk>");
							// 银行账号
							respBody.append("<Bnkacc>").append("<![CDATA[").append(oneGesInfo.get(17).toString()).append("]]>").append("</Bnkacc>");
							// 税务号
							respBody.append("<Taxnum>").append("<![CDATA[").append(oneGesInfo.get(18).toString()).append("]]>").append("</Taxnum>");
							respBody.append("<Usrspl>").append("<![CDATA[").append(oneGesInfo.get(19).toString()).append("]]>").append("</Usrspl>");
							// 其他
							respBody.append("<Otheml>").append("<![CDATA[").append(oneGesInfo.get(20).toString()).append("]]>").append("</Otheml>");
							respBody.append("<Othtratel>").append("<![CDATA[").append(oneGesInfo.get(21).toString()).append("]]>").append("</Othtratel>");
							// 来源
							respBody.append("<Splsrc>").append("<![CDATA[").append(oneGesInfo.get(22).toString()).append("]]>").append("</Splsrc>");
							// 级别
							respBody.append("<Spllev>").append("<![CDATA[").append(oneGesInfo.get(23).toString()).append("]]>").append("</Spllev>");
							respBody.append("<Oth>").append("<![CDATA[").append(oneGesInfo.get(24).toString()).append("]]>").append("</Oth>");
							// 联系人
							respBody.append("<Conman>").append("<![CDATA[").append(oneGesInfo.get(25).toString()).append("]]>").append("</Conman>");
							// 联系电话
							respBody.append("<Condut>").append("<![CDATA[").append(oneGesInfo.get(26).toString()).append("]]>").append("</Condut>");
							respBody.append("<Conmbl>").append("<![CDATA[").append(oneGesInfo.get(27).toString()).append("]]>").append("</Conmbl>");
							// 生日
							respBody.append("<Conbirthday>").append("<![CDATA[").append(oneGesInfo.get(28).toString()).append("]]>").append("</Conbirthday>");
							// 住宅电话
							respBody.append("<Conhometel>").append("<![CDATA[").append(oneGesInfo.get(29).toString()).append("]]>").append("</Conhometel>");
							// 生日备注
							respBody.append("<Conbirthdayremind>").append("<![CDATA[").append(oneGesInfo.get(30).toString()).append("]]>").append("</Conbirthdayremind>");
							// 工作电话
							respBody.append("<Conworktel>").append("<![CDATA[").append(oneGesInfo.get(31).toString()).append("]]>").append("</Conworktel>");
							// 其他电话
							respBody.append("<Conothtel>").append("<![CDATA[").append(oneGesInfo.get(32).toString()).append("]]>").append("</Conothtel>");
							// 高管
							respBody.append("<Conmanadd>").append("<![CDATA[").append(oneGesInfo.get(33).toString()).append("]]>").append("</Conmanadd>");
							// 关系人
							respBody.append("<Conkidney>").append("<![CDATA[").append(oneGesInfo.get(34).toString()).append("]]>").append("</Conkidney>");
							respBody.append("<Conmannot>").append("<![CDATA[").append(oneGesInfo.get(35).toString()).append("]]>").append("</Conmannot>");

							// Closes one supplier row.
							respBody.append("</Spl>");
						}
					}
				}

				// Closes the Spls element for this Body, even when it is empty.
				respBody.append("</Spls>");
			}

			// Only reached once every Body has been written without an exception.
			resph.setStatus("0");
			respBodyResult = "<ResultCode>0</ResultCode><ResultDesc>操作成功</ResultDesc>" + respBody.toString();

		} catch (Exception ex) {
			log.info("SplServiceByDate--->executeCommand():异常--->" + ex.getMessage());
			resph.setStatus("-1");
			// Failure gives status -1 and ResultCode 1, with the exception message inside CDATA
			// after an 异常: prefix.
			respBodyResult = "<ResultCode>1</ResultCode><ResultDesc><![CDATA[异常:" + ex.getMessage() + "]]></ResultDesc>";
		}

		resp.setHead(resph);
		resp.setBody(respBodyResult);
		// Publishes the response for getResult.
		res = resp;
	}

	/**
	 * Returns null before executeCommand runs; callers cast the result to ResponseInfo.
	 */
	public Object getResult() {
		return res;
	}

}
