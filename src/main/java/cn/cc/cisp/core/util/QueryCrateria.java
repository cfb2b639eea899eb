package cn.cc.cisp.core.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds two query strings side by side. getQuery uses numbered placeholders (?1, ?2 …) and
 * getJdbcQuery uses plain "?". Every append goes to both strings so they stay in step. Arguments
 * are collected separately and are not checked against the placeholder count.
 */
public class QueryCrateria implements Serializable
{
	/**
	 * Pre-incremented before use, so the first placeholder is ?1.
	 */
	private int placeHolderIndex = 0;// 查询条件占位值的最大索引
	private StringBuffer sb = new StringBuffer();
	private StringBuffer jdbc = new StringBuffer();// 默认的问号值（非指定索引）
	/** 按顺序对应查询条件占位值句柄 */
	private List<Object> arguments;
	
	/**清除查询条件集合对象*/
	public QueryCrateria clear()
	{
		if(this.arguments != null)
		{
			this.arguments.clear();
		}
		this.sb = new StringBuffer();
		this.jdbc = new StringBuffer();
		this.placeHolderIndex = 0;
		return this;
	}
	
	/** 添加一段查询代码
	 * @param crateria 查询代码段
	 * @return 采用this模式追加查询条件
	 */
	public QueryCrateria add(String crateria)
	{
		Assert.notNull(crateria);
		sb.append(crateria);
		jdbc.append(crateria);
		return this;
	}
	
	/** 添加一个占位值
	 * @return 操作对象 this
	 */
	public QueryCrateria addPh()
	{
		return addPlaceHolder();
	}
	
	/** 添加多个占位值
	 * @return 操作对象 this
	 */
	public QueryCrateria addPhs(int count)
	{
		// A count of zero or less appends nothing. With the index at 2, count 3 gives "?3,?4,?5"
		// and "?,?,?".
		if(count>0)
		{
			for (int j = 0; j < count; j++)
			{
				if (j>0){sb.append(",");jdbc.append(",");}
				sb.append("?").append(++placeHolderIndex);
				jdbc.append("?");
			}
		}
		return this;
	}

	/** 添加一个占位值
	 * @return 操作对象 this
	 */
	public QueryCrateria addPlaceHolder()
	{
		sb.append("?").append(++placeHolderIndex);
		jdbc.append("?");
		return this;
	}
	
	/** 添加一个查询条件实参
	 * @param argument 查询条件实参
	 * @return this
	 */
	public QueryCrateria addArg(Object argument)
	{
		return addArgument(argument);
	}
	
	/** 添加多个查询条件实参
	 * @param list 查询条件实参集合
	 * @return this
	 */
	public QueryCrateria addArgs(List list)
	{
		return addArguments(list);
	}
	
	/** 添加多个查询条件实参
	 * @param arguments 查询条件实参数组
	 * @return this
	 */
	public QueryCrateria addArgs(Object[] arguments)
	{
		return addArguments(arguments);
	}
	
	/** 添加一个查询条件实参
	 * @param argument 查询条件实参
	 * @return this
	 */
	public QueryCrateria addArgument(Object argument)
	{
		this.getArguments().add(argument);
		return this;
	}
	
	/** 添加多个查询条件实参
	 * @param arguments 查询条件实参集合
	 * @return this
	 */
	public QueryCrateria addArguments(List arguments)
	{
		Assert.notNull(arguments);
		this.getArguments().addAll(arguments);
		return this;
	}
	
	/** 添加多个查询条件实参
	 * @param arguments 查询条件实参数组
	 * @return this
	 */
	public QueryCrateria addArguments(Object[] arguments)
	{
		Assert.notEmpty(arguments);
		for (Object arg : arguments)
		{
			this.getArguments().add(arg);
		}
		return this;
	}
	
	/**追加查询代码及实参
	 * @param crateria 查询代码段
	 * @param argument 查询段参数
	 * @return this
	 */
	public QueryCrateria add(String crateria, Object argument)
	{
		Assert.notNull(crateria);
		Assert.notNull(argument);
		sb.append(crateria);
		jdbc.append(crateria);
		this.getArguments().add(argument);
		return this;
	}
	
	/** 插入一个查询条件
	 * @see WEB开发注意索引变化
	 * @param crateria 查询条件
	 * @return 采用this模式追加查询条件
	 */
	public QueryCrateria insertFirst(String crateria)
	{
		Assert.notNull(crateria);
		// Prepends to both strings; placeholder numbers already issued are not renumbered.
		sb.insert(0, crateria);
		jdbc.insert(0, crateria);
		return this;
	}
	
	/** 添加 where*/
	public QueryCrateria where()
	{
		sb.append(" WHERE ");
		jdbc.append(" WHERE ");
		return this;
	}
	
