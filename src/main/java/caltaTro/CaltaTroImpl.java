/*
 * Serves each request by checking its app ID and key against the ts_app table, then picking a
 * handler class by the header's code and running it. The handler is built by reflection from the
 * request, wrapped in EnterInterfaceWebService and executed, and its process result is returned as
 * the response. Unknown codes and construction failures fall back to NullResponse, and a failed
 * check uses AuthorFailResponse.
 */
package caltaTro;

import common.db.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebService;

/**
 * @summary 处理请求信息
 */
@WebService
public class CaltaTroImpl implements CaltaTro {

	/**
	 * Maps interface codes to handler classes. It is filled once when the class loads, and the
	 * request path only reads it.
	 */
	static Map<String,Class<? extends IWebServiceInterface>> instanceMap;
	static {
		instanceMap = new HashMap<String,Class<? extends IWebServiceInterface>>();
		//按时间查询备案的商品信息接口
		instanceMap.put("Ent02101", GoodsInfoServiceByDate.class);		
		//按客户编号查询客户信息接口
		instanceMap.put("Ent04101", CustomServiceInterface.class);		
		//按时间查询备案的企业信息接口
		instanceMap.put("Ent04102", CustomServiceByDate.class);		
		//企业备案信息上送接口
		instanceMap.put("Ent04103", CustomServiceAddInfo.class);	
		//查询电商企业物流运单状态回执信息接口暂定
		instanceMap.put("Ent04104", CustomConmanAddInfo.class);	
		//按企业编码查询电商企业物流运单状态信息
		instanceMap.put("Ent04105", CustomConmanByGesnum.class);
		//企业商品备案信息已上送接口
		instanceMap.put("Ent02103", GoodsInfoAdd.class);
		//按时间查询备案的供应商信息接口
		instanceMap.put("Ent06101", SplServiceByDate.class);
	}

	public ResponseInfo CaltaTro(RequestInfo req) {
		String appId = req.getHead().getAppID();
		String appPwd = req.getHead().getAppPwd();
		EnterInterfaceWebService ic=null;
		if(verify(appId, appPwd)){
			String strCode = req.getHead().getCode();
			try{
				// Each handler needs a public constructor taking RequestInfo. A missing one
				// throws, and the catch below substitutes NullResponse.
				Class handlerClass = instanceMap.get(strCode);
				if(handlerClass==null){
					handlerClass = NullResponse.class;
				}
				ic = new EnterInterfaceWebService((IWebServiceInterface) (handlerClass.getConstructor(RequestInfo.class).newInstance(req)));
			}catch(Exception e){
				System.err.println("CaltaTroImpl.CaltaTro().异常"+e.getMessage());
				ic = new EnterInterfaceWebService(new NullResponse(req));
			}
		}else{
			ic = new EnterInterfaceWebService(new AuthorFailResponse(req));
		}
		// Every branch leaves ic set, so execute always runs before the result is read.
		ic.execute();
		return (ResponseInfo)ic.getProcessResult();
	}
	
    /**
     * Returns true only when a ts_app row matches both ID and key, and any SQLException counts as
     * a failed check. The pooled "enter" connection is handed back in finally, even after the
     * early false return.
     */
    private boolean verify(String appId,String appPwd){
		Connection cnn = null;
		PreparedStatement pst = null;
		DBConnectionManager manager = DBConnectionManager.getInstance();
		try {
			cnn = manager.getConnection("enter", "");
			pst = cnn.prepareStatement("select 1 from ts_app where c_appid= ? and c_key = ? ");
			pst.setString(1, appId);
			pst.setString(2, appPwd);
			final ResultSet rs = pst.executeQuery();	
			if(!rs.next())return false;			
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				if(pst!=null)pst.close();//同时关闭结果集
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(cnn!=null)manager.freeConnection("enter", cnn);
		}
       return true;
    }

	
}
