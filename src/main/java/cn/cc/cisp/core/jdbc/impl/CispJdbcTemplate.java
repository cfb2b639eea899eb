/*
 * Extends Spring's JdbcTemplate to implement IJdbcOperations, mostly by passing each queryXxx
 * method to the inherited queryForXxx, query or call method. The single-row helpers with a
 * nullableResult flag return null or the first row on a loose result, or insist on exactly one
 * row. The database type from DataSourceUtils chooses the SQL used to read the server clock.
 * Stored-procedure calls build a CallableStatementCreator that binds input values and registers
 * OUT slots by position. They then pass the same parameter array, as a list, to JdbcTemplate.call,
 * which reads the outputs into a map keyed by parameter name.
 */
package cn.cc.cisp.core.jdbc.impl;

import cn.cc.cisp.core.jdbc.DbType;
import cn.cc.cisp.core.jdbc.IJdbcOperations;
import cn.cc.cisp.core.jdbc.util.DataSourceUtils;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.jdbc.core.SqlInOutParameter;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.SqlProvider;
import org.springframework.jdbc.core.SqlReturnType;
import org.springframework.jdbc.core.StatementCreatorUtils;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.util.Assert;

public class CispJdbcTemplate extends JdbcTemplate implements IJdbcOperations {
	protected final Log logger = LogFactory.getLog(getClass());
	
	public CispJdbcTemplate() {
		super();
	}
	
	public CispJdbcTemplate(DataSource dataSource) {
		super(dataSource);
	}
	
	/**
	 * Looked up from the current DataSource on every call; nothing is cached here.
	 */
	public String getDbSchema() {
		return DataSourceUtils.getDbSchema(getDataSource());
	}
	
	public DbType getDbType() {
		return DataSourceUtils.getDbType(getDataSource());
	}
	
	@Override
	public java.util.Date getDatabaseTime() {
		java.util.Date date = new java.util.Date();
		DbType dbType = getDbType();
		String sql = null;
		if(DbType.ORACLE == dbType) {
			sql = "SELECT sysdate FROM dual";
		}else if(DbType.MYSQL == dbType) {
			sql = "SELECT now()";
		}else if(DbType.MSSQL == dbType) {
			sql = "SELECT getdate()";
		}		
		if(null != sql){
			// Timestamp extends java.util.Date, so the value is returned as-is without conversion.
			date = queryObject(sql, Timestamp.class);
		}		
		return date;
	}

