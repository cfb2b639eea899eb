/*
 * Finds out which database product is behind a DataSource or Connection. It reads the JDBC
 * metadata product name, looks it up in a fixed table of short type names, and can turn that name
 * into a DbType constant. The DataSource variants borrow a connection through Spring's
 * DataSourceUtils and release it afterward, while the Connection variants leave the connection to
 * the caller. The schema lookup uses the same table to pick Oracle or MySQL rules.
 */
package cn.cc.cisp.core.jdbc.util;

import cn.cc.cisp.core.jdbc.DbType;
import cn.cc.cisp.core.util.Assert;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DataSourceUtils {
	private static final Log logger = LogFactory.getLog(DataSourceUtils.class);
	/**
	 * Keys are exact, case-sensitive product names as DatabaseMetaData reports them. Any name not
	 * listed gives null from getProperty, so a new product string needs its own entry.
	 */
	private static Properties dbTypeMappings;
	
	static {
		dbTypeMappings = new Properties();
		dbTypeMappings.setProperty("H2", "h2");
		dbTypeMappings.setProperty("MySQL", "mysql");
		dbTypeMappings.setProperty("Oracle", "oracle");
		dbTypeMappings.setProperty("PostgreSQL", "postgres");
		dbTypeMappings.setProperty("Microsoft SQL Server", "mssql");
		// IBM DB2
		dbTypeMappings.setProperty("DB2", "db2");
		dbTypeMappings.setProperty("DB2/NT", "db2");
		dbTypeMappings.setProperty("DB2/NT64", "db2");
		dbTypeMappings.setProperty("DB2 UDP", "db2");
		dbTypeMappings.setProperty("DB2/LINUX", "db2");
		dbTypeMappings.setProperty("DB2/LINUX390", "db2");
		dbTypeMappings.setProperty("DB2/LINUXX8664", "db2");
		dbTypeMappings.setProperty("DB2/LINUXZ64", "db2");
		dbTypeMappings.setProperty("DB2/400 SQL", "db2");
		dbTypeMappings.setProperty("DB2/6000", "db2");
		dbTypeMappings.setProperty("DB2 UDB iSeries", "db2");
		dbTypeMappings.setProperty("DB2/AIX64", "db2");
		dbTypeMappings.setProperty("DB2/HPUX", "db2");
		dbTypeMappings.setProperty("DB2/HP64", "db2");
		dbTypeMappings.setProperty("DB2/SUN", "db2");
		dbTypeMappings.setProperty("DB2/SUN64", "db2");
		dbTypeMappings.setProperty("DB2/PTX", "db2");
		dbTypeMappings.setProperty("DB2/2", "db2");
	}

	/**
	 * Returns the database schema
	 */
	public static String getDbSchema(DataSource dataSource) {
		// The connection comes from Spring and may be one already bound to the current
		// transaction, so it is returned through releaseConnection rather than closed.
		Connection connection = org.springframework.jdbc.datasource.DataSourceUtils.getConnection(dataSource);

		String databaseProductName = null;
		String schema = null;
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			databaseProductName = metaData.getDatabaseProductName();
			String dbTypeName = dbTypeMappings.getProperty(databaseProductName);
			// For Oracle the schema is the connected user's name. The return still runs the
			// finally block, so the connection is released.
			if (DbType.ORACLE.getDbType().equals(dbTypeName)) {
				return metaData.getUserName();
			}
			if (DbType.MYSQL.getDbType().equals(dbTypeName)) {
				// For MySQL the current catalog is used as the schema.
				schema = connection.getCatalog();
				return schema;
			}

		} catch (SQLException e) {
			org.springframework.jdbc.datasource.DataSourceUtils.releaseConnection(connection, dataSource);
			// Clearing the reference makes the finally block pass null rather than release this
			// connection a second time.
			connection = null;
			if (logger.isErrorEnabled()) {
				logger.error("Error while extracting DatabaseMetaData", e);
			}
		}finally {
			org.springframework.jdbc.datasource.DataSourceUtils.releaseConnection(connection, dataSource);
		}
		// Returns null for any other type, mapped or not, or after a metadata error.
		return schema;
	}
	
	/**
	 * The caller owns the connection, and it stays open. Returns null when the product name is
	 * unmapped or reading metadata throws; the exception is only logged.
	 */
	public static String getDbTypeName(Connection connection){
		String dbTypeName = null;
		try {
			DatabaseMetaData metaData  = connection.getMetaData();
			String databaseProductName = metaData.getDatabaseProductName();
			dbTypeName = dbTypeMappings.getProperty(databaseProductName);
		} catch (SQLException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Error while extracting DatabaseMetaData", e);
			}
		}
		return dbTypeName;
	}
	
	/**
	 * Returns the database typeName
	 */
	public static String getDbTypeName(DataSource dataSource){
		String dbTypeName = null;
		Connection connection = org.springframework.jdbc.datasource.DataSourceUtils.getConnection(dataSource);
		// The finally block releases the borrowed connection even if the lookup throws an
		// unchecked exception.
		try {
			dbTypeName = getDbTypeName(connection);
		}finally {
			org.springframework.jdbc.datasource.DataSourceUtils.releaseConnection(connection, dataSource);
		}
		return dbTypeName;
	}
	
	/**
	 * Returns the database type
	 */
	public static DbType getDbType(DataSource dataSource){
		String dbTypeName = getDbTypeName(dataSource);
		// dbTypeName is null for an unmapped product or a metadata failure. This check comes
		// before the comparisons, which call equals on it.
		Assert.notNull(dbTypeName);
		
		DbType dbType = null;
		// Each DbType's string is tried in turn, and a name matching none of the six leaves dbType
		// null. For example, DB2/NT64 maps to db2 and reaches the DB2 branch only if it equals
		// DbType.DB2.getDbType().
		if (dbTypeName.equals(DbType.ORACLE.getDbType())){
			dbType = DbType.ORACLE;
		}else if (dbTypeName.equals(DbType.H2.getDbType())){
			dbType = DbType.H2;
		}else if (dbTypeName.equals(DbType.MYSQL.getDbType())){
			dbType = DbType.MYSQL;
		}else if(dbTypeName.equals(DbType.MSSQL.getDbType())){
			dbType = DbType.MSSQL;
		}else if(dbTypeName.equals(DbType.DB2.getDbType())){
			dbType = DbType.DB2;
		}else if(dbTypeName.equals(DbType.POSTGRES.getDbType())){
			dbType = DbType.POSTGRES;
		}
		
		return dbType;
	}
	
	
	/**
	 * Returns the database type
	 */
	public static DbType getDbType(Connection connection){
		// Same mapping as the DataSource overload, but the caller's connection stays open.
		String dbTypeName = getDbTypeName(connection);
		Assert.notNull(dbTypeName);
		
		DbType dbType = null;
		if (dbTypeName.equals(DbType.ORACLE.getDbType())){
			dbType = DbType.ORACLE;
		}else if (dbTypeName.equals(DbType.H2.getDbType())){
			dbType = DbType.H2;
		}else if (dbTypeName.equals(DbType.MYSQL.getDbType())){
			dbType = DbType.MYSQL;
		}else if(dbTypeName.equals(DbType.MSSQL.getDbType())){
			dbType = DbType.MSSQL;
		}else if(dbTypeName.equals(DbType.DB2.getDbType())){
			dbType = DbType.DB2;
		}else if(dbTypeName.equals(DbType.POSTGRES.getDbType())){
			dbType = DbType.POSTGRES;
		}
		
		return dbType;
	}
}
