/*
 * Exercises DaoUtil's static JDBC helpers against the H2 cisp_sys data source: mapping rows to
 * maps and beans, scalar queries, placeholder text, bp_idtable sequence ids (also under
 * concurrency), and the default database's type and clock. setUp rebuilds du_user with two rows
 * before every test, so no test depends on another's data. Calls that name "cisp_sys" and calls
 * that omit it are expected to reach the same database.
 */
package cn.cc.cisp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;

import cn.cc.cisp.core.jdbc.DbType;
import cn.cc.cisp.test.TestDataSources;

public class DaoUtilTest {

	/**
	 * Target bean for the row-to-bean queries, where the id and name columns land in its id and
	 * name properties.
	 */
	public static class User {
		private Integer id;
		private String name;

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestDataSources.h2();
		// The in-memory database outlives each test (its URL sets DB_CLOSE_DELAY=-1), so the table
		// is dropped before CREATE can succeed again.
		DaoUtil.executeUpdate("DROP TABLE IF EXISTS du_user", null);
		DaoUtil.executeUpdate("CREATE TABLE du_user (id INT, name VARCHAR(20))", null);
		assertEquals(2, DaoUtil.executeUpdate("cisp_sys", "INSERT INTO du_user VALUES (1,'tom'),(2,'ann')", null));
	}

	@Test
	public void mapsRowsToMapsAndNativeMaps() {
		String sql = "SELECT id, name AS \"userName\" FROM du_user WHERE id>? ORDER BY id";
		List<Map> maps = DaoUtil.queryForMapList(sql, new Object[] { 0 });
		assertEquals(2, maps.size());
		// queryForMapList upper-cases its keys, so the quoted alias "userName" is read back as
		// USERNAME.
		assertEquals("tom", maps.get(0).get("USERNAME"));
		// queryForMap answers the lower-case key here, and the next line shows it returns null
		// when no row matches (no id is above 5).
		assertEquals("tom", DaoUtil.queryForMap("cisp_sys", sql, new Object[] { 0 }).get("username"));
		assertNull(DaoUtil.queryForMap(sql, new Object[] { 5 }));
		Map nativeMap = DaoUtil.rsToNativeMap(DaoUtil.executeQuery(sql, new Object[] { 1 }));
		// Native maps keep the labels as the database reports them, in column order: the unquoted
		// id becomes ID and the quoted alias keeps its case, so the USERNAME lookup misses.
		assertEquals(Arrays.asList("ID", "userName"), Arrays.asList(nativeMap.keySet().toArray()));
		assertNull(nativeMap.get("USERNAME"));
		assertEquals(2, DaoUtil.rsToNativeMapList(DaoUtil.executeQuery(sql, new Object[] { 0 })).size());
	}

	@Test
	public void mapsRowsToBeansAndScalars() {
		List<User> users = DaoUtil.queryForBeanList("SELECT id, name FROM du_user ORDER BY id", null, User.class);
		assertEquals("ann", users.get(1).getName());
		User user = (User) DaoUtil.queryForBean("SELECT id, name FROM du_user WHERE name=?", new Object[] { "ann" }, User.class);
		assertEquals(Integer.valueOf(2), user.getId());
		// queryForScalar picks a column by label or by 1-based index: index 1 of "id, name" for
		// ann gives 2, and no row (id 9) gives null.
		assertEquals("tom", DaoUtil.queryForScalar("SELECT id, name FROM du_user WHERE id=?", new Object[] { 1 }, "name"));
		assertEquals(2, DaoUtil.queryForScalar("SELECT id, name FROM du_user WHERE name=?", new Object[] { "ann" }, 1));
		assertNull(DaoUtil.queryForScalar("SELECT id FROM du_user WHERE id=?", new Object[] { 9 }, 1));
		assertEquals(2, DaoUtil.queryInt("SELECT count(*) FROM du_user WHERE id<?", 3));
		assertEquals("?,?,?", DaoUtil.makePlaceholders(3));
		assertEquals("", DaoUtil.makePlaceholders(0));
	}

	@Test
	public void sequenceIdsFromBpIdtable() {
		DaoUtil.executeUpdate("DELETE FROM bp_idtable WHERE keyid=?", new Object[] { "du_seq" });
		// Asking for zero ids gives an empty list and creates no du_seq row, as the null on the
		// next line confirms.
		assertEquals(Collections.emptyList(), DaoUtil.getSeqIds("du_seq", 0));
		assertNull(DaoUtil.queryForScalar("SELECT keyvalue FROM bp_idtable WHERE keyid=?", new Object[] { "du_seq" }, 1));
		// A missing key starts at 1 and goes on to 2. A batch of 3 then takes 3 to 5, and the next
		// single call continues at 6.
		assertEquals(1L, DaoUtil.getSeqId("du_seq"));
		assertEquals(2L, DaoUtil.getSeqId("du_seq"));
		assertEquals(Arrays.asList(3L, 4L, 5L), DaoUtil.getSeqIds("du_seq", 3));
		assertEquals(6L, DaoUtil.getSeqId("du_seq"));
		DaoUtil.executeUpdate("DELETE FROM bp_idtable WHERE keyid=?", new Object[] { "du_new" });
		// A batch on a fresh key also starts at 1.
		assertEquals(Arrays.asList(1L, 2L, 3L), DaoUtil.getSeqIds("du_new", 3));
		assertEquals(4L, DaoUtil.getSeqId("du_new"));
	}

	@Test
	public void concurrentCallersGetDistinctSequenceIds() throws Exception {
		DaoUtil.executeUpdate("DELETE FROM bp_idtable WHERE keyid=?", new Object[] { "du_race" });
		ExecutorService pool = Executors.newFixedThreadPool(4);
		HashSet<Long> ids = new HashSet<Long>();
		// 100 calls run on 4 threads. 100 distinct values in the set show that no two callers
		// received the same id.
		for (Future<Long> id : pool.invokeAll(Collections.nCopies(100, (Callable<Long>) () -> DaoUtil.getSeqId("du_race"))))
			ids.add(id.get());
		pool.shutdown();
		assertEquals(100, ids.size());
	}

	@Test
	public void defaultDatabaseClockAndType() {
		assertEquals(DbType.H2, DaoUtil.getDbType());
		// Only checks that the reported time is not earlier than the reported date.
		assertTrue(DaoUtil.getDefaultDbTime().getTime() >= DaoUtil.getDefaultDbDate().getTime());
	}
}