	@Override
	public java.util.Date getDatabaseDate() {
		java.util.Date date = getDatabaseTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);                
        return new Date(calendar.getTimeInMillis());		
	}

	@Override
	public int queryInt(String sql) throws DataAccessException {
		Number number = queryObject(sql, Integer.class);
		return number == null ? 0 : number.intValue();
	}

	@Override
	public long queryLong(String sql) throws DataAccessException {
		Number number = queryObject(sql, Long.class);
		return number == null ? 0: number.longValue();
	}

	@Override
	public <T> T queryObject(String sql, Class<T> type) throws DataAccessException {
		return queryObject(sql, getSingleColumnRowMapper(type), true);		
	}
	

	@Override
	public <T> T queryObject(String sql, RowMapper<T> rowMapper, boolean nullableResult) throws DataAccessException {
		List<T> results = query(sql, rowMapper);
		if(nullableResult){
			return results.size() == 0 ? null : results.get(0);
		}else{
			return DataAccessUtils.requiredSingleResult(results);
		}		
	}

	@Override
	public <T> T queryObject(String sql, RowMapper<T> rowMapper)
			throws DataAccessException {
		// The inherited method throws when the result is not exactly one row.
		return super.queryForObject(sql, rowMapper);
	}

	@Override
	public <T> List<T> queryList(String sql, Class<T> elementType)
			throws DataAccessException {
		return queryForList(sql, elementType);
	}

	@Override
	public Map<String, Object> queryMap(String sql) throws DataAccessException {
		return queryForMap(sql);
	}

	@Override
	public List<Map<String, Object>> queryList(String sql)
			throws DataAccessException {
		// Each row becomes a map keyed by column label, built by the template's column-map row
		// mapper.
		return query(sql, getColumnMapRowMapper());
	}

	@Override
	public SqlRowSet queryRowSet(String sql) throws DataAccessException {
		// Returns a disconnected SqlRowSet, so it can still be read after the connection is
		// released.
		return queryForRowSet(sql);
	}

	@Override
	public <T> T queryObject(String sql, Object[] args, RowMapper<T> rowMapper)
			throws DataAccessException {
		return super.queryForObject(sql, args, rowMapper);
	}
	

	@Override
	public <T> T queryObject(String sql, Object[] args,
			RowMapper<T> rowMapper, boolean nullableResult)
			throws DataAccessException {
		
		// The 1 passed to the extractor is only the expected row count; all rows are still mapped.
		List<T> results = query(sql, args, new RowMapperResultSetExtractor<T>(rowMapper, 1));
		if(nullableResult){
			return results.size() == 0 ? null : results.get(0);
		}else{
			return DataAccessUtils.requiredSingleResult(results);
		}				
	}

	@Override
	public <T> T queryObject(String sql, Object[] args, Class<T> requiredType)
			throws DataAccessException {
		// Unlike the no-argument queryObject(sql, type), this throws on zero or several rows; null
		// comes back only when the single value is SQL NULL.
		return queryForObject(sql, args, requiredType);
	}

	@Override
	public <T> List<T> queryList(String sql, Object[] args,
			RowMapper<T> rowMapper) throws DataAccessException {
		return query(sql, args, new RowMapperResultSetExtractor<T>(rowMapper));	
	}
	
	@Override
	public <T> List<T> queryList(String sql, List<Object> args,
			RowMapper<T> rowMapper) throws DataAccessException {
		// A null or empty list becomes a null array, which the template treats as a statement with
		// no parameters.
		Object[] arrArgs = null;
		if(null != args && args.size() > 0){
			arrArgs = new Object[args.size()];
			args.toArray(arrArgs);
		}
		return query(sql, arrArgs, new RowMapperResultSetExtractor<T>(rowMapper));	
	}

	@Override
	public Map<String, Object> queryMap(String sql, Object... args)
			throws DataAccessException {
		// Goes through queryObject without the nullable flag, so anything but exactly one row
		// throws.
		return queryObject(sql, args, getColumnMapRowMapper());
	}

	@Override
	public long queryLong(String sql, Object... args)
			throws DataAccessException {
		// Zero rows throw here instead of giving 0; only an SQL NULL value maps to 0.
		Number number = queryObject(sql, args, Long.class);
		return number == null ? 0: number.longValue();
	}

	@Override
	public int queryInt(String sql, Object... args) throws DataAccessException {
		Number number = queryObject(sql, args, Integer.class);
		return number == null ? 0 : number.intValue();
	}

	@Override
	public SqlRowSet queryRowSet(String sql, Object... args)
			throws DataAccessException {
		return queryForRowSet(sql, args);
	}
	
	@Override
	public int[] batchUpdate(String sql, final Object[][] batchArgs) throws DataAccessException {
		return batchUpdate(sql, new BatchPreparedStatementSetter() {		
			@Override
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				Object[] rowArgs = batchArgs[i];
				for(int j = 0; j < rowArgs.length; j++){
					ps.setObject(j+1, rowArgs[j]);
				}
			}			
			@Override
			public int getBatchSize() {
				return batchArgs.length;
			}
		});
	}

	@Override
	public Map<String, Object> call(String callString,
			List<SqlParameter> declaredParameters) throws DataAccessException {
		// Binds input values and registers OUT parameters through the varargs overload.
		SqlParameter[] arrParams = new SqlParameter[declaredParameters.size()];
		declaredParameters.toArray(arrParams);
		return call(callString, arrParams);
	}
	
	/**
	 * Pairs an in-out declaration with the value to send in. It is a non-static inner class, so an
	 * instance needs an enclosing template. Constructors without a value leave it null, which is
	 * bound as SQL NULL.
	 */
	public class SqlInOutParameterValue extends SqlInOutParameter{
		private Object value;

		public SqlInOutParameterValue(String name, int sqlType) {
			super(name, sqlType);
		}
		
		public SqlInOutParameterValue(String name, int sqlType, Object value){
			super(name, sqlType);
			this.value = value;		
		}

		public SqlInOutParameterValue(String name, int sqlType, int scale) {
			super(name, sqlType, scale);
		}
		
		public SqlInOutParameterValue(String name, int sqlType, String typeName) {
			super(name, sqlType, typeName);
		}
		
		public SqlInOutParameterValue(String name, int sqlType, final String typeName, final SqlReturnType sqlReturnType) {
			super(name, sqlType, typeName, sqlReturnType);
		}

		public SqlInOutParameterValue(String name, int sqlType, ResultSetExtractor rse) {
			super(name, sqlType, rse);
		}

		public SqlInOutParameterValue(String name, int sqlType, RowMapper rowMapper) {
			super(name, sqlType, rowMapper);
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}

	@Override
	public Map<String, Object> call(String callString, SqlParameter... declaredParameters)
			throws DataAccessException {	
		CallableStatementCreator csc = new CallableStatementCreator() {
			public CallableStatement createCallableStatement(Connection con) throws SQLException {
				CallableStatement cs = con.prepareCall(callString);
				for(int i = 0; i < declaredParameters.length; i++){
					SqlParameter param = declaredParameters[i];
					// SqlParameterValue is checked first, so a declared value is bound as input
					// only.
					if(param instanceof SqlParameterValue){
						SqlParameterValue paramValue = (SqlParameterValue)param;
						StatementCreatorUtils.setParameterValue(cs, i+1, paramValue, paramValue.getValue());
					}else if(param instanceof SqlInOutParameterValue){
						SqlInOutParameterValue paramValue = (SqlInOutParameterValue)param;
						StatementCreatorUtils.setParameterValue(cs, i+1, paramValue, paramValue.getValue());
						cs.registerOutParameter(i+1, paramValue.getSqlType());
					}else if(param instanceof SqlOutParameter){
						// A plain SqlParameter matches no branch and gets neither a value nor a
						// registration.
						cs.registerOutParameter(i+1, param.getSqlType());
					}
				}
				return cs;
			}
		};
		
		// The same declarations let Spring collect each OUT and in-out result under its parameter
		// name.
		return call(csc, declaredParameters);
	}

	@Override
	public Map<String, Object> call(CallableStatementCreator csc,
			SqlParameter... declaredParameters) throws DataAccessException {
		List<SqlParameter> declaredParametersList = new ArrayList<SqlParameter>();
		// A null or empty varargs array gives an empty list, so the call runs with no parameters
		// to read back.
		if(null != declaredParameters && declaredParameters.length > 0){
			for(SqlParameter declaredParameter : declaredParameters){
				declaredParametersList.add(declaredParameter);
			}
		}
		return call(csc, declaredParametersList);
	}

	@Override
	public <T> T execute(ConnectionCallback<T> action)
			throws DataAccessException {
		return super.execute(action);
	}

	@Override
	public int queryInt(String sql, Object[] args, int[] argTypes)
			throws DataAccessException {
		// argTypes holds java.sql.Types codes matched to args by index. The inherited method
		// throws on an empty result instead of giving 0.
		return queryForInt(sql, args, argTypes);
	}

	@Override
	public <T> List<T> queryList(String sql, Object[] args, int[] argTypes,
			Class<T> elementType) throws DataAccessException {
		return queryForList(sql, args, argTypes, elementType);
	}

	@Override
	public <T> List<T> queryList(String sql, Object[] args, Class<T> elementType)
			throws DataAccessException {
		return queryForList(sql, args, elementType);
	}

	@Override
	public long queryLong(String sql, Object[] args, int[] argTypes)
			throws DataAccessException {
		return queryForLong(sql, args, argTypes);
	}

	@Override
	public Map<String, Object> queryMap(String sql, Object[] args, int[] argTypes)
			throws DataAccessException {
		return queryForMap(sql, args, argTypes);
	}

	@Override
	public <T> T queryObject(String sql, Object[] args, int[] argTypes,
			RowMapper<T> rowMapper) throws DataAccessException {
		return queryForObject(sql, args, argTypes, rowMapper);
	}

	@Override
	public <T> T queryObject(String sql, Object[] args, int[] argTypes,
			Class<T> requiredType) throws DataAccessException {
		return queryForObject(sql, args, argTypes, requiredType);
	}

	@Override
	public SqlRowSet queryRowSet(String sql, Object[] args, int[] argTypes)
			throws DataAccessException {
		return queryForRowSet(sql, args, argTypes);
	}
	
	/**
	 * Prepares the call string exactly as given. As an SqlProvider it exposes that string to
	 * Spring for logging and error messages.
	 */
	private static class SimpleCallableStatementCreator implements CallableStatementCreator, SqlProvider {

		private final String callString;

		/**
		 * Create a new SimpleCallableStatementCreator for the given call string.
		 * @param callString the string to use to create the CallableStatement
		 */
		public SimpleCallableStatementCreator(final String callString) {
			Assert.notNull(callString, "Call string must not be null");
			this.callString = callString;
		}

		public CallableStatement createCallableStatement(Connection con) throws SQLException {
			return con.prepareCall(this.callString);
		}

		public String getSql() {
			return this.callString;
		}
	}

	@Override
	public ResultSet queryResultSet(String sql, Object... args)
			throws DataAccessException {
		// The rows are copied into a disconnected CachedRowSet inside the extractor, so the
		// returned ResultSet stays readable after the template closes the statement and
		// connection.
		return query(sql, newArgPreparedStatementSetter(args), new ResultSetExtractor<ResultSet>(){			
			@Override
			public ResultSet extractData(ResultSet rs) throws SQLException, DataAccessException {
				CachedRowSet rowSet = new CachedRowSetImpl();
				rowSet.populate(rs);
				return rowSet;
			}
		});		
	}
	
	public Connection getConnection() throws SQLException{
		// The connection comes straight from the DataSource, outside the template's callbacks, so
		// the caller owns it and must close it.
		return this.getDataSource().getConnection();
	}
}
