/*
 * Static helpers that run SQL through a JDBC template built on a JNDI data source and turn the
 * ResultSet into maps, beans, lists or a single value. Each query method looks up a data source by
 * name, or the default when the name is blank, and wraps MySQL queries in a derived table. It then
 * hands the ResultSet to an rsTo converter, which moves the cursor itself. Sequence helpers read
 * and bump a counter row in bp_idtable while holding the class lock. SQL errors raised during
 * conversion are rethrown as RuntimeException.
 */
package cn.cc.cisp.util;

import cn.cc.cisp.core.jdbc.DbType;
import cn.cc.cisp.core.jdbc.IJdbcOperations;
import cn.cc.cisp.core.jdbc.impl.CispJdbcTemplate;
import cn.cc.cisp.core.util.QueryCrateria;
import cn.cc.cisp.util.common.BasicRowProcessor;
import org.apache.commons.dbutils.BeanProcessor;
import cn.cc.cisp.util.jndi.JndiUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.util.StringUtils;

public class DaoUtil {

	/**
	 * ResultSet 转 Map
	 * @param rs
	 * @return
	 */
	public static Map rsToMap(ResultSet rs) {
		BasicRowProcessor brp = new BasicRowProcessor();
		try {
			// Only the first row is read. An empty result gives null rather than an empty map, and
			// any later rows are left unread.
			return rs.next() ? brp.toMap(rs) : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * ResultSet 转原生Map
	 * @param rs
	 * @return
	 */
	public static Map rsToNativeMap(ResultSet rs){
		BasicRowProcessor brp = new BasicRowProcessor();
		try {
			// Works like rsToMap but builds the row with toNativeMap; no row still gives null.
			return rs.next() ? brp.toNativeMap(rs) : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * ResultSet 转 List<Map>
	 * @param rs
	 * @return
	 */
	public static List<Map> rsToMapList(ResultSet rs) {
		BasicRowProcessor brp = new BasicRowProcessor();
		try {
			// The list starts empty, so a result with no rows returns an empty list, not null.
			List list = new ArrayList();
			while (rs.next()) {
				list.add(brp.toMap(rs));
			}
			return list;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * ResultSet 转原生List<Map>
	 * @param rs
	 * @return
	 */
	public static List<Map> rsToNativeMapList(ResultSet rs){
		BasicRowProcessor brp = new BasicRowProcessor();
		try {
			List list = new ArrayList();
			while(rs.next()){
				list.add(brp.toNativeMap(rs));
			}
			return list;
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * ResultSet 转 单一对象
	 * @param rs
	 * @param columnLabel
	 * @return
	 */
	public static Object rsToScalar(ResultSet rs, String columnLabel) {
		try {
			// Null comes back both when there is no row and when the column holds SQL NULL, so
			// callers can't tell the two apart.
			if (!rs.next()) return null;
			if (columnLabel == null) {
				// A null label falls back to the first column.
				return rs.getObject(1);
			}
			return rs.getObject(columnLabel);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * ResultSet 转 单一对象
	 * @param rs
	 * @param columnIndex
	 * @return
	 */
	public static Object rsToScalar(ResultSet rs, int columnIndex) {
		try {
			if (!rs.next()) return null;
			// Column indexes are 1-based, as in JDBC.
			return rs.getObject(columnIndex);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * ResultSet 转 JavaBean对象
	 * @param rs
	 * @param type
	 * @return
	 */
	public static Object rsToBean(ResultSet rs, Class type){
		BeanProcessor bp = new BeanProcessor();
		try {
			// BeanProcessor fills a new instance of type from the row's columns. Only the first
			// row is used, and no row gives null.
			return rs.next() ? bp.toBean(rs, type) : null;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * ResultSet 转 JavaBean对象List
	 * @param rs
	 * @param type
	 * @return
	 */
	public static List rsToBeanList(ResultSet rs, Class type){
		BeanProcessor bp = new BeanProcessor();
		try {
			List list = new ArrayList();
			while (rs.next()) {
				list.add(bp.toBean(rs, type));
			}
			return list;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 执行查询操作
	 * @param sql
	 * @param args
	 * @return
	 */
	public static ResultSet executeQuery(String sql, Object[] args) {
		// A null data source name makes getJdbcTemplate use the default data source.
		return executeQuery(null, sql, args);
	}
	
	public static IJdbcOperations getJdbcTemplate(){
		return getJdbcTemplate(null);
	}
	
	public static IJdbcOperations getJdbcTemplate(String dataSourceName){
		DataSource ds = null;
		// hasText is false for null, empty and whitespace-only names, so all three select the
		// default data source.
		if (StringUtils.hasText(dataSourceName)) {
			ds = JndiUtil.getDatasource(dataSourceName);
		} else {
			ds = JndiUtil.getDatasource();
		}
		// A new template is built on every call; nothing is cached in this class.
		return new CispJdbcTemplate(ds);
	}
	
	public static ResultSet executeQuery(String dataSourceName, String sql, Object[] args) {
		IJdbcOperations jt = getJdbcTemplate(dataSourceName);
		DbType dbType = jt.getDbType();
		if (DbType.MYSQL == dbType) {
			// For MySQL the caller's SQL is wrapped as a derived table aliased t. For example,
			// "SELECT id FROM a" becomes "SELECT t.* FROM (SELECT id FROM a) t". Other database
			// types get the SQL unchanged.
			sql = "SELECT t.* FROM (" + sql + ") t";
		}
		return jt.queryResultSet(sql, args);
	}
	
	/**
	 * 执行更新操作
	 * @param sql
	 * @param args
	 * @return
	 */
	public static int executeUpdate(String sql, Object[] args) {
		return getJdbcTemplate().update(sql, args);
	}
	
	public static int executeUpdate(String dataSourceName, String sql, Object[] args) {
		return getJdbcTemplate(dataSourceName).update(sql, args);
	}
	/**
	 * 执行查询转为List<Map>结果
	 * @param dataSourceName
	 * @param sql
	 * @param args
	 * @return
	 */
	public static List queryForMapList(String dataSourceName, String sql, Object[] args) {
		// The ResultSet goes straight to rsToMapList, which reads every row.
		return rsToMapList(executeQuery(dataSourceName, sql, args));
	}
	
	public static List queryForMapList(String sql, Object[] args) {
		return queryForMapList(null, sql, args);
	}
	
	/**
	 * 执行查询转为一个Map结果
	 * @param dataSourceName
	 * @param sql
	 * @param args
	 * @return
	 */
	public static Map queryForMap(String dataSourceName, String sql, Object[] args) {
		// Only the first row becomes a map, and an empty result gives null.
		return rsToMap(executeQuery(dataSourceName, sql, args));
	}
	
	public static Map queryForMap(String sql, Object[] args) {
		return queryForMap(null, sql, args);
	}
	
	/**
	 * 执行查询转为JavaBean List
	 * @param dataSourceName
	 * @param sql
	 * @param args
	 * @param clazz
	 * @return
	 */
	public static List queryForBeanList(String dataSourceName, String sql, Object[] args, Class clazz) {
		return rsToBeanList(executeQuery(dataSourceName, sql, args), clazz);
	}
	
	public static List queryForBeanList(String sql, Object[] args, Class clazz) {
		return queryForBeanList(null, sql, args, clazz);
	}
	
	/**
	 * 执行查询转为JavaBean
	 * @param dataSourceName
	 * @param sql
	 * @param args
	 * @param clazz
	 * @return
	 */
	public static Object queryForBean(String dataSourceName, String sql, Object[] args, Class clazz){
		return rsToBean(executeQuery(dataSourceName, sql, args), clazz);
	}
	
	public static Object queryForBean(String sql, Object[] args, Class clazz){
		return queryForBean(null, sql, args, clazz);
	}
	
	/**
	 * 执行查询转为单一对象
	 * @param dataSourceName
	 * @param sql
	 * @param args
	 * @param columnLabel
	 * @return
	 */
	public static Object queryForScalar(String dataSourceName, String sql, Object[] args, String columnLabel){
		// A null columnLabel reads column 1.
		return rsToScalar(executeQuery(dataSourceName, sql, args), columnLabel);
	}
	
	public static Object queryForScalar(String sql, Object[] args, String columnLabel){
		return queryForScalar(null, sql, args, columnLabel);
	}
	
	/**
	 * 执行查询转为单一对象
	 * @param dataSourceName
	 * @param sql
	 * @param args
	 * @param columnIndex
	 * @return
	 */
	public static Object queryForScalar(String dataSourceName, String sql, Object[] args, int columnIndex){
		return rsToScalar(executeQuery(dataSourceName, sql, args), columnIndex);
	}
	
	public static Object queryForScalar(String sql, Object[] args, int columnIndex){
		return queryForScalar(null, sql, args, columnIndex);
	}
	

	public static int queryInt(String sql, Object... args) {
		// Always uses the default data source.
		return getJdbcTemplate().queryInt(sql, args);
	}
	
	/**
	 * 生成?占位
	 * @param count
	 * @return
	 */
	public static String makePlaceholders(int count) {
		// For count 3 the loop gives "?,?,?", with a comma after every mark but the last. A count
		// of 0 or less gives an empty string.
		String placeholders = "";
		for (int i = 0; i < count; i++) {
			placeholders += "?";
			if (i < (count - 1)) {
				placeholders += ",";
			}
		}
		return placeholders;
	}
	
	/**
	 * 获取自增序列号, 如果指定key不存在, 则插入一行数据并返回1, 否则读, 自增一
	 * @param key bp_idtable表keyid
	 * @return
	 */
	public static synchronized long getSeqId(String key) {
		// 1 is the value handed out when the key has no row yet.
		long seq = 1L;
		QueryCrateria qc = new QueryCrateria();
		qc.add("SELECT n.keyvalue FROM bp_idtable n ");
		qc.add("WHERE n.keyid=").addPh().addArg(key);
		// keyvalue holds the next number to hand out. A null result means the key has no row.
		Object v = queryForScalar(qc.getJdbcQuery(), qc.getArgsArray(), 1);
		if (v == null) {
			qc = new QueryCrateria();
			// For a new key the row is inserted with keyvalue 2 and 1 is returned, so the next
			// call returns 2.
			qc.add("INSERT INTO bp_idtable(keyid,keyvalue) values(").addPhs(2);
			// keyvalue 保存下一个可用的序列号
			qc.addArg(key).addArg(seq + 1).add(")");
		} else {
			// String.valueOf lets any numeric column type be parsed. A value that is not a whole
			// number throws NumberFormatException.
			seq = Long.parseLong(String.valueOf(v));
			qc = new QueryCrateria();
			qc.add("UPDATE bp_idtable n ");
			// For example, a stored 7 is returned while 8 is written back.
			qc.add(" SET n.keyvalue=").addPh().addArg(seq + 1);
			qc.add(" WHERE n.keyid=").addPh().addArg(key);
		}
		// The read and the write are separate statements. synchronized only orders callers in this
		// JVM that share DaoUtil's class lock.
		executeUpdate(qc.getJdbcQuery(), qc.getArgsArray());
		return seq;
	}
	
	/**
	 * 获取自增序列号, 如果指定key不存在, 则插入一行数据, 从1开始, 否则读, 自增count 返回 结果插入list虽后添加
	 * 
	 * @param key
	 * @return
	 */
	public static synchronized List<Long> getSeqIds(String key, int count) {
		List<Long> list = new ArrayList();
		// A count of zero or less returns an empty list without touching the table.
		if (count > 0) {
			QueryCrateria qc = new QueryCrateria();
			qc.add("SELECT n.keyvalue FROM bp_idtable n ");
			qc.add("WHERE n.keyid=").addPh().addArg(key);
			Object v = queryForScalar(qc.getJdbcQuery(), qc.getArgsArray(), 1);
			long seq = 1L;
			if (v == null) {
				qc = new QueryCrateria();
				qc.add("INSERT INTO bp_idtable(keyid,keyvalue) values(").addPhs(2);
				// keyvalue 保存下一个可用的序列号
				qc.addArg(key).addArg(seq + count).add(")");
			} else {
				seq = Long.parseLong(String.valueOf(v));
				qc = new QueryCrateria();
				qc.add("UPDATE bp_idtable n ");
				// For example, a stored 10 with count 3 writes 13, and 10, 11, 12 are returned.
				qc.add(" SET n.keyvalue=").addPh().addArg(seq + count);
				qc.add(" WHERE n.keyid=").addPh().addArg(key);
			}
			executeUpdate(qc.getJdbcQuery(), qc.getArgsArray());
			// The ids form one consecutive block starting at seq, in ascending order.
			for (int i = 0; i < count; i++) {
				list.add(seq + i);
			}
		}
		return list;
	}
	
	/**
	 * 获取当前数据库时间
	 * @return
	 */
	public static Date getDefaultDbTime() {
		// The time comes from the default data source's database, not the JVM clock.
		return getJdbcTemplate().getDatabaseTime();
	}
	
	/**
	 * 获取当前日期
	 * @return
	 */
	public static Date getDefaultDbDate(){
		return getJdbcTemplate().getDatabaseDate();
	}
	
	public static DbType getDbType(){
		// Reports the type of the default data source through a freshly built template.
		return getJdbcTemplate().getDbType();
	}

}
