/*
 * A thin query layer over CodSetSesBean and CodSetSesFBean that fetches customer, goods and
 * supplier records for a tenant, either by customer number or by date range. Each method creates a
 * fresh bean per call and returns its list unchanged. Any exception is printed and rethrown as a
 * RuntimeException carrying the original as its cause, so handlers such as CustomServiceInterface
 * turn it into a failure reply.
 */
package caltaTro;

import codset.CodSetSesBean;

import codsetf.CodSetSesFBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Business--> WebService by caltaTro	<br>
 */

public class EntOpenServiceInfo {

    /**
     * Passes the whole comma-separated group to the bean, which does the splitting.
     * CustomServiceInterface reads the returned list as customer/contact pairs.
     */
    public ArrayList gesInfoByGesNumGrp(String asp_cod,String gesNumGrp) {
    	ArrayList alst = new ArrayList();
        try {
        	
            CodSetSesBean codSetSes = new CodSetSesBean();
            alst = codSetSes.getGesInfosByGesNumWithComma(asp_cod,gesNumGrp);
  
        }catch(Exception e){
        	System.err.println("Exception cause "+e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);//查询失败由调用方回报失败
        }
          
        return  alst;
    }
    
	public ArrayList getInfoByGesDate(String tenantID,String startDate,String endDate){
		ArrayList alst = new ArrayList();
        try {  
        	 
            CodSetSesBean codSetSes = new CodSetSesBean();
            alst = codSetSes.getGesInfoByDateBetween(tenantID,startDate,endDate);
  
        }catch(Exception e){
        	System.err.println("Exception cause "+e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);//查询失败由调用方回报失败
        }

		return alst;
	}
    
	public ArrayList getSplInfoByGesDate(String tenantID,String startDate,String endDate){
		ArrayList alst = new ArrayList();
        try {  
        	 
        	CodSetSesFBean codSetSesF = new CodSetSesFBean();
        	alst = codSetSesF.getSplInfoByDateBetween(tenantID,startDate,endDate);
        }catch(Exception e){
        	System.err.println("Exception cause "+e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);//查询失败由调用方回报失败
        }

		return alst;
	}

    public ArrayList getGoodsInfoByGesDate(String tenantID,String startDate,String endDate){
        ArrayList alst = new ArrayList();
        try {  
        	 
            CodSetSesFBean codSetSesF = new CodSetSesFBean();
            alst = codSetSesF.getGoodsInfoByDateBetween(tenantID,startDate,endDate);
  
        }catch(Exception e){
        	System.err.println("Exception cause "+e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);//查询失败由调用方回报失败
        }

        return alst;
    	
    }

	/**
	 * Splits on commas here and queries each number separately, adding that number's TotalRecord
	 * list. For example, "A,B" yields a two-element list in input order. split drops trailing
	 * empty pieces, but "A,,B" passes an empty number to the bean.
	 */
	public ArrayList gesConmanInfoByGesNumGrp(String asp_cod, String gesNumGrp) {
		ArrayList alstGrpResult = new ArrayList();
    	try {
    		
            CodSetSesBean codSetSes = new CodSetSesBean() ;  
            String[] gesNumGrpStrs = gesNumGrp.split(",");	
            for(String tmp:gesNumGrpStrs){  
            	HashMap hm = codSetSes.getAllConDtl(asp_cod,tmp);
            	ArrayList arraylist = (ArrayList)hm.get("TotalRecord");
            	alstGrpResult.add(arraylist);
            }
          
	    }catch(Exception e){
	    	System.err.println("Exception cause "+e.getMessage());
	        e.printStackTrace();
	        throw new RuntimeException(e.getMessage(), e);//查询失败由调用方回报失败
	    }
	    return alstGrpResult;
	}
    
}
