/*
 * Answers a goods query by date range. executeCommand copies the request head into a response
 * head, then parses the request body for Body elements carrying BeginDate and EndDate. For each
 * one it asks EntOpenServiceInfo for the goods rows of the request's corpID in that range and
 * writes every row out as a Goo element of CDATA fields. The finished ResponseInfo is kept in a
 * field and handed out by getResult, so executeCommand must run first. Any exception while
 * parsing, querying or building turns the whole result into a failure response.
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

public class GoodsInfoServiceByDate implements IWebServiceInterface {

	/**
	 * Read once from EntSys when the class is loaded and shared by every instance.
	 */
	protected static String jbossPath = EntSys.getJbossPath();
	Date date = new Date();
	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	/**
	 * Field initialisers run in textual order, so date and sdf above are ready here. The value is
	 * a 17-digit year-to-millisecond stamp taken at construction, so the response time reports
	 * when this object was built, not when executeCommand ran.
	 */
	private String nDate = sdf.format(date);
	protected Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * rfo is the request given to the constructor; res stays null until executeCommand finishes.
	 */
	private RequestInfo rfo;
	private ResponseInfo res;

	/**
	 * One EntOpenServiceInfo per command object, used only for the goods query.
	 */
	private EntOpenServiceInfo openInfo;

	public GoodsInfoServiceByDate(RequestInfo rfo) {
		this.rfo = rfo;
		openInfo = new EntOpenServiceInfo();
	}

	/**
	 * Builds the full response in local variables and stores it in res only at the end, so res is
	 * replaced once per call.
	 */
	public void executeCommand() {
		ResponseInfo resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		StringBuilder respBody = new StringBuilder();
		String respBodyResult = "";

		/* start 初始化相应头部实体 */
		String asp_cod = rfo.getHead().getCorpID();
		// The response head echoes the request head field by field, with the request's submit time
		// becoming the response's request time.
		resph.setAppID(rfo.getHead().getAppID());
		resph.setCode(rfo.getHead().getCode());
		resph.setPriority(rfo.getHead().getPriority());
		resph.setRequestTime(rfo.getHead().getSubmitTime());
		resph.setResponseTime(nDate);
		// asp_cod, the request's corpID, is both echoed here and used below to scope the goods
		// query.
		resph.setCorpID(asp_cod);
		resph.setVersion(rfo.getHead().getVersion());
		/* end 初始化相应头部实体 */

		try {
			String reqBody = rfo.getBody();
			// Wrapping the body in one reqBody root lets a body with several sibling elements
			// still parse as a single document. Malformed text makes parseText throw, which lands
			// in the catch below.
			String xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?><reqBody>" + reqBody + "</reqBody>";
			Document doc = DocumentHelper.parseText(xmlStr);
			// //Body matches Body elements at any depth. With no match the loop never runs, and
			// the success body is just the result code and description with no Goos element.
			List list = doc.selectNodes("//Body");
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Element nameElement = (Element) it.next();
				// A Goos element is opened for every Body, even one whose dates are missing. For
				// example, two Body elements where only the second has both dates give an empty
				// Goos followed by one holding the matching goods.
				respBody.append("<Goos>");
				// elementText returns null only when the child element is absent. An empty
				// BeginDate or EndDate yields an empty string and still goes to the query.
				if (nameElement.elementText("BeginDate") == null || nameElement.elementText("EndDate") == null) {
				} else {
					// The result is a list of rows, each row itself a list whose positions, not
					// names, decide which tag a value lands in.
					ArrayList alst = openInfo.getGoodsInfoByGesDate(asp_cod, nameElement.elementText("BeginDate"), nameElement.elementText("EndDate"));
					Iterator gesInfoItr = alst.iterator();
					while (gesInfoItr.hasNext()) {
						ArrayList oneGesInfo = (ArrayList) gesInfoItr.next();
						// Empty rows are skipped without output.
						if (oneGesInfo.size() > 0) {
							// A non-empty row must hold at least 48 entries, indices 0 to 47, none
							// null. A shorter row throws IndexOutOfBoundsException and a null
							// entry throws NullPointerException; either aborts the whole response
							// through the catch.
							respBody.append("<Goo>");
							// 客户商品编号
							respBody.append("<Goonum>").append("<![CDATA[").append(oneGesInfo.get(0).toString()).append("]]>").append("</Goonum>");
							// 商品名称
							respBody.append("<Goonam>").append("<![CDATA[").append(oneGesInfo.get(1).toString()).append("]]>").append("</Goonam>");
							// 英文名称
							respBody.append("<Gooengnam>").append("<![CDATA[").append(oneGesInfo.get(2).toString()).append("]]>").append("</Gooengnam>");
							// 条形码
							respBody.append("<Ciqgoonum>").append("<![CDATA[").append(oneGesInfo.get(3).toString()).append("]]>").append("</Ciqgoonum>");
							// 商品品类
							respBody.append("<Clsnum>").append("<![CDATA[").append(oneGesInfo.get(4).toString()).append("]]>").append("</Clsnum>");
							// 产品规格型号
							respBody.append("<Standard>").append("<![CDATA[").append(oneGesInfo.get(5).toString()).append("]]>").append("</Standard>");
							// 产品规格英文
							respBody.append("<Engstandard>").append("<![CDATA[").append(oneGesInfo.get(6).toString()).append("]]>").append("</Engstandard>");
							// 包装方式
							respBody.append("<Packmode>").append("<![CDATA[").append(oneGesInfo.get(7).toString()).append("]]>").append("</Packmode>");
							// 包装方式英文
							respBody.append("<Engpackmode>").append("<![CDATA[").append(oneGesInfo.get(8).toString()).append("]]>").append("</Engpackmode>");
							// 包装单位
							respBody.append("<Packunit>").append("<![CDATA[").append(oneGesInfo.get(9).toString()).append("]]>").append("</Packunit>");
							// 计量单位
							respBody.append("<Qtyunit>").append("<![CDATA[").append(oneGesInfo.get(10).toString()).append("]]>").append("</Qtyunit>");
							// 价格单位
							respBody.append("<Priunit>").append("<![CDATA[").append(oneGesInfo.get(11).toString()).append("]]>").append("</Priunit>");
							// 20GP
							respBody.append("<Twentyqty>").append("<![CDATA[").append(oneGesInfo.get(12).toString()).append("]]>").append("</Twentyqty>");
							// 40GP
							respBody.append("<Fortyqty>").append("<![CDATA[").append(oneGesInfo.get(13).toString()).append("]]>").append("</Fortyqty>");
							// 40HQ
							respBody.append("<Fortyhqty>").append("<![CDATA[").append(oneGesInfo.get(14).toString()).append("]]>").append("</Fortyhqty>");
							// 样品价格
							respBody.append("<Sampleprice>").append("<![CDATA[").append(oneGesInfo.get(15).toString()).append("]]>").append("</Sampleprice>");
							// 最小起订量
							respBody.append("<Moq>").append("<![CDATA[").append(oneGesInfo.get(16).toString()).append("]]>").append("</Moq>");
							// 最小起订量价格
							respBody.append("<Moqprice>").append("<![CDATA[").append(oneGesInfo.get(17).toString()).append("]]>").append("</Moqprice>");
							// 外购采购价1
							respBody.append("<Salpri1>").append("<![CDATA[").append(oneGesInfo.get(18).toString()).append("]]>").append("</Salpri1>");
							// 外购采购价1本位币
							respBody.append("<Salpri1cursys>").append("<![CDATA[").append(oneGesInfo.get(19).toString()).append("]]>").append("</Salpri1cursys>");
							// 外购采购价2
							respBody.append("<Salpri2>").append("<![CDATA[").append(oneGesInfo.get(20).toString()).append("]]>").append("</Salpri2>");
							// 外购采购价2本位币
							respBody.append("<Salpri2cursys>").append("<![CDATA[").append(oneGesInfo.get(21).toString()).append("]]>").append("</Salpri2cursys>");
							// 外购采购价3
							respBody.append("<Salpri3>").append("<![CDATA[").append(oneGesInfo.get(22).toString()).append("]]>").append("</Salpri3>");
							// 外购采购价3本位币
							respBody.append("<Salpri3cursys>").append("<![CDATA[").append(oneGesInfo.get(23).toString()).append("]]>").append("</Salpri3cursys>");
							// 产品规格
							respBody.append("<Packsize>").append("<![CDATA[").append(oneGesInfo.get(24).toString()).append("]]>").append("</Packsize>");
							// 产品长
							respBody.append("<Long>").append("<![CDATA[").append(oneGesInfo.get(25).toString()).append("]]>").append("</Long>");
							// 产品宽
							respBody.append("<Width>").append("<![CDATA[").append(oneGesInfo.get(26).toString()).append("]]>").append("</Width>");
							// 产品高
							respBody.append("<High>").append("<![CDATA[").append(oneGesInfo.get(27).toString()).append("]]>").append("</High>");
							// 产品体积
							respBody.append("<Vol>").append("<![CDATA[").append(oneGesInfo.get(28).toString()).append("]]>").append("</Vol>");
							// N.W(KGS):
							respBody.append("<Boxnw>").append("<![CDATA[").append(oneGesInfo.get(29).toString()).append("]]>").append("</Boxnw>");
							// G.W(KGS):
							respBody.append("<Boxgw>").append("<![CDATA[").append(oneGesInfo.get(30).toString()).append("]]>").append("</Boxgw>");
							// 重量单位
							respBody.append("<Wunit>").append("<![CDATA[").append(oneGesInfo.get(31).toString()).append("]]>").append("</Wunit>");
							// 默认供应商
							respBody.append("<Splnum>").append("<![CDATA[").append(oneGesInfo.get(32).toString()).append("]]>").append("</Splnum>");
							// 最新报价时间
							respBody.append("<Splquotedate>").append("<![CDATA[").append(oneGesInfo.get(33).toString()).append("]]>").append("</Splquotedate>");
							// 报价有效期
							respBody.append("<Periods>").append("<![CDATA[").append(oneGesInfo.get(34).toString()).append("]]>").append("</Periods>");
							// 参考采购价
							respBody.append("<Refpurpri>").append("<![CDATA[").append(oneGesInfo.get(35).toString()).append("]]>").append("</Refpurpri>");
							// 大订单价格
							respBody.append("<Largeqprice>").append("<![CDATA[").append(oneGesInfo.get(36).toString()).append("]]>").append("</Largeqprice>");
							// 海关申报价格
							respBody.append("<Cisampleprice>").append("<![CDATA[").append(oneGesInfo.get(37).toString()).append("]]>").append("</Cisampleprice>");
							// 供应商商品编号
							respBody.append("<Splgoonum>").append("<![CDATA[").append(oneGesInfo.get(38).toString()).append("]]>").append("</Splgoonum>");
							// 供应商商品名称
							respBody.append("<Splgoonam>").append("<![CDATA[").append(oneGesInfo.get(39).toString()).append("]]>").append("</Splgoonam>");
							// 默认供应商M.O.Q.
							respBody.append("<Splmoq>").append("<![CDATA[").append(oneGesInfo.get(40).toString()).append("]]>").append("</Splmoq>");
							// 增值税率（进项）
							respBody.append("<Vatrat>").append("<![CDATA[").append(oneGesInfo.get(41).toString()).append("]]>").append("</Vatrat>");
							// 出口退税率(退税率）
							respBody.append("<Taxrebaterat>").append("<![CDATA[").append(oneGesInfo.get(42).toString()).append("]]>").append("</Taxrebaterat>");
							// 添加时间
							respBody.append("<Credat>").append("<![CDATA[").append(oneGesInfo.get(43).toString()).append("]]>").append("</Credat>");
							// 添加人
							respBody.append("<Creman>").append("<![CDATA[").append(oneGesInfo.get(44).toString()).append("]]>").append("</Creman>");
							// 修改时间
							respBody.append("<Upddat>").append("<![CDATA[").append(oneGesInfo.get(45).toString()).append("]]>").append("</Upddat>");
							// 修改人
							respBody.append("<Updman>").append("<![CDATA[").append(oneGesInfo.get(46).toString()).append("]]>").append("</Updman>");
							// 备注
							respBody.append("<Remark>").append("<![CDATA[").append(oneGesInfo.get(47).toString()).append("]]>").append("</Remark>");

							// Closes one goods row; the tag order above is the order clients
							// receive.
							respBody.append("</Goo>");
						}
					}
				}

				// Closes the Goos element for this Body, whether or not it held any rows.
				respBody.append("</Goos>");
			}

			// Reached only when every Body element was processed without an exception.
			resph.setStatus("0");
			// The goods XML is appended after the result code, so clients see the result first and
			// then one Goos per Body.
			respBodyResult = "<ResultCode>0</ResultCode><ResultDesc>操作成功</ResultDesc>" + respBody.toString();

		} catch (Exception ex) {
			// Only the exception message is logged, at info level, without the stack trace.
			log.info("GoodsInfoServiceByDate--->executeCommand():异常--->" + ex.getMessage());
			resph.setStatus("-1");
			// Any partly built goods XML is dropped. The failure body carries ResultCode 1 and the
			// exception message inside CDATA, while the head status is -1.
			respBodyResult = "<ResultCode>1</ResultCode><ResultDesc><![CDATA[数据异常" + ex.getMessage() + "]]></ResultDesc>";
		}

		resp.setHead(resph);
		resp.setBody(respBodyResult);
		// The response is published only after both head and body are set.
		res = resp;
	}

	/**
	 * Returns null until executeCommand has run; callers cast the result to ResponseInfo.
	 */
	public Object getResult() {
		return res;
	}

}
