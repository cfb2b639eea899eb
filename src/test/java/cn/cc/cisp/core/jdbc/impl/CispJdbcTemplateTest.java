/*
 * Exercises CispJdbcTemplate against H2: query variants, null and empty results, updates and
 * batches, raw connection and result set access, and the database clock. setUp recreates jt_user
 * with tom (id 1, score 10) and ann (id 2, score null) through a parameterised batch, so every
 * test starts from these two rows.
 */
package cn.cc.cisp.core.jdbc.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.support.rowset.SqlRowSet;

import cn.cc.cisp.core.jdbc.DbType;
import cn.cc.cisp.test.TestDataSources;

public class CispJdbcTemplateTest {

	private CispJdbcTemplate jt;

	@Before
	public void setUp() throws Exception {
		jt = new CispJdbcTemplate(TestDataSources.h2());
		jt.execute("DROP TABLE IF EXISTS jt_user");
		jt.execute("CREATE TABLE jt_user (id INT PRIMARY KEY, name VARCHAR(20), score BIGINT)");
		// Each batched insert reports one affected row.
		assertArrayEquals(new int[] { 1, 1 },
				jt.batchUpdate("INSERT INTO jt_user VALUES (?,?,?)", new Object[][] { { 1, "tom", 10L }, { 2, "ann", null } }));
	}

	@Test
	public void queriesInEveryForm() {
		assertEquals(2, jt.queryInt("SELECT count(*) FROM jt_user"));
		assertEquals(10L, jt.queryLong("SELECT score FROM jt_user WHERE id=?", 1));
		// The int array gives the SQL type of each parameter, position by position.
		assertEquals(1, jt.queryInt("SELECT id FROM jt_user WHERE name=?", new Object[] { "tom" }, new int[] { Types.VARCHAR }));
		assertEquals(10L, jt.queryLong("SELECT score FROM jt_user WHERE id=?", new Object[] { 1 }, new int[] { Types.INTEGER }));
		assertEquals("tom", jt.queryObject("SELECT name FROM jt_user WHERE id=1", String.class));
		assertEquals("ann", jt.queryObject("SELECT name FROM jt_user WHERE id=?", new Object[] { 2 }, String.class));
		assertEquals("tom", jt.queryMap("SELECT name FROM jt_user WHERE id=?", 1).get("name"));
		assertEquals(Arrays.asList("ann", "tom"), jt.queryList("SELECT name FROM jt_user ORDER BY name", String.class));
		assertEquals(Arrays.asList("tom"), jt.queryList("SELECT name FROM jt_user WHERE id<?", Arrays.<Object> asList(2),
				new SingleColumnRowMapper<String>(String.class)));
		assertEquals(2, jt.queryList("SELECT * FROM jt_user").size());
		SqlRowSet rowSet = jt.queryRowSet("SELECT name FROM jt_user WHERE id=?", 2);
		assertTrue(rowSet.next());
		assertEquals("ann", rowSet.getString(1));
	}

	@Test
	public void nullAndEmptyResults() {
		// ann's score is NULL, and both a NULL value and a missing row read as 0 from queryLong
		// and queryInt.
		assertEquals(0L, jt.queryLong("SELECT score FROM jt_user WHERE id=?", 2));
		assertEquals(0, jt.queryInt("SELECT id FROM jt_user WHERE id=3"));
		assertNull(jt.queryObject("SELECT name FROM jt_user WHERE id=3", String.class));
		SingleColumnRowMapper<String> names = new SingleColumnRowMapper<String>(String.class);
		// With the flag true, a query that matches no row yields null; with it false, two matching
		// rows raise IncorrectResultSizeDataAccessException.
		assertNull(jt.queryObject("SELECT name FROM jt_user WHERE id=?", new Object[] { 3 }, names, true));
		try {
			jt.queryObject("SELECT name FROM jt_user WHERE id>?", new Object[] { 0 }, names, false);
			throw new AssertionError("two rows accepted");
		} catch (IncorrectResultSizeDataAccessException expected) {
		}
		try {
			// queryMap requires a row and raises EmptyResultDataAccessException when none matches.
			jt.queryMap("SELECT name FROM jt_user WHERE id=?", 3);
			throw new AssertionError("no row accepted");
		} catch (EmptyResultDataAccessException expected) {
		}
	}

	@Test
	public void updatesAndBatches() {
		assertEquals(1, jt.update("UPDATE jt_user SET score=? WHERE id=?", 7L, 2));
		// The statement batch reports 1 deleted and 2 inserted rows, leaving ann 7, bob 1 and eve
		// 2, which sum to 10.
		assertArrayEquals(new int[] { 1, 2 }, jt.batchUpdate(new String[] { "DELETE FROM jt_user WHERE id=1",
				"INSERT INTO jt_user VALUES (3,'bob',1),(4,'eve',2)" }));
		assertEquals(10L, jt.queryLong("SELECT sum(score) FROM jt_user"));
	}

	@Test
	public void executesConnectionCallbackAndReadsResultSetAfterClose() throws SQLException {
		assertEquals("H2", jt.execute(new ConnectionCallback<String>() {
			public String doInConnection(Connection con) throws SQLException {
				return con.getMetaData().getDatabaseProductName();
			}
		}));
		// The returned result set is read after the call has returned, yielding tom and then ann
		// by id.
		ResultSet rs = jt.queryResultSet("SELECT name FROM jt_user WHERE id>? ORDER BY id", 0);
		assertTrue(rs.next());
		assertEquals("tom", rs.getString("name"));
		assertTrue(rs.next() && !rs.next());
		// getConnection hands over a live connection that the caller must close.
		Connection con = jt.getConnection();
		assertTrue(con.isValid(1));
		con.close();
	}

	@Test
	public void databaseClockFallsBackToThisMachineOnH2() {
		assertEquals(DbType.H2, jt.getDbType());
		// H2 reports no schema name here.
		assertNull(jt.getDbSchema());
		long before = System.currentTimeMillis();
		// The database time must lie between two local clock readings taken around the call,
		// showing that it comes from this machine.
		long time = jt.getDatabaseTime().getTime();
		assertTrue(before <= time && time <= System.currentTimeMillis());
		Calendar day = Calendar.getInstance();
		day.setTime(jt.getDatabaseDate());
		// getDatabaseDate is truncated to midnight, and that midnight is less than a day old.
		assertEquals(0, day.get(Calendar.HOUR_OF_DAY) + day.get(Calendar.MINUTE) + day.get(Calendar.SECOND) + day.get(Calendar.MILLISECOND));
		assertTrue(new Date().getTime() - day.getTimeInMillis() < 24L * 3600 * 1000);
	}
}
