/*
 * Converts a Number to another numeric type or to Boolean by delegating to Spring's
 * NumberUtils.convertNumberToTargetClass, and passes null through as null.
 */
package cn.cc.cisp.core.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 数值转换工具，null转换为null
 */
public abstract class NumberUtils
{
	public static Integer convertNumberToInteger(Number number)
	{
		return convert(number, Integer.class);
	}

	public static Long convertNumberToLong(Number number)
	{
		return convert(number, Long.class);
	}

	public static Double convertNumberToDouble(Number number)
	{
		return convert(number, Double.class);
	}

	public static BigInteger convertNumberToBigInteger(Number number)
	{
		return convert(number, BigInteger.class);
	}

	public static BigDecimal convertNumberToBigDecimal(Number number)
	{
		return convert(number, BigDecimal.class);
	}

	/**非零即为TRUE*/
	public static Boolean convertNumberToBoolean(Number number)
	{
		// Going through BigDecimal keeps fractions, so 0.5 and -3 both give TRUE while 0 and 0.0
		// give FALSE.
		return number == null ? null : Boolean.valueOf(convert(number, BigDecimal.class).signum() != 0);
	}

	private static <T extends Number> T convert(Number number, Class<T> targetClass)
	{
		return number == null ? null : org.springframework.util.NumberUtils.convertNumberToTargetClass(number, targetClass);
	}
}
