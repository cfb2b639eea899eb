/*
 * Static precondition checks that throw AssertException with a fixed message instead of returning
 * a result.
 */
package cn.cc.cisp.core.util;

import cn.cc.cisp.core.exception.AssertException;

/**
 * 断言工具，失败时抛出AssertException
 */
public abstract class Assert
{
	/**断言对象不为null*/
	public static void notNull(Object object)
	{
		if(object == null)
		{
			throw new AssertException("[Assertion failed] - this argument is required; it must not be null");
		}
	}

	/**断言数组不为null且至少有一个元素*/
	public static void notEmpty(Object[] array)
	{
		// A zero-length array fails just as null does.
		if(array == null || array.length == 0)
		{
			throw new AssertException("[Assertion failed] - this array must not be empty: it must contain at least 1 element");
		}
	}
}
