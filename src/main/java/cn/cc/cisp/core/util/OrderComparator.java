/*
 * Sorts objects so that PriorityOrdered instances come before all others, then by ascending
 * getOrder value; objects that do not implement Ordered count as LOWEST_PRECEDENCE, and the static
 * sort methods use the shared instance to sort in place.
 */
package cn.cc.cisp.core.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**针对Ordered的对象比较器（PriorityOrdered优先）
 * 不考虑只实现Comparable方式的比较*/
public class OrderComparator implements Comparator<Object>
{
	public static OrderComparator INSTANCE = new OrderComparator();
	
	@Override
	public int compare(Object o1, Object o2)
	{
		boolean p1 = (o1 instanceof PriorityOrdered);
		boolean p2 = (o2 instanceof PriorityOrdered);
		if(p1 && !p2) 
		{
			return -1;
		}
		else if(p2 && !p1) 
		{
			return 1;
		}
		int i1 = getOrder(o1);
		int i2 = getOrder(o2);
		// Compares explicitly rather than returning i1 - i2, because orders can range from
		// MIN_VALUE to MAX_VALUE and the subtraction would overflow.
		return (i1<i2)?-1:(i1>i2)?1:0;
	}

	protected int getOrder(Object obj)
	{
		return (obj instanceof Ordered)?((Ordered)obj).getOrder():Ordered.LOWEST_PRECEDENCE;
	}

	/**针对Ordered的List（原地排序）
	 * 不考虑只实现Comparable方式的比较*/
	public static void sort(List<?> list)
	{
		if(list.size() > 1)
		{
			Collections.sort(list,INSTANCE);
		}
	}

	/**针对Ordered的数组（原地排序）
	 * 不考虑只实现Comparable方式的比较*/
	public static void sort(Object[] array)
	{
		if(array.length>1)
		{
			Arrays.sort(array,INSTANCE);
		}
	}
}
