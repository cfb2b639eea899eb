package cn.cc.cisp.test;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import com.mysql.cj.jdbc.MysqlDataSource;

import cn.cc.cisp.util.jndi.JndiUtil;

/**
 * Does the application server's part for the tests: binds the data sources in JNDI under
 * java:comp/env/jdbc/<name> and runs the schema file on each.
 */
public abstract class TestDataSources {

	/** The MariaDB data source's name, bound when the system property cisp.test.mysql.url is set. */
	public static final String MYSQL = "cisp_dev";

	/** Binds an in-memory H2 database as the default data source cisp_sys, once. */
	public static synchronized DataSource h2() throws Exception {
		DataSource ds = lookup("cisp_sys");
		if (ds == null) {
			JdbcDataSource h2 = new JdbcDataSource();
			h2.setURL("jdbc:h2:mem:cisp_sys;DB_CLOSE_DELAY=-1");
			ds = bind("cisp_sys", h2);
		}
		return ds;
	}

	/** Binds the MariaDB server named by cisp.test.mysql.url as cisp_dev, once; null without it. */
	public static synchronized DataSource mysql() throws Exception {
		String url = System.getProperty("cisp.test.mysql.url");
		DataSource ds = lookup(MYSQL);
		if (ds == null && url != null) {
			MysqlDataSource mysql = new MysqlDataSource();
			mysql.setURL(url);
			ds = bind(MYSQL, mysql);
		}
		return ds;
	}

	private static DataSource lookup(String name) throws Exception {
		try {
			return (DataSource) new InitialContext().lookup(JndiUtil.JDBC_PREFIX + name);
		} catch (NamingException e) {
			return null;
		}
	}

	private static DataSource bind(String name, DataSource ds) throws Exception {
		Context context = new InitialContext();
		for (String sub : new String[] { "java:comp", "java:comp/env", "java:comp/env/jdbc" }) {
			try {
				context.lookup(sub);
			} catch (NamingException e) {
				context.createSubcontext(sub);
			}
		}
		ResourceDatabasePopulator schema = new ResourceDatabasePopulator();
		schema.addScript(new ClassPathResource("cisp-schema.sql"));
		DatabasePopulatorUtils.execute(schema, ds);
		context.bind(JndiUtil.JDBC_PREFIX + name, ds);
		return ds;
	}
}