	/** 添加 and
	 * @return 采用this模式追加查询条件
	 */
	public QueryCrateria and()
	{
		sb.append(" AND ");
		jdbc.append(" AND ");
		return this;
	}
	
	/** 添加 or
	 * @return 采用this模式追加查询条件
	 */
	public QueryCrateria or()
	{
		sb.append(" OR ");
		jdbc.append(" OR ");
		return this;
	}
	
	/** "("*/
	public QueryCrateria lb()
	{
		sb.append("(");
		jdbc.append("(");
		return this;
	}
	
	/** ")"*/
	public QueryCrateria rb()
	{
		sb.append(")");
		jdbc.append(")");
		return this;
	}
	
	/** 添加字符串in集合（单引号会被转义）
	 * @param values 查询段参数
	 * @return this
	 */
	public QueryCrateria addInStr(String...values)
	{
		for (int i = 0; i < values.length; i++)
		{
			if(i>0){sb.append(",");jdbc.append(",");}
			// Doubling single quotes keeps each value a single literal. A null element is written
			// as 'null'.
			String value = values[i] == null ? null : values[i].replace("'", "''");
			sb.append("'").append(value).append("'");
			jdbc.append("'").append(value).append("'");
		}
		return this;
	}
	
	/**尝试添加 and column=?（空白字符串不添加）
	 * @param crateria 查询代码段
	 * @param argument 值
	 * @param hasAnd 是否已存在查询条件（如已存在则添加and）
	 * @return 判断依据值，是否已存在查询条件（如已存在则添加and）（保持输出参数值不变可以有效减少代码）
	 */
	public boolean tryAdd(String crateria,String argument, boolean hasAnd)
	{
		// Blank or whitespace-only strings are treated like null: nothing is added and hasAnd is
		// returned unchanged.
		if(argument!=null && argument.trim().length()!=0)
		{
			return tryAdd(crateria, (Object) argument, hasAnd);
		}
		return hasAnd;
	}
	
	/**尝试添加 and column=?
	 * @param crateria 查询代码段
	 * @param argument 值
	 * @param hasAnd 是否已存在查询条件（如已存在则添加and）
	 * @return 判断依据值，是否已存在查询条件（如已存在则添加and）（保持输出参数值不变可以有效减少代码）
	 */
	public boolean tryAdd(String crateria,Object argument, boolean hasAnd)
	{
		if(argument == null)
		{
			return hasAnd;
		}
		// AND is prefixed only when an earlier condition was added. Returning true lets the caller
		// pass the flag through successive calls.
		if (hasAnd)
		{
			this.and();
		}
		// The fragment, one placeholder and one argument are added together, so placeholder
		// numbers and argument positions stay matched.
		this.add(crateria).addPlaceHolder();// 增加一段查询条件代码
		this.addArgument(argument);// 追加查询条件中占位值的实参
		return true;
	}
	
	/** 添加 orderby
	 * @param orderByStr 排序语句
	 * @return 采用this模式追加
	 */
	public QueryCrateria orderBy(String orderByStr)
	{
		if (orderByStr != null)
		{
			sb.append(" ORDER BY ").append(orderByStr);
			jdbc.append(" ORDER BY ").append(orderByStr);
		}
		return this;
	}

	/**
	 * @description 是否存在占位值
	 * @return 是否存在占位值
	 */
	public boolean hasPlaceHolder()
	{
		return this.getPlaceHolderIndex() > 0;
	}
	
	public boolean hasCrateria()
	{
		return getQuery().trim().length() > 0;
	}

	/**
	 * @return 查询条件
	 */
	public String getQuery()
	{
		return sb.toString();
	}

	/**
	 * @return 查询条件（JDBC）
	 */
	public String getJdbcQuery()
	{
		return jdbc.toString();
	}

	/**获取实参列表
	 * @return 查询条件实参集合
	 */
	public List<Object> getArgs()
	{
		return this.getArguments();
	}
	
	/**获取实参列表
	 * @return 查询条件实参集合
	 */
	public List<Object> getArguments()
	{
		// Created lazily on first access, so this never returns null.
		if(this.arguments == null)
		{
			this.arguments = new ArrayList<Object>();
		}
		return this.arguments;
	}
	
	/**获取实参数组
	 * @return 查询条件实参数组
	 */
	public Object[] getArgsArray()
	{
		// Returns an empty array without creating the list.
		if(this.arguments == null)
		{
			return new Object[0];
		}
		return this.arguments.toArray(new Object[this.arguments.size()]);
	}

	/**
	 * @return 查询条件占位符索引
	 */
	public int getPlaceHolderIndex()
	{
		return this.placeHolderIndex;
	}

	/**
	 * @param placeHolderIndex 查询条件占位符索引
	 */
	public void setPlaceHolderIndex(int placeHolderIndex)
	{
		this.placeHolderIndex = placeHolderIndex;
	}
}
