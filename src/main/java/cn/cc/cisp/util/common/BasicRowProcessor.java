/*
 * Extends the commons-dbutils row processor with toNativeMap, which copies the current row into a
 * map without converting the keys.
 */
package cn.cc.cisp.util.common;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在commons-dbutils行处理器之上增加原生Map转换
 */
public class BasicRowProcessor extends org.apache.commons.dbutils.BasicRowProcessor {

	/**
	 * 当前行转为有序Map，键为驱动给出的列标签（区分大小写）
	 */
	public Map<String, Object> toNativeMap(ResultSet rs) throws SQLException {
		// LinkedHashMap keeps the select-list order; when two columns share a label, the later
		// column's value replaces the earlier one.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			result.put(rsmd.getColumnLabel(i), rs.getObject(i));
		}
		return result;
	}
}
