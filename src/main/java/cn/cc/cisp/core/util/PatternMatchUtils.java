/*
 * Matches a string against a pattern in which '*' stands for any run of characters, including
 * none. The array overload is true when any pattern matches. A null pattern or null text never
 * matches.
 */
package cn.cc.cisp.core.util;

public abstract class PatternMatchUtils
{
	/** 匹配输入字符串是否与使用"*"的模式匹配
	 * @param pattern 匹配符（可以包含 "*" ）
	 * @param text 输入字符串
	 * @return 是否匹配
	 */
	public static boolean simpleMatch(String pattern, String text)
	{
		if(pattern == null||text == null) return false;
		int firstIndex = pattern.indexOf('*');
		if(firstIndex == -1)
		{
			return pattern.equals(text);
		}
		if(firstIndex == 0)// 以"*"开头 (e.g. "*sub1")
		{
			if(pattern.length() == 1) return true;//只有"*"时
			int nextIndex = pattern.indexOf('*', firstIndex + 1);//跳过开头的"*"查找下一个"*"
			if(nextIndex == -1)// "*sub1"
			{
				return text.endsWith(pattern.substring(1));
			}// "*sub1*..."
			String part = pattern.substring(1, nextIndex);
			if(part.isEmpty()) return simpleMatch(pattern.substring(nextIndex), text);// "**..." 同 "*..."
			int partIndex = text.indexOf(part);
			// Each occurrence of the segment is tried in turn, and the rest of the pattern is
			// matched recursively against the text after it. The loop stops at the first success.
			while(partIndex != -1)// 按顺序逐个递归匹配
			{
				if(simpleMatch(pattern.substring(nextIndex), text.substring(partIndex + part.length())))
				{
					return true;
				}
				partIndex = text.indexOf(part, partIndex + 1);// 下一个子符串（替换剔除了part）
			}
			return false; // (e.g. "*abc*").
		}
		// For a literal prefix, the text must start with it, and the remainder is matched from the
		// '*'. For example, 'ab*' on 'abc' compares 'ab', then matches '*' against 'c'.
		return (text.length() >= firstIndex && pattern.substring(0, firstIndex).equals(text.substring(0, firstIndex)) && simpleMatch(pattern.substring(firstIndex), text.substring(firstIndex)));
	}
	
	/**匹配输入字符串是否与匹配符数组中任一元素匹配
	 * @param patterns 匹配符数组
	 * @param text 输入字符串
	 * @return 是否能使用任意模式匹配
	 */
	public static boolean simpleMatch(String[] patterns,String text)
	{
		if(patterns != null)
		{
			for(int i = 0; i<patterns.length; i++)
			{
				if(simpleMatch(patterns[i],text)) return true;
			}
		}
		return false;
	}
}
