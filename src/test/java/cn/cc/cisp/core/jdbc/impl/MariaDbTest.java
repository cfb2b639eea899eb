/*
 * Runs CispJdbcTemplate and DaoUtil against a MariaDB server and is skipped when
 * TestDataSources.mysql() gives no data source. setUp recreates the cisp_calc procedure once for
 * the whole class. The tests check the reported database type and schema, the server clock,
 * procedure calls with IN, OUT and INOUT parameters, and how DaoUtil wraps a query.
 */
package cn.cc.cisp.core.jdbc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

import cn.cc.cisp.core.jdbc.DbType;
import cn.cc.cisp.test.TestDataSources;
import cn.cc.cisp.util.DaoUtil;

/** Runs where the test command passes cisp.test.mysql.url (a MariaDB server). */
public class MariaDbTest {

	private static DataSource ds;

	private static CispJdbcTemplate jt;

	@BeforeClass
	public static void setUp() throws Exception {
		ds = TestDataSources.mysql();
		Assume.assumeNotNull(ds);
		jt = new CispJdbcTemplate(ds);
		jt.execute("DROP PROCEDURE IF EXISTS cisp_calc");
		// doubled receives a times 2 and total is increased by a, so a=5 with total 10 gives
		// doubled 10 and total 15.
		jt.execute("CREATE PROCEDURE cisp_calc(IN a INT, OUT doubled INT, INOUT total INT) "
				+ "BEGIN SET doubled = a * 2; SET total = total + a; END");
	}

	@Test
	public void typeSchemaAndServerClock() throws Exception {
		assertEquals(DbType.MYSQL, jt.getDbType());
		assertEquals("cisp_test", jt.getDbSchema());
		// A single connection with close suppressed keeps the session variable set below in force
		// for the later clock query.
		SingleConnectionDataSource one = new SingleConnectionDataSource(ds.getConnection(), true);
		CispJdbcTemplate fixed = new CispJdbcTemplate(one);
		fixed.execute("SET timestamp = 946728000");
		// The server time must match the fixed session timestamp, converted to milliseconds,
		// within one day.
		assertEquals(946728000000L, fixed.getDatabaseTime().getTime(), 24L * 3600 * 1000);
		one.destroy();
	}

	@Test
	public void callsProcedureWithInOutAndInOutParametersInBothForms() {
		SqlParameter[] params = { new SqlParameterValue(Types.INTEGER, 5), new SqlOutParameter("doubled", Types.INTEGER),
				jt.new SqlInOutParameterValue("total", Types.INTEGER, (Object) 10) };
		for (Map<String, Object> out : Arrays.asList(jt.call("{call cisp_calc(?,?,?)}", params),
				jt.call("{call cisp_calc(?,?,?)}", Arrays.asList(params)))) {
			assertEquals(10, ((Number) out.get("doubled")).intValue());
			assertEquals(15, ((Number) out.get("total")).intValue());
		}
	}

	@Test
	public void daoUtilWrapsQueryAsDerivedTableByName() throws Exception {
		DaoUtil.executeUpdate(TestDataSources.MYSQL, "DELETE FROM bp_idtable", null);
		DaoUtil.executeUpdate(TestDataSources.MYSQL, "INSERT INTO bp_idtable VALUES (?,?),(?,?)", new Object[] { "a", 1, "b", 2 });
		ResultSet rs = DaoUtil.executeQuery(TestDataSources.MYSQL, "SELECT keyid FROM bp_idtable WHERE keyvalue>? ORDER BY keyid",
				new Object[] { 0 });
		// The column's table name t shows that DaoUtil ran the query wrapped as a derived table
		// aliased t.
		assertEquals("t", rs.getMetaData().getTableName(1));
		assertTrue(rs.next());
		assertEquals("a", rs.getString(1));
		assertTrue(rs.next() && !rs.next());
	}
}
