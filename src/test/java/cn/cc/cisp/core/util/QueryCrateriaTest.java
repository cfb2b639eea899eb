/*
 * Tests QueryCrateria, which appends query fragments and their arguments in step and renders them
 * two ways: with numbered placeholders (?1, ?2, …) and as JDBC text with plain ?. tryAdd adds a
 * fragment and a placeholder only for a non-blank value, puts " AND " before it when the flag
 * passed in is true, and returns the flag to pass to the next call. clear resets the numbering and
 * the arguments.
 */
package cn.cc.cisp.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import cn.cc.cisp.core.exception.AssertException;

public class QueryCrateriaTest {

	@Test
	public void buildsBothQueryFormsInStepWithArguments() {
		QueryCrateria qc = new QueryCrateria().add("select u from User u").where();
		// The flag is false, so no AND is added: the fragment becomes "u.name=?1" and true comes
		// back for the next call.
		boolean hasAnd = qc.tryAdd("u.name=", "tom", false);
		hasAnd = qc.tryAdd("u.age>", (Object) 18, hasAnd);
		// addPhs(2) writes two placeholders numbered on from the last one (?3,?4), and addArgs
		// appends the two longs that fill them.
		qc.and().add("u.id in (").addPhs(2).add(")").addArgs(new Object[] { 1L, 2L });
		assertEquals("select u from User u WHERE u.name=?1 AND u.age>?2 AND u.id in (?3,?4)", qc.getQuery());
		// The same text, with each numbered placeholder reduced to a bare ?.
		assertEquals("select u from User u WHERE u.name=? AND u.age>? AND u.id in (?,?)", qc.getJdbcQuery());
		assertEquals(Arrays.asList((Object) "tom", 18, 1L, 2L), qc.getArgs());
		assertTrue(hasAnd);
	}

	@Test
	public void tryAddSkipsBlankAndNullValues() {
		QueryCrateria qc = new QueryCrateria();
		// Two spaces count as blank: nothing is added and the false flag comes back unchanged. The
		// null value with true then gives true.
		assertFalse(qc.tryAdd("a=", "  ", false));
		assertTrue(qc.tryAdd("a=", (Object) null, true));
		assertEquals("", qc.getQuery());
		assertEquals(0, qc.getArgsArray().length);
		assertFalse(qc.hasPlaceHolder());
	}

	@Test
	public void addInStrDoublesQuotes() {
		QueryCrateria qc = new QueryCrateria().add("name in (").addInStr("O'Brien", null).add(")");
		// addInStr quotes each value and doubles an inner single quote, and a null value is
		// written as the text 'null'. No placeholders are used, so both forms are identical.
		assertEquals("name in ('O''Brien','null')", qc.getQuery());
		assertEquals(qc.getQuery(), qc.getJdbcQuery());
	}

	@Test
	public void clearRestartsPlaceholdersAndArguments() {
		QueryCrateria qc = new QueryCrateria();
		qc.tryAdd("a=", "x", false);
		qc.tryAdd("b=", "y", true);
		// After clear, numbering starts again at ?1 and only "z" is left among the arguments.
		qc.clear().tryAdd("c=", "z", false);
		assertEquals("c=?1", qc.getQuery());
		assertEquals(Arrays.asList((Object) "z"), qc.getArgs());
	}

	@Test
	public void assertsRejectNullFragmentAndEmptyArguments() {
		QueryCrateria qc = new QueryCrateria();
		try {
			// The rejection comes as AssertException, and the AssertionError below is reached only
			// if nothing was thrown.
			qc.add(null);
			throw new AssertionError("null fragment accepted");
		} catch (AssertException expected) {
		}
		try {
			qc.addArguments(new Object[0]);
			throw new AssertionError("empty arguments accepted");
		} catch (AssertException expected) {
		}
	}
}
