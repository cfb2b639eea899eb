/*
 * Checks Pagination's page arithmetic, its clamping of out-of-range page numbers and its JSON
 * rendering of elements.
 */
package cn.cc.cisp.core.eao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PaginationTest {

	@Test
	public void pageArithmetic() {
		Pagination<String> page = new Pagination<String>(2, 20, 45, Arrays.asList("a"));
		// 45 elements at 20 per page need 3 pages, and page 2 spans elements 21 to 40.
		assertEquals(3, page.getLastPageIndex());
		assertEquals(21, page.getFirstElementIndex());
		assertEquals(40, page.getLastElementIndex());
		assertTrue(page.hasNextPage() && page.hasPreviousPage());
		assertFalse(page.isFirstPage() || page.isLastPage());
		// An exact multiple, 40 elements at 20 per page, needs no extra page.
		assertEquals(2, new Pagination<String>(1, 20, 40, null).getLastPageIndex());
	}

	@Test
	public void clampsPageIndex() {
		Pagination<String> past = new Pagination<String>(9, 20, 45, null);
		assertEquals(3, past.getPageIndex());
		// Page 9 is clamped to the last page, whose last element is 45 rather than 60.
		assertEquals(45, past.getLastElementIndex());
		assertEquals(3, new Pagination<String>(Integer.MAX_VALUE, 20, 45, null).getPageIndex());
		assertEquals(1, new Pagination<String>(0, 20, 45, null).getPageIndex());
		Pagination<String> late = new Pagination<String>(5, 10);
		// Setting the total afterwards clamps again: 12 elements at 10 per page leave 2 pages, so
		// page 5 becomes 2.
		late.setTotalElements(12);
		assertEquals(2, late.getPageIndex());
	}

	@Test
	public void jsonElements() {
		Pagination<Object> page = new Pagination<Object>(1, 20, Arrays.asList((Object) Collections.singletonMap("name", "tom"), 7));
		assertEquals("[{\"name\":\"tom\"},7]", page.getJsonElements());
		assertEquals("[]", new Pagination<Object>(1, 20, Collections.emptyList()).getJsonElements());
	}
}
