/*
 * Page of query results that holds a one-based page index, a page size, the total row count and
 * the rows of this page. The last page number is computed from the total and the size whenever it
 * is needed. The index is clamped to the last page when it is built with a total or when
 * setTotalElements is called. The first/last/next/previous checks and the element ranges are all
 * derived from getPageIndex and getLastPageIndex.
 */
package cn.cc.cisp.core.eao.impl;

import cn.cc.cisp.core.eao.IPage;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Pagination<T> implements IPage<T>, Serializable {
	protected List<T> elements;
	/**
	 * The page size defaults to 20 and the total to 0. The index is one-based.
	 */
	protected int pageSize = 20, pageIndex, totalElements = 0;

	/**
	 * 构造函数
	 * 
	 * @param pageIndex
	 *            页号
	 * @param pageSize
	 *            每页记录数
	 * @param totalElements
	 *            总记录数
	 * @param elements
	 *            本页数据
	 * 
	 */
	public Pagination(int pageIndex, int pageSize, int totalElements, List<T> elements) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.elements = elements;
		this.totalElements = totalElements;
		// The total is known here, so an index past the end is clamped at once.
		this.recomputePageNumber();
	}

	/**
	 * 构造函数
	 * 
	 * @param pageIndex
	 *            页号
	 * @param pageSize
	 *            每页记录数
	 * @param elements
	 *            本页数据
	 * 
	 */

	public Pagination(int pageIndex, int pageSize, List<T> elements) {
		// No clamping here. A later setTotalElements call corrects the index once the count is
		// known.
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.elements = elements;
	}

	/**
	 * 构造函数
	 * 
	 * @param pageIndex
	 *            页号
	 * @param pageSize
	 *            每页记录数
	 * 
	 */
	public Pagination(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	// 页号超出尾页时修正为尾页
	protected void recomputePageNumber() {
		// Integer.MAX_VALUE asks for the last page. Example: total 45 with size 20 gives 3 pages,
		// so an index of 5 becomes 3.
		if (Integer.MAX_VALUE == pageIndex || this.pageIndex > this.getLastPageIndex())
			this.pageIndex = this.getLastPageIndex();
	}

	/**
	 * A null or empty list gives "[]" without calling fastjson.
	 */
	public String getJsonElements() {
		if (elements != null && elements.size() > 0) {
			return JSON.toJSONString(elements);
		}
		return "[]";
	}

	@Override
	public boolean isFirstPage() {
		return this.getPageIndex() == 1;
	}

	@Override
	public boolean isLastPage() {
		return this.getPageIndex() >= this.getLastPageIndex();
	}

	@Override
	public boolean hasNextPage() {
		return this.getLastPageIndex() > this.getPageIndex();
	}

	@Override
	public boolean hasPreviousPage() {
		return this.getPageIndex() > 1;
	}

	@Override
	public int getLastPageIndex() {
		// A size of 0 is replaced by 20 and stored, which also avoids dividing by zero below.
		if (this.pageSize == 0)
			this.pageSize = 20;

		// Zero or negative totals still count as a single page.
		if (this.totalElements <= 0)
			return 1;
		// Ceiling division: 40/20 gives 2, while 45/20 gives 2 with a remainder of 5, so 3.
		return (this.totalElements % this.pageSize == 0) ? (this.totalElements / this.pageSize) : (this.totalElements
				/ this.pageSize + 1);
	}

	@Override
	public List<T> getElements() {
		return this.elements;
	}

	@Override
	public int getTotalElements() {
		return this.totalElements;
	}

	@Override
	public void setTotalElements(int totalElements) {
		this.totalElements = totalElements;
		this.recomputePageNumber();
	}

	@Override
	public int getFirstElementIndex() {
		return (this.getPageIndex() - 1) * this.getPageSize() + 1;
	}

	@Override
	public int getLastElementIndex() {
		// Page 3 with size 20 starts at 41, so i is 60. With a total of 45 the result is capped to
		// 45.
		int i = this.getFirstElementIndex() + this.getPageSize() - 1;
		return this.getTotalElements() < i ? this.getTotalElements() : i;
	}

	@Override
	public int getNextPageIndex() {
		return this.getPageIndex() + 1;
	}

	@Override
	public int getPreviousPageIndex() {
		return this.getPageIndex() - 1;
	}

	@Override
	public int getPageSize() {
		return this.pageSize;
	}

	@Override
	public int getPageIndex() {
		// A zero or negative index is reported as page 1.
		return this.pageIndex <= 0 ? 1 : this.pageIndex;
	}

	@SuppressWarnings("unchecked")
	public Iterator<T> iterator() {
		// A null element list fails this check and throws.
		if (this.getElements() instanceof Iterable)
			return this.getElements().iterator();

		throw new UnsupportedOperationException("iterator() method is unsupported");
	}

}
