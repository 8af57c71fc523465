/*
 * Adds goods records from a request body and builds a response whose head copies the request head
 * and whose body carries a status. executeCommand parses the body, walks each Good under each
 * Body's Goods element, optionally skips duplicates and passes the fields to
 * CodSetSesFBean.addOneGooCod, then fills the ResponseInfo that getResult returns. Each object is
 * tied to one request given in the constructor, and executeCommand must run before getResult,
 * which otherwise returns null.
 */
package caltaTro;

import codsetf.CodSetSesFBean;

import enterbean.EntSys;

import enterepknl.OptSesEJBBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.ejb.EJBException;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class GoodsInfoAdd implements IWebServiceInterface {

	protected static String jbossPath = EntSys.getJbossPath();

	/**
	 * nDate is formatted once when the object is created, so the response time is the construction
	 * time, not the time executeCommand runs.
	 */
	Date date = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private String nDate = sdf.format(date);

	protected Logger log = Logger.getLogger(this.getClass().getName());

	private RequestInfo rfo;

	private ResponseInfo resp;

	private CodSetSesFBean codSetSesF = null;
	private OptSesEJBBean optSesEJB = null;

	/**
	 * 构造函数
	 * 
	 * @param req 请求信息
	 */
	public GoodsInfoAdd(RequestInfo req) {
		this.rfo = req;
	}

	/**
	 * 命令处理方法
	 */
	@Override
	public void executeCommand() {
		// resp is assigned before the try, so if an exception is thrown before setHead it stays a
		// fresh ResponseInfo without head or body.
		resp = new ResponseInfo();
		ResponseHeadInfo resph = new ResponseHeadInfo();
		String body = "";
		String asp_cod="";
		try {
			codSetSesF = new CodSetSesFBean();
			optSesEJB = new OptSesEJBBean();

			String result = null;// 没有新增的商品时为null
			boolean failed = false;// 有商品新增失败

			asp_cod = rfo.getHead().getCorpID();

			// 初始化响应头部
			resph.setAppID(rfo.getHead().getAppID());
			resph.setCode(rfo.getHead().getCode());
			resph.setPriority(rfo.getHead().getPriority());
			resph.setRequestTime(rfo.getHead().getSubmitTime());
			resph.setResponseTime(nDate);
			resph.setCorpID(asp_cod);
			resph.setVersion(rfo.getHead().getVersion());

			// 解析请求报文内容
			// 首先重新构建一下报文：为防止面因为报文中没有根节点而造成解析失败，特为其添加一个根节点<reqBody/>

			Document doc = DocumentHelper
					.parseText("<?xml version=\"1.0\" encoding=\"utf-8\"?><reqBody>"
							+ rfo.getBody() + "</reqBody>");

			// 根据路径 ，获取某节点下所有满足条件的子节点Element，//表示无论子节点在根节点下什么位置，都要查询出来
			List list = doc.selectNodes("//Body");
			Iterator it = list.iterator();
			Element element = null;
			Iterator iterator = null;
			while (it.hasNext()) {
				element = (Element) it.next();
				// element returns only the first Goods child, so further Goods siblings under the
				// same Body are not read.
				Element goodsElement = element.element("Goods");
				Element goodElement = null;
				iterator = goodsElement.elementIterator("Good");
				while (iterator.hasNext()) {
					goodElement = (Element) iterator.next();
					// elementText gives null for a missing child, so absent fields reach
					// addOneGooCod as null, except Salpri1 and Vol, which are defaulted below.
					String Goonum = goodElement.elementText("Goonum");
					String Ciqgoonum = goodElement.elementText("Ciqgoonum");
					String Goonam = goodElement.elementText("Goonam");
					String Gooengnam = goodElement.elementText("Gooengnam");
					String Clsnum = goodElement.elementText("Clsnum");
					String Standard = goodElement.elementText("Standard");
					String Engstandard = goodElement.elementText("Engstandard");
					String Packmode = goodElement.elementText("Packmode");
					String Engpackmode = goodElement.elementText("Engpackmode");
					String Packunit = goodElement.elementText("Packunit");
					String Unit = goodElement.elementText("Unit");
					String qty20 = goodElement.elementText("Twentyqty");// 集装箱数量（20）
					String qty40 = goodElement.elementText("Fortyqty"); // 集装箱数量（40）
					String hqty40 = goodElement.elementText("Fortyhqty");// 集装箱数量（40HQ）
					String Sampleprice = goodElement.elementText("Sampleprice");
					String Moq = goodElement.elementText("Moq"); // 最小订货量
					String Moqprice = goodElement.elementText("Moqprice");// 最小订货量的出货价
																			// 报价
					String Salpri1 = goodElement.elementText("Salpri1");
					String Salpri1cursys = goodElement
							.elementText("Salpri1cursys");
					String Salpri2 = goodElement.elementText("Salpri2");
					String Salpri2cursys = goodElement
							.elementText("Salpri2cursys");
					String Salpri3 = goodElement.elementText("Salpri3");
					String Salpri3cursys = goodElement
							.elementText("Salpri3cursys");
					String Packsize = goodElement.elementText("Packsize");
					String Long = goodElement.elementText("Long");
					String Width = goodElement.elementText("Width");
					String High = goodElement.elementText("High");
					String Vol = goodElement.elementText("Vol");
					String Boxnw = goodElement.elementText("Boxnw");
					String Boxgw = goodElement.elementText("Boxgw");
					String Wunit = goodElement.elementText("Wunit");
					String Vatrat = goodElement.elementText("Vatrat");
					String Taxrebaterat = goodElement
							.elementText("Taxrebaterat");
					String Remark = goodElement.elementText("Remark");
					
					String dupdtl = "";
					// The option is fetched for every good; only the exact value N turns on the
					// duplicate check by Goonum, and any other or missing value leaves dupdtl
					// empty.
					String optVal = optSesEJB.getOptVal(asp_cod,
							"CODSETGOOCODAUTMAK");
					optVal = optVal == null ? "" : optVal;
					if (optVal.equals("N"))
						dupdtl = codSetSesF.gooNamdupchk(Goonum, "add");
					// A non-empty check result skips the good without touching result or failed,
					// so if every good is skipped result stays null and the response reports
					// failure.
					if (!dupdtl.equals("") && dupdtl != null)
						continue;

					// Empty or missing price and volume become 0 so the parse calls succeed; other
					// non-numeric text makes parseDouble throw NumberFormatException, which the
					// outer catch turns into an EJBException.
					if (Salpri1 == null || Salpri1.equals(""))
						Salpri1 = "0";// 出厂价格
					if (Vol == null || Vol.equals(""))
						Vol = "0";// 体积
					// Long, Width and High are passed twice, once as the goods dimensions and
					// again as the lifting box dimensions.
					result = codSetSesF.addOneGooCod(asp_cod, Goonum, Clsnum,
							Goonam, "", "", Unit, "",// bar
							"",// series
							BigDecimal.valueOf(0d),// untwt
							BigDecimal.valueOf(0d),// 毛重
							BigDecimal.valueOf(Double.parseDouble(Salpri1)),// 出厂价格
							"",// OtgManFty
							0d,// laywet
							Double.parseDouble(Vol),// uncbm
							0d,// 外箱净重(KG)
							0d,// 外箱毛重(KG)
							0d,// 最小包装单位
							0d,// 装柜毛重
							"",// 公司品名
							"",// 商品名称
							"",// 货号
							Ciqgoonum,// 检验检疫品名,
							Gooengnam,// 英文商品名称
							Standard,// 中文型号/规格
							Packunit,// 单位
							Packsize,// 最小包装单位装量
							Salpri2,// RMB价格
							Long,// 长度
							Width,// 宽度
							High,// 高度
							Boxgw,// Boxgw,外箱毛重
							Wunit,// Wunit 箱单位
							Vatrat,// 增值税
							Taxrebaterat,// 退税率
							"",// EU
							"",// 海关编码
							"",// 商品分类编码
							Boxnw,// 外箱净重
							"",// 产地国
							"",// 成分描述
							Remark,// 备注
							"",// 申报要素
							"",// 危险品标志
							Long,// 提箱长度
							Width,// 提箱宽度
							High,// 提箱高度
							"", // 危险品编号
							"", // 部件
							"", // 报关价格
							Moq, // 最小订货量 公制：
							Moqprice, // 最小订货量出货价 出货价：
							qty20, // 集装箱尺寸20 集装箱尺寸20：
							qty40, // 集装箱尺寸40 集装箱尺寸40：
							hqty40, // 集装箱尺寸40HQ 集装箱尺寸40HQ：
							Salpri3,// USD价格
							"",// 是否VLP包装的产品
							"",// 铅的含量
							"",// PCL抽检率
							"",// 抽检结果
							"",// 是否拒绝往来
							"",// 外箱尺寸
							Packmode,// 包装方式 大包装方式 Big packing way：
							"",// 内盒尺寸
							"",// 内盒毛重
							"",// 内盒净重
							"",
							"",
							"",
							"",
							"",
							"",
							"",
							Salpri1cursys,// 出厂价格币种 DisPri1
							// Cursys
							Salpri2cursys,// 出厂价格币种（RMB） DisPri2
											// Cursys
							Salpri3cursys,// 出厂价格币种（USD） DisPri3
											// Cursys
							"",// inrwet
							Engstandard,// 英文中文型号规格
							Engpackmode,// 英文包装方式
							Sampleprice,// 样品价格
							"",// 大类编码
							"",// 大类名称
							"");// 当前登录人
					// result keeps only the latest call's value, so failed is what records whether
					// any earlier add returned null.
					if (result == null)
						failed = true;
				}
			}
			// 自定义的响应业务结果
			if (result != null && !failed) {
				resph.setStatus("0");
				body = "<ResultCode>0</ResultCode><ResultDesc>操作成功</ResultDesc>";

			} else {
				resph.setStatus("-1");
				body = "<ResultCode>1</ResultCode><ResultDesc>操作不成功</ResultDesc>";

			}
			resp.setHead(resph);
			resp.setBody(body);
		} catch (Exception ex) {
			// The failure is logged at info level and rethrown carrying only its message, so the
			// caller sees the error and not a response.
			log.info("GoodsInfoAdd--->executeCommand():异常--->" + ex.getMessage());
			throw new EJBException(ex.getMessage());
		}
	}

	/**
	 * 返回响应的结果
	 */
	@Override
	public Object getResult() {
		// Returns null until executeCommand has been called.
		return resp;
	}
}
