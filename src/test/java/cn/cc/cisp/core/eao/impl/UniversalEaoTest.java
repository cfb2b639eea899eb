/*
 * Exercises UniversalEao against H2 through the CISP_SYS persistence unit, covering entity lookup
 * and lifecycle, HQL and native queries, paging and row mapping. setUp wipes eao_person, persists
 * five people, then clears the persistence context so each test starts with nothing managed.
 * Writes go through inTransaction because the EAO relies on the caller's transaction, and tearDown
 * closes the EntityManager that the EAO itself never closes.
 */
package cn.cc.cisp.core.eao.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.naming.InitialContext;
import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.cc.cisp.core.eao.IPage;
import cn.cc.cisp.core.eao.JPARowMapper;
import cn.cc.cisp.core.eao.PersistUnit;
import cn.cc.cisp.core.eao.exception.EntityNotExistException;
import cn.cc.cisp.core.entity.EaoEntityState;
import cn.cc.cisp.core.exception.DataAccessException;
import cn.cc.cisp.core.util.QueryCrateria;
import cn.cc.cisp.test.Person;
import cn.cc.cisp.test.Tag;
import cn.cc.cisp.test.TestDataSources;

public class UniversalEaoTest {

	private UniversalEao eao;

	private void inTransaction(Runnable work) {
		// Begins and commits around the work without any rollback, so a failure inside propagates
		// while the transaction is still active.
		EntityTransaction tx = eao.getEntityManager().getTransaction();
		tx.begin();
		work.run();
		tx.commit();
	}

	@Before
	public void setUp() throws Exception {
		TestDataSources.h2();
		eao = new UniversalEao(PersistUnit.CISP_SYS);
		inTransaction(() -> {
			eao.nativeUpdate("DELETE FROM eao_person");
			for (String name : new String[] { "ann", "bob", "cat", "dan", "eve" })
				eao.persist(new Person(name, 10 * (name.charAt(0) - 'a' + 1)));
		});
		eao.getEntityManager().clear();
	}

	@After
	public void tearDown() {
		eao.getEntityManager().close();
	}

	@Test
	public void concurrentCallersShareOneFactoryOfAUnit() throws Exception {
		// Binds an in-memory H2 source at java:comp/env/jdbc/cisp_doc before two threads each
		// build a UniversalEao for CISP_DOC; DB_CLOSE_DELAY=-1 keeps the database alive after its
		// last connection closes.
		JdbcDataSource doc = new JdbcDataSource();
		doc.setURL("jdbc:h2:mem:cisp_doc;DB_CLOSE_DELAY=-1");
		new InitialContext().rebind("java:comp/env/jdbc/cisp_doc", doc);
		ExecutorService pool = Executors.newFixedThreadPool(2);
		List<Future<EntityManager>> ems = pool.invokeAll(Collections.nCopies(2,
				(Callable<EntityManager>) () -> new UniversalEao(PersistUnit.CISP_DOC).getEntityManager()));
		pool.shutdown();
		// Both managers must come from one factory even though they were created concurrently.
		assertSame(ems.get(0).get().getEntityManagerFactory(), ems.get(1).get().getEntityManagerFactory());
	}

