package cn.cc.cisp.core.eao;

import java.util.List;

/**
 * 用于标识分頁(页)对象。<br/>
 * <br/>
 * 可实现不同需求的分頁对象
 * 
 */
public interface IPage<T> {

	/**
	 * 是否首页
	 * 
	 * @return
	 */
	public boolean isFirstPage();

	/**
	 * 是否尾页
	 * 
	 * @return
	 */
	public boolean isLastPage();

	/**
	 * 是否有下一页
	 * 
	 * @return
	 */
	public boolean hasNextPage();

	/**
	 * 是否有前一页
	 * 
	 * @return
	 */
	public boolean hasPreviousPage();

	/**
	 * 总页数
	 * 
	 * @return
	 */
	public int getLastPageIndex();

	/**
	 * 获取当前页的元素集合
	 * 
	 * @return
	 */
	public List<T> getElements();

	/**
	 * 集合总数
	 * 
	 * @return
	 */
	public int getTotalElements();

	/**
	 * 设置总记录数.
	 * 
	 * @param totalElements
	 */
	public void setTotalElements(int totalElements);

	/**
	 * 获取当前页第一个元素在数据库中的位置, 以 1 开始.
	 */
	public int getFirstElementIndex();

	/**
	 * 获取当前页最后一个元素在数据库中的位置,以1开始, 不大于totalElementCount
	 */
	public int getLastElementIndex();

	/**
	 * 取得下页的页号, 序号从1开始.
	 */
	public int getNextPageIndex();

	/**
	 * 取得上页的页号, 序号从1开始.
	 */
	public int getPreviousPageIndex();

	/**
	 * 每页容量
	 * 
	 * @return
	 */
	public int getPageSize();

	/**
	 * 页号，以 1 开始
	 * 
	 * @return
	 */
	public int getPageIndex();

}
