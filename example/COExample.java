/*
 * Needs three arguments: tenant, category number and goods number. The tenant goes both to the
 * EnterCOTrade constructor and to updCOProCat, and each call's returned status is printed as it
 * comes back.
 */
import caltaTro.EnterCOTrade;

import java.util.Arrays;

/**
 * README的例子：调用方的部分。把租户的一个商品分类和一个商品推送到CO(先删后插，可重复运行)，取回CO的订单，打印CO回的状态(0为成功)。
 * 用法：mvn -q test-compile exec:java -Dexec.mainClass=COExample -Dexec.args="租户 分类编号 商品编号"
 */
public class COExample {

	public static void main(String[] args) {
		String tenantID = args[0];
		EnterCOTrade trade = new EnterCOTrade(tenantID);
		System.out.println("updCOProCat(推送分类" + args[1] + "): " + trade.updCOProCat(tenantID, Arrays.asList(args[1]), 2));
		// With only two arguments the category is already pushed before args[2] fails with
		// ArrayIndexOutOfBoundsException.
		System.out.println("updCOPro(推送商品" + args[2] + "): " + trade.updCOPro(Arrays.asList(args[2]), 2));
		System.out.println("getCOOrder(取订单): " + trade.getCOOrder(null, null));
	}
}
