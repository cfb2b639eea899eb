/*
 * Lists the supported database kinds, each carrying the lowercase short name that getDbType
 * returns, such as "postgres" for POSTGRES.
 */
package cn.cc.cisp.core.jdbc;

/**
 * 数据库类型，getDbType()与DataSourceUtils映射表中的简称一致
 */
public enum DbType {
	ORACLE("oracle"), MYSQL("mysql"), MSSQL("mssql"), H2("h2"), DB2("db2"), POSTGRES("postgres");

	private String dbType;

	DbType(String dbType){
		this.dbType = dbType;
	}

	public String getDbType(){
		return this.dbType;
	}
}