	private static List<String> names(List people) {
		String[] names = new String[people.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((Person) people.get(i)).getName();
		return Arrays.asList(names);
	}

	@Test
	public void persistsAndFindsByLongAndStringKeys() {
		Person fay = new Person("fay", 60);
		fay.setCreatedById(7L);
		fay.setCreatedDate(new Date(1000L));
		assertTrue(fay.isNewEntity());
		Tag tag = new Tag();
		tag.code = eao.getGuid();
		tag.label = "first";
		inTransaction(() -> {
			eao.persist(fay);
			eao.persist(tag);
		});
		assertFalse(fay.isNewEntity());
		// The id must fall within the 10 values below the sequence's current base value, which
		// ties it to SEQ_SYS_ID.
		long next = ((Number) eao.nativeQueryObject("SELECT BASE_VALUE FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME=?",
				"SEQ_SYS_ID")).longValue();
		assertTrue(fay.getId() < next && fay.getId() >= next - 10);
		// Clearing detaches fay, so getById loads a fresh instance that is equal to fay but not
		// the same object.
		eao.getEntityManager().clear();
		Person found = (Person) eao.getById(Person.class, fay.getId());
		assertNotSame(fay, found);
		assertEquals(fay, found);
		// Two new people without ids are not equal, and the reloaded person reports inactive.
		assertFalse(new Person().equals(new Person()) || found.isActive());
		assertEquals(Long.valueOf(7), found.getCreatedById());
		assertEquals(1000L, found.getCreatedDate().getTime());
		assertEquals("first", ((Tag) eao.getById(Tag.class, tag.code)).label);
		// getGuid yields a 36-character UUID string, used here as a String primary key.
		assertEquals(36, tag.code.length());
		try {
			eao.getById(Person.class, -1L);
			throw new AssertionError("missing entity found");
		} catch (EntityNotExistException e) {
			// The exception message is the class name followed by ",id=" and the key.
			assertEquals(Person.class.getName() + ",id=-1", e.getMessage());
		}
	}

	@Test
	public void refreshesMergesDisablesAndRemoves() {
		// ann was loaded by query and is therefore managed, so refresh overwrites the unsaved name
		// change with the stored value.
		Person ann = (Person) eao.queryObject("select p from Person p where p.name=?1", "ann");
		assertTrue(eao.contains(ann));
		ann.setName("changed");
		eao.refresh(ann);
		assertEquals("ann", ann.getName());
		Person patch = new Person("anna", 11);
		// The patch's id of -5 is ignored because mergeUpdate skips id, so the merge keeps ann's
		// id while taking the name anna and the score 11.
		patch.setId(-5L);
		inTransaction(() -> assertEquals(ann.getId(), ((Person) eao.mergeUpdate(ann, patch)).getId()));
		// After clear, ann is detached, so disable and remove both merge before acting.
		eao.getEntityManager().clear();
		assertFalse(eao.contains(ann));
		inTransaction(() -> eao.disable(ann));
		assertFalse(ann.isActive());
		// The row is found under anna, the name that mergeUpdate copied in.
		assertEquals(EaoEntityState.DISABLE, eao.queryInt("select p.state from Person p where p.name=?1", "anna"));
		inTransaction(() -> eao.remove(ann));
		// Removing one of five rows leaves 4, and the JPQL count comes back as a Long.
		assertEquals(4L, eao.createQuery("select count(p) from Person p").getSingleResult());
	}

	@Test
	public void hqlQueriesAndPages() {
		QueryCrateria qc = new QueryCrateria().add("select p from Person p").where();
		qc.tryAdd("p.name<>", "eve", qc.tryAdd("p.score>=", (Object) 20, false));
		// With the score and name conditions applied, only bob, cat and dan remain, returned by
		// score in descending order.
		List people = eao.queryList(qc.orderBy("p.score desc").getQuery(), qc.getArgs());
		assertEquals(Arrays.asList("dan", "cat", "bob"), names(people));
		assertEquals(150, eao.queryInt("select sum(p.score) from Person p"));
		// No score exceeds 100, so queryObject returns null instead of throwing.
		assertNull(eao.queryObject("select p.name from Person p where p.score>?1", 100));
		// The count query is derived from this HQL. All five scores exceed 5, and page 2 of size 2
		// takes the third and fourth rows by score, cat and dan.
		IPage page = eao.queryPage("select p from Person p where p.score>?1 order by p.score", 2, 2, 5);
		assertEquals(5, page.getTotalElements());
		assertEquals(Arrays.asList("cat", "dan"), names(page.getElements()));
		// Four people score above 15, which at 3 per page makes 2 pages, so page 9 is clamped to
		// 2; sorted by name, that page holds only eve.
		page = eao.queryPage("select count(p) from Person p where p.score>?1", "from Person p where p.score>?1 order by p.name",
				9, 3, Arrays.<Object> asList(15));
		assertEquals(2, page.getPageIndex());
		assertEquals(Arrays.asList("eve"), names(page.getElements()));
		// ann and bob score below 25, so 2 rows change and the sum rises from 150 to 152.
		inTransaction(() -> assertEquals(2, eao.update("update Person p set p.score=p.score+1 where p.score<?1", 25)));
		assertEquals(152, eao.queryInt("select sum(p.score) from Person p"));
	}

	@Test
	public void nativeQueriesWithRowsEntitiesAndResultSetMapping() {
		// Native rows without an entity class come back as Object arrays, one element per column.
		assertEquals(5, eao.nativeQueryList("SELECT name, score FROM eao_person").size());
		assertEquals("cat", ((Object[]) eao.nativeQueryObject("SELECT name, score FROM eao_person WHERE score=?", 30))[0]);
		assertEquals(Arrays.asList("ann", "bob"),
				names(eao.nativeQueryList("SELECT * FROM eao_person WHERE score<? ORDER BY name", Person.class, new Object[] { 25 })));
		assertEquals(Integer.valueOf(20), ((Person) eao.nativeQueryObject(Person.class, "SELECT * FROM eao_person WHERE name=?", "bob")).getScore());
		// The named result set mapping personNames turns each row into just the name string.
		assertEquals(Arrays.asList("dan", "eve"),
				eao.nativeQueryList("SELECT name FROM eao_person WHERE score>? ORDER BY name", "personNames", new Object[] { 35 }));
		// A total of 5 at 2 per page gives page 3 an offset of 4, so only eve is returned.
		IPage page = eao.nativeQueryPage("SELECT count(*) FROM eao_person", "SELECT name FROM eao_person ORDER BY name", 3, 2);
		assertEquals(Arrays.asList("eve"), page.getElements());
		inTransaction(() -> assertEquals(1, eao.nativeUpdate("UPDATE eao_person SET score=? WHERE name=?", Arrays.<Object> asList(99, "eve"))));
		// After eve's score became 99, no row has score 50, so the entity lookup returns null.
		assertNull(eao.nativeQueryObject(Person.class, "SELECT * FROM eao_person WHERE score=?", 50));
	}

	@Test
	public void rowMapperConvertsColumns() throws Exception {
		JPARowMapper<Object[]> all = new JPARowMapper<Object[]>() {
			public Object[] mapRow() throws Exception {
				return new Object[] { getInt(0), getLong(1), getDouble(2), getBigInteger(3), getBigDecimal(4), getBoolean(5),
						getBoolean(6), getTimestamp(7), getBytes(8), getString(9) };
			}
		};
		// Each getter converts by column position whatever the SQL type, so BIGINT 7 reads as
		// Integer, 2 reads as true and 0 as false. Only the first row by name, ann, is mapped.
		Object[] row = (Object[]) eao.nativeQueryObject(all, "SELECT CAST(7 AS BIGINT), CAST(8 AS INT), CAST(1.5 AS DOUBLE), "
				+ "CAST(9 AS INT), CAST(2.25 AS DECIMAL(5,2)), CAST(2 AS INT), CAST(0 AS INT), DATE '2020-01-02', X'0102', name "
				+ "FROM eao_person WHERE score>? ORDER BY name", 0);
		assertArrayEquals(new Object[] { 7, 8L, 1.5d, BigInteger.valueOf(9), new BigDecimal("2.25"), true, false }, Arrays.copyOf(row, 7));
		assertEquals(Date.class, row[7].getClass());
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) row[8]);
		assertEquals("ann", row[9]);
		JPARowMapper<String> upper = new JPARowMapper<String>() {
			public String mapRow() throws Exception {
				return getString(0).toUpperCase();
			}
		};
		assertEquals(Arrays.asList("ANN", "BOB"), eao.nativeQueryList(upper, "SELECT name FROM eao_person WHERE score<? ORDER BY name", 25));
		assertNull(eao.nativeQueryObject(upper, "SELECT name FROM eao_person WHERE score>?", 100));
		// An empty parameter list binds nothing; page 2 of size 2 over the five names holds cat
		// and dan, which the mapper upper-cases.
		IPage page = eao.nativeQueryPage(upper, "SELECT count(*) FROM eao_person", "SELECT name FROM eao_person ORDER BY name", 2, 2,
				Arrays.asList());
		assertEquals(Arrays.asList("CAT", "DAN"), page.getElements());
		try {
			// The checked exception thrown by mapRow must surface as a DataAccessException.
			eao.nativeQueryList(new JPARowMapper<Object>() {
				public Object mapRow() throws Exception {
					throw new Exception("bad row");
				}
			}, "SELECT name FROM eao_person");
			throw new AssertionError("mapper failure swallowed");
		} catch (DataAccessException expected) {
		}
	}
}
