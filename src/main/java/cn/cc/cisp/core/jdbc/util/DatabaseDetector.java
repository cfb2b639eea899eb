/*
 * Detects the database type once, when the class is first loaded, from the JNDI data source, and
 * caches its short name for static type checks.
 */
package cn.cc.cisp.core.jdbc.util;

import cn.cc.cisp.core.jdbc.DbType;
import cn.cc.cisp.util.jndi.JndiUtil;

public class DatabaseDetector {

	/**
	 * Built eagerly, so the JNDI lookup and a database connection happen during class
	 * initialization. The name is never refreshed afterward.
	 */
	private static DatabaseDetector instance = new DatabaseDetector();

	private String dbTypeName;

	private DatabaseDetector() {
		dbTypeName = DataSourceUtils.getDbTypeName(JndiUtil.getDatasource());
		if (dbTypeName ==null){
			// The non-null placeholder keeps every isX method's equals call from failing when the
			// product is unmapped or detection fails.
			dbTypeName = "unkonw database";
		}
	}

	public static String getDbTypeName() {
		return instance.dbTypeName;
	}
	
	/**
	 * Returns is Oracle database
	 */
	public static boolean isOracle() {
		return instance.dbTypeName.equals(DbType.ORACLE.getDbType());
	}
	
	/**
	 * Returns is MySQL database
	 */
	public static boolean isMySql() {
		return instance.dbTypeName.equals(DbType.MYSQL.getDbType());
	}
	
	/**
	 * Returns is H2 database
	 */
	public static boolean isH2() {
		return instance.dbTypeName.equals(DbType.H2.getDbType());
	}
	
	/**
	 * Returns is SqlServer database
	 */
	public static boolean isSqlServer() {
		return instance.dbTypeName.equals(DbType.MSSQL.getDbType());
	}
	
	/**
	 * Returns is Db2 database
	 */
	public static boolean isDb2() {
		return instance.dbTypeName.equals(DbType.DB2.getDbType());
	}
	
	/**
	 * Returns is Postgres database
	 */
	public static boolean isPostgres() {
		return instance.dbTypeName.equals(DbType.POSTGRES.getDbType());
	}
}
