/*
 * Sends a request to a remote service over HTTP POST and turns its XML reply into nested maps. The
 * public static doPostMsg drives the path: infoAssembly builds a GetInfoRequest document from the
 * caller's map, infoCommunicate posts its XML text to the configured URL and reads back the reply,
 * and infoAnalysis parses that reply into a head map and a body map. Both infoAssembly and
 * infoCommunicate call getHeadMsg, which reloads the URL, application ID and password from
 * xy.properties on every call. A null from any step ends the chain with a null result.
 */
package caltaTro;

import common.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * The class has no fields, so each doPostMsg call works on a fresh instance and no state is shared
 * between calls.
 */
public class EnterCOMessage {
	/**
	 * 与CO系统的通信程序
	 * @param deliveryInfo 封装通信需要的信息
	 * @return CO传回的信息，字符串格式的XML
	 */
	private String infoCommunicate(String deliveryInfo){
		String urlStr="";		
		// Starts empty so each line read from the reply can be appended to it.
		String resultXML="";
		try {					
			// The configuration is read again here because this method does not get it from
			// infoAssembly, and without a URL there is nowhere to post.
			HashMap heads=getHeadMsg();			
			if(heads==null){
				return null;	
			}
			//通信的url地址
			urlStr=heads.get("CoUrl")==null?"":heads.get("CoUrl").toString();
			if(urlStr==null||"".equals(urlStr)){
				return null;
			}
			
			URL url = new URL(urlStr);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// setDoOutput(true) must be set before getOutputStream is called, or HttpURLConnection
			// refuses to give an output stream.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			// 120000 ms is two minutes, and it bounds only the time to connect.
			conn.setConnectTimeout(120000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			// 提交数据
			byte[] bytes = deliveryInfo.getBytes("utf-8");
			conn.getOutputStream().write(bytes);
	
			// readLine drops line breaks, so a multi-line reply is joined into one string with no
			// separators; an HTTP error status makes getInputStream throw IOException, which ends
			// in the null return.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), "utf-8"));
			String line=null;
			while ((line = reader.readLine()) != null) {
				resultXML+=line;
			}
			reader.close();
			return  resultXML;
		} catch (MalformedURLException e) {

			// Each failure is only printed to standard output and falls through to the null
			// return, so a caller cannot tell a bad URL from a network error.
			System.out.println("EnterCOMessage.infoCommunicate()-->(URL)Exception:"+"与CO系统通信失败");
		} catch (UnsupportedEncodingException e) {
			System.out.println("EnterCOMessage.infoCommunicate()-->(URLEncoder.encode)Exception:"+"与CO系统通信失败");
		} catch (IOException e) {
			System.out.println("EnterCOMessage.infoCommunicate()-->(InputStreamReader)Exception:"+"与CO系统通信失败");
		}
		return null;//通信失败
	}

	/**
	 * 组装发送信息的方法(XML格式),返回Document类型
	 * @param hm 发送的信息<br>
	 * hashmap格式<br>
	 * String命名"Code"--值，请求流号码<br>
	 * ArrayList命名"Info"--值为多个String，开单号<br>
	 * ArrayList命名"PicData"--值为多个HashMap,将proNum命名键图片以及ArrayList命名键值(值为多个键是PicName和Pic的HashMap)<br>
	 * @return 组装后的XML<br>
	 */
	private Document infoAssembly(HashMap hm){
		String Code="";
		ArrayList info=null;
		ArrayList picData=null;
		// A missing Code becomes an empty string, which the check below turns into a null return;
		// Info and PicData may be absent and their loops are then skipped.
		Code=hm.get("Code")==null?"":hm.get("Code").toString();
		info=(ArrayList)hm.get("Info");
		picData=(ArrayList)hm.get("PicData");
		Document assembly = DocumentHelper.createDocument();
		assembly.setXMLEncoding("UTF-8");
		Element GetInfoRequest=assembly.addElement("GetInfoRequest");
		try{
			HashMap heads=getHeadMsg();			
			if(heads==null){
				return null;	
			}
			String AppID=heads.get("CoAppID")==null?"":heads.get("CoAppID").toString();
			String AppPwd=heads.get("CoAppPwd")==null?"":heads.get("CoAppPwd").toString();	
			// The pattern gives 17 digits from year to millisecond, so a time of 09:05:03.007 ends
			// the string with 090503007.
			SimpleDateFormat sdf =new SimpleDateFormat("",Locale.SIMPLIFIED_CHINESE);
			sdf.applyPattern("yyyyMMddHHmmssSSS");
			String SubmitTime=sdf.format(new Date());
			// Any empty head value stops assembly before Head is added, so no request goes out
			// without Code, AppID and AppPwd.
			if("".equals(Code)||"".equals(AppID)||"".equals(AppPwd)||"".equals(SubmitTime)){
				return null;
			}		
			Element Head=GetInfoRequest.addElement("Head");
			// Head values go through Utils.specialCharForXml, while Info and picture values below
			// are wrapped in CDATA instead.
			Head.addElement("Code").addText(Utils.specialCharForXml(Code));
			Head.addElement("AppID").addText(Utils.specialCharForXml(AppID));
			Head.addElement("AppPwd").addText(Utils.specialCharForXml(AppPwd));
			Head.addElement("SubmitTime").addText(Utils.specialCharForXml(SubmitTime));
			Element Body=GetInfoRequest.addElement("Body");
			if(info!=null){	
				for(int i=0;i<info.size();i++){
					Element Info=Body.addElement("Info");
					// A null entry still adds an empty Info element, so the number of Info
					// elements equals the list size.
					Info.addCDATA(info.get(i)==null?"":info.get(i).toString());
				}
			}			
			HashMap picd=null;
			String proNum=null;
			ArrayList pics=null;
			if(picData!=null){															
				for(int i=0;i<picData.size();i++){
					picd=picData.get(i)==null?null:(HashMap)picData.get(i);
					proNum=picd.get("proNum")==null?null:picd.get("proNum").toString();
					pics=picd.get("pics")==null?null:(ArrayList)picd.get("pics");
					// A picture group without proNum drops the whole document; a present number is
					// written as the goonum attribute.
					if(proNum==null||"".equals(proNum)){
						return null;
					}
					Element PicData=Body.addElement("PicData");
					PicData.addAttribute("goonum", proNum);
					if(pics!=null){					
						// Each picture adds a PicName then a Pic element as siblings, so names and
						// data pair by position, e.g. two pictures give PicName, Pic, PicName,
						// Pic.
						for(int j=0;j<pics.size();j++){
							HashMap picOne=pics.get(j)==null?null:(HashMap)pics.get(j);
							String picNam=picOne.get("PicName")==null?"":picOne.get("PicName").toString();
							String picBase64=picOne.get("Pic")==null?"":picOne.get("Pic").toString();
							Element PicName=PicData.addElement("PicName");
							PicName.addCDATA(picNam);
							Element Pic=PicData.addElement("Pic");
							Pic.addCDATA(picBase64);
						}
					}
				}
			}
		}		
		catch(Exception e){
			System.out.println("EnterCOMessage.infoAssembly()-->Exception:"+"CO组装XML失败:"+e);
			return null;//不发送组装了一半的XML
		}
		
		return assembly;
	}

	/**
	 * 解析CO返回的XML,组装HashMap<br>
	 * @param coxml CO返回的XML
	 * @return HashMap<br>
	 * head，返回消息的头部<br>
	 * body，返回消息的主体<br>
	 * head组装：<br>
	 * HashMap,Code：String，服务编码<br>
	 * AppID：String，客户端标识ID<br>
	 * RequestTime：String，请求时间<br>
	 * ResponseTime：String，响应时间<br>
	 * Status：String，状态<br>
	 * body为空指向null<br>
	 * body不为空：<br>
	 * Map类型：<br>
	 * headMsg键：存ArrayList<Map>格式，每个Map为HeadMsg子节点名和节点值<br>
	 * infos键：存ArrayList<Map>格式，每个Map为Info子节点名和节点值<br>
	 */
	private HashMap<String,Object> infoAnalysis(String coxml){
		HashMap<String,Object> hm=null;
		Document doc=null;
		try{
			// The map is created first, so a parse failure caught below returns an empty map,
			// while a missing head field returns null.
			hm=new HashMap<String,Object>();
			// 禁止DOCTYPE声明，防止外部实体注入
			SAXReader saxReader = new SAXReader();
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = saxReader.read(new StringReader(coxml));			
			Element oRoot =doc.getRootElement();                              //获得根节点对象 
			if(oRoot==null){
				return hm;
			}			
			// The head paths are absolute, so the root must be GetInfoResponse; if any one of the
			// five fields is missing the method returns null.
			Element Code = (Element) oRoot.selectSingleNode("/GetInfoResponse/Head/Code");
			Element AppID = (Element) oRoot.selectSingleNode("/GetInfoResponse/Head/AppID");			
			Element RequestTime = (Element) oRoot.selectSingleNode("/GetInfoResponse/Head/RequestTime");
			Element ResponseTime = (Element) oRoot.selectSingleNode("/GetInfoResponse/Head/ResponseTime");			
			Element Status = (Element) oRoot.selectSingleNode("/GetInfoResponse/Head/Status");
			if(Code==null||AppID==null||RequestTime==null||
				ResponseTime==null||Status==null
			){
				return null;
			}
			HashMap<String,String> headMap=new HashMap<String,String>();
			headMap.put("Code", Code.getTextTrim());
			headMap.put("AppID", AppID.getTextTrim());
			headMap.put("RequestTime", RequestTime.getTextTrim());
			headMap.put("ResponseTime", ResponseTime.getTextTrim());
			headMap.put("Status", Status.getTextTrim());
			hm.put("head", headMap);
			// Body is looked up relative to the root, so only a direct child of the root is found.
			Element Body = (Element) oRoot.selectSingleNode("Body");   //获取Body节点
			Element HeadMsg = null; 
			Element eleInfo = null; 
			//解析BODY节点，并把每个HeadMsg存放到Map中
			Map mBody = null;
			// Without Body, mBody stays null and the result still gets a body key holding null.
			if (Body != null){
				mBody=new HashMap();
				List headMsgLst = Body.elements("HeadMsg");              //获取Body节点下的所有的HeadMsg节点集合	
				if(headMsgLst!=null){
					HeadMsg = null;
					List<Map<String,String>> msgs=new ArrayList<Map<String,String>>();
					for (int i = 0; i < headMsgLst.size(); i++) {                   
					  HeadMsg = (Element) headMsgLst.get(i);                     //获取每个HeadMsg节点
					  Map<String,String> msg=new HashMap<String,String>();
					  // Only direct children are read, keyed by name, so a repeated name keeps the
					  // last value, e.g. two Note children with A and B leave Note=B; Info entries
					  // below follow the same rule.
					  for(int j = 0;j < HeadMsg.elements().size(); j++) {           //遍历HeadMsg节点下的所有子节点
						Element cell =  (Element)HeadMsg.elements().get(j);       //获取HeadMsg下的每个子节点
						String name = cell.getName();                             //获取节点名
						String value = cell.getTextTrim();                        //获取节点值
						msg.put(name, value);                                     //将节点名和节点值放入到Map对象中	
					  }
					  msgs.add(msg);  //将Map放入到集合中
					}
					mBody.put("headMsg", msgs);
				}
				List infoLst = Body.elements("Info");              //获取Body节点下的所有的Info节点集合	
				if(infoLst!=null){
					eleInfo = null;
					List<Map<String,String>> infos=new ArrayList<Map<String,String>>();
					for (int i = 0; i < infoLst.size(); i++) {
						eleInfo=(Element) infoLst.get(i);
						Map<String,String> info=new HashMap<String,String>();
						for(int j = 0;j < eleInfo.elements().size(); j++) {           //遍历Info节点下的所有子节点
							Element cell =  (Element)eleInfo.elements().get(j);             //获取Info下的每个子节点
							String name = cell.getName();                             //获取节点名
							String value = cell.getTextTrim();                        //获取节点值
							info.put(name, value);                                  //将节点名和节点值放入到Map对象中	
						  }
						  infos.add(info);  //将Map放入到集合中	
					}
					mBody.put("infos", infos);
				}
			}
			hm.put("body", mBody);
		}catch(DocumentException | SAXException e){
			System.out.println("EnterCOMessage.infoAnalysis()-->Exception:"+"CO解析XML失败:"+e);
		}
		return hm;
	}

	/**
	 * 提供给CO数据的校验依据
	 */
	private boolean infoCalibration(){
		return true;
	}

	/**
	 * 获取头部信息
	 */
	private HashMap getHeadMsg(){
		String coUrl=null;
		String coAppID=null;
		String coAppPwd=null;
		HashMap HeadMsg=null;
		try{
		Properties prop=new Properties ();
		
			// The path is built from user.dir, so the file is looked up in the JVM's working
			// directory, not on the classpath.
			String parampath=System.getProperty("user.dir")+File.separator+"xy.properties";
			Enumeration propNames = null;
			InputStream is=null;
			is = new FileInputStream(parampath);
			prop.load(is);

			if (is != null) {
				is.close();
			}
			propNames = prop.propertyNames();
		    // Keys are matched exactly and case-sensitively; a key present with an empty value
		    // still counts as set, and the callers then reject an empty URL, ID or password
		    // themselves.
		    while (propNames.hasMoreElements()) {
		    	 String name = (String)propNames.nextElement();
		    	 if(name.equals("CoUrl")){		    		 
		    		 coUrl=prop.getProperty("CoUrl");
		    	 }
		    	 if(name.equals("CoAppID")){
		    		 coAppID=prop.getProperty("CoAppID");
		    	 }
		    	 if(name.equals("CoAppPwd")){
		    		 coAppPwd=prop.getProperty("CoAppPwd");
		    	 }	 
		    }
		    // The map is built only when all three keys exist, otherwise null is returned and both
		    // callers stop.
		    if(coAppID!=null&&coAppPwd!=null&&coUrl!=null){
		    	HeadMsg=new HashMap();
		    	HeadMsg.put("CoUrl", coUrl);
		    	HeadMsg.put("CoAppID", coAppID);
		    	HeadMsg.put("CoAppPwd", coAppPwd);
		    }
		}catch(IOException e){
			System.out.println("EnterCOMessage.getHeadMsg()-->Exception:"+"CO解析XML失败:"+e);
		}
		
		return HeadMsg;
		
	}
	
	/**
	 * 供外部程序使用的静态方法
	 * @param hm 发送的信息<br>
	 * hashmap格式<br>
	 * String命名"Code"--值，请求流号码<br>
	 * ArrayList命名"Info"--值为多个String，开单号<br>
	 * ArrayList命名"PicData"--值为多个HashMap,将proNum命名键图片以及ArrayList命名键值(值为多个键是PicName和Pic的HashMap)<br>
	 * @return 解析CO返回的XML,组装HashMap<br>
	 * head，返回消息的头部<br>
	 * body，返回消息的主体<br>
	 * head组装：<br>
	 * HashMap,Code：String，服务编码<br>
	 * AppID：String，客户端标识ID<br>
	 * RequestTime：String，请求时间<br>
	 * ResponseTime：String，响应时间<br>
	 * Status：String，状态<br>
	 * body为空指向null<br>
	 * body不为空：<br>
	 * Map类型：<br>
	 * headMsg键：存ArrayList<Map>格式，每个Map为HeadMsg子节点名和节点值<br>
	 * infos键：存ArrayList<Map>格式，每个Map为Info子节点名和节点值<br>
	 */
	public static HashMap doPostMsg(HashMap hm){		
		String result=null;
		HashMap reMap=null;
		if(hm==null){
			return null;
		}
		EnterCOMessage ec=new EnterCOMessage();
		// Assembly runs first; a null document skips communication entirely and returns null.
		Document doc=ec.infoAssembly(hm);
		if(doc!=null){
			result=ec.infoCommunicate(doc.asXML());
			if(result==null){
				return null;
			}
			
			// The reply map can still be null when a head field is missing, or empty when the
			// reply does not parse.
			reMap=ec.infoAnalysis(result);
		}
		return  reMap;
	}
}
