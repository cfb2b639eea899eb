/*
 * Looks up application-server data sources through JNDI by prefixing a configuration name with
 * java:comp/env/jdbc/, creating a new InitialContext on each call. The no-argument form uses the
 * name configured for CispDS.DEFAULT.
 */
package cn.cc.cisp.util.jndi;

import cn.cc.cisp.core.exception.DataAccessException;
import cn.cc.cisp.core.jdbc.CispDS;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 通过JNDI(java:comp/env/jdbc/&lt;name&gt;)获取应用服务器提供的数据源
 */
public abstract class JndiUtil {

	public static final String JDBC_PREFIX = "java:comp/env/jdbc/";

	/**
	 * 获取默认数据源
	 */
	public static DataSource getDatasource() {
		return getDatasource(CispDS.DEFAULT.getConfigName());
	}

	/**
	 * 按配置名获取数据源
	 */
	public static DataSource getDatasource(String name) {
		try {
			return (DataSource) new InitialContext().lookup(JDBC_PREFIX + name);
		} catch (NamingException e) {
			// A failed lookup becomes a DataAccessException that names the full JNDI path and
			// keeps the NamingException as its cause.
			throw new DataAccessException("Cannot find datasource " + JDBC_PREFIX + name, e);
		}
	}
}
