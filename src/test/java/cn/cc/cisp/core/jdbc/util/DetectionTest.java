/*
 * Checks that DataSourceUtils and DatabaseDetector recognise the H2 data source bound by
 * TestDataSources, both from the data source and from a connection taken from it, and that an
 * HSQLDB data source gets no type name and no schema. The last test passes no data source, so it
 * works only because h2() has first bound cisp_sys in JNDI, where the detector's no-argument
 * methods are expected to find it.
 */
package cn.cc.cisp.core.jdbc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import javax.sql.DataSource;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;

import cn.cc.cisp.core.jdbc.DbType;
import cn.cc.cisp.test.TestDataSources;

public class DetectionTest {

	@Test
	public void detectsH2OnDataSourceAndConnection() throws Exception {
		DataSource ds = TestDataSources.h2();
		assertEquals("h2", DataSourceUtils.getDbTypeName(ds));
		assertEquals(DbType.H2, DataSourceUtils.getDbType(ds));
		// For H2 the schema lookup is expected to give null.
		assertNull(DataSourceUtils.getDbSchema(ds));
		Connection con = ds.getConnection();
		assertEquals("h2", DataSourceUtils.getDbTypeName(con));
		assertEquals(DbType.H2, DataSourceUtils.getDbType(con));
		// Detecting the type through a connection must leave that connection open, because it
		// still belongs to the caller.
		assertFalse(con.isClosed());
		con.close();
	}

	@Test
	public void unmappedProductHasNoTypeNameNorSchema() {
		JDBCDataSource hsql = new JDBCDataSource();
		// HSQLDB stands for a product with no mapping, and the in-memory URL needs no server.
		hsql.setURL("jdbc:hsqldb:mem:unmapped");
		assertNull(DataSourceUtils.getDbTypeName(hsql));
		assertNull(DataSourceUtils.getDbSchema(hsql));
	}

	@Test
	public void detectorChecksTheDefaultJndiDataSource() throws Exception {
		// The return value is not needed: the call binds cisp_sys if the earlier lookup found
		// nothing.
		TestDataSources.h2();
		assertEquals("h2", DatabaseDetector.getDbTypeName());
		assertTrue(DatabaseDetector.isH2());
		assertFalse(DatabaseDetector.isOracle() || DatabaseDetector.isMySql() || DatabaseDetector.isSqlServer()
				|| DatabaseDetector.isDb2() || DatabaseDetector.isPostgres());
	}
}
