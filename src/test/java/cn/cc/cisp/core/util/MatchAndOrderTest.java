/*
 * Pins down the wildcard rules of PatternMatchUtils.simpleMatch and the order that
 * OrderComparator.sort produces. The match cases put the star at the start, middle and end, repeat
 * it, and also try exact patterns, a null pattern and pattern arrays. The timeout turns a match
 * loop that never ends into a failure instead of a stalled run.
 */
package cn.cc.cisp.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchAndOrderTest {

	@Test(timeout = 10000)
	public void simpleMatch() {
		assertTrue(PatternMatchUtils.simpleMatch("ab*c", "abxc"));
		assertTrue(PatternMatchUtils.simpleMatch("*", "any"));
		assertTrue(PatternMatchUtils.simpleMatch("*Dao", "UserDao"));
		// "*a*b" needs an 'a' and then a final 'b': "xaxab" ends in b, but "xbxa" ends in a and
		// fails.
		assertTrue(PatternMatchUtils.simpleMatch("*a*b", "xaxab"));
		assertTrue(PatternMatchUtils.simpleMatch("get*Id*", "getUserIdList"));
		assertFalse(PatternMatchUtils.simpleMatch("ab*c", "a"));
		assertFalse(PatternMatchUtils.simpleMatch("*a*b", "xbxa"));
		// A doubled star acts as one: "xab" ends in b and matches, while "xba" does not.
		assertTrue(PatternMatchUtils.simpleMatch("**b", "xab"));
		assertFalse(PatternMatchUtils.simpleMatch("**b", "xba"));
		// With no star the whole string must equal the pattern, so a longer string fails.
		assertFalse(PatternMatchUtils.simpleMatch("exact", "exactly"));
		assertFalse(PatternMatchUtils.simpleMatch((String) null, "x"));
		// The array form matches if any one pattern matches: "x*" fails but "*Dao" matches, and a
		// null array gives false.
		assertTrue(PatternMatchUtils.simpleMatch(new String[] { "x*", "*Dao" }, "UserDao"));
		assertFalse(PatternMatchUtils.simpleMatch((String[]) null, "UserDao"));
	}

	static class Item implements Ordered {
		final int order;

		Item(int order) {
			this.order = order;
		}

		public int getOrder() {
			return order;
		}
	}

	/**
	 * Priority is Ordered through Item and also PriorityOrdered, so sort groups it ahead of plain
	 * Ordered items.
	 */
	static class Priority extends Item implements PriorityOrdered {
		Priority(int order) {
			super(order);
		}
	}

	@Test
	public void sortPutsPriorityFirstThenByOrderThenUnordered() {
		Object plain = "plain";
		Item five = new Item(5), minus = new Item(-1);
		Priority high = new Priority(100), low = new Priority(1);
		Object[] items = { plain, five, high, minus, low };
		OrderComparator.sort(items);
		// Both PriorityOrdered items come first, ascending (1 before 100), even though 100 is
		// larger than -1 and 5. The Ordered items follow in ascending order (-1, 5), and the
		// string with no order comes last.
		assertArrayEquals(new Object[] { low, high, minus, five, plain }, items);
	}
}
