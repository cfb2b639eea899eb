/*
 * Supplies an order value, where lower numbers sort earlier.
 */
package cn.cc.cisp.core.util;

public interface Ordered
{
	/**Ordered的最高优先级值（数字越低优先级越高）*/
	int HIGHEST_PRECEDENCE = Integer.MIN_VALUE;
	/**表示Ordered的最低优先级值（数字越低优先级越高）*/
	int LOWEST_PRECEDENCE = Integer.MAX_VALUE;
	/**@return 顺序值*/
	int getOrder();
}
