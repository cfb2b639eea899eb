/*
 * Abstract base for turning one raw result row from a native JPA query into an object. A row is
 * loaded with setValue or the one-argument constructor, and is stored as an Object array, a Vector
 * or a single column value. A subclass implements mapRow, which reads columns by zero-based index
 * through the typed getters, and convert runs it.
 */
package cn.cc.cisp.core.eao;

import cn.cc.cisp.core.util.NumberUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

/**
 * JPA子查询映射
 * 
 *
 */
public abstract class JPARowMapper<T> {

	private Object[] values;

	private Vector vector;

	private Object oneColumnValue;

	public abstract T mapRow() throws Exception;

	public JPARowMapper() {
	}

	/**
	 * Goes through setValue, so the row is stored in the field that matches its runtime type.
	 */
	public JPARowMapper(Object value) {
		setValue(value);
	}

	/**
	 * Maps the row set by setValue: an array, a Vector or a single column value.
	 */
	public T convert() throws Exception {
		return mapRow();
	}

	/**
	 * Looks in the array first, then the Vector. A single-column row returns its one value
	 * whatever columnIndex is, so getValue(3) on a single value still returns that value.
	 */
	public Object getValue(int columnIndex) {
		if (values != null)
			return values[columnIndex];

		if (vector != null)
			return vector.get(columnIndex);

		return oneColumnValue;
	}

	protected Integer getInt(int columnIndex) throws Exception {
		return NumberUtils.convertNumberToInteger((Number) getValue(columnIndex));
	}

	protected Long getLong(int columnIndex) throws Exception {
		return NumberUtils.convertNumberToLong((Number) getValue(columnIndex));
	}

	protected String getString(int columnIndex) throws Exception {
		return (String) getValue(columnIndex);
	}

	protected Double getDouble(int columnIndex) throws Exception {
		return NumberUtils.convertNumberToDouble((Number) getValue(columnIndex));
	}

	protected BigInteger getBigInteger(int columnIndex) throws Exception {
		return NumberUtils.convertNumberToBigInteger((Number) getValue(columnIndex));
	}

	protected BigDecimal getBigDecimal(int columnIndex) throws Exception {
		return NumberUtils.convertNumberToBigDecimal((Number) getValue(columnIndex));
	}

	protected Boolean getBoolean(int columnIndex) throws Exception {
		Object bool = getValue(columnIndex);
		if (bool == null)
			return null;

		// Numbers go through NumberUtils. Any other value is compared as lower-case text, so "YES"
		// or "1" gives true, and "no" or "2" gives false.
		if (bool instanceof Number)
			return NumberUtils.convertNumberToBoolean((Number) bool);

		String b = bool.toString().toLowerCase();
		return (b.equals("true") || b.equals("yes") || b.equals("1")) ? Boolean.TRUE : Boolean.FALSE;
	}

	protected Date getTimestamp(int columnIndex) throws Exception {
		Object date = getValue(columnIndex);

		if (date == null)
			return null;
		// A java.sql.Date is copied into a plain java.util.Date with the same milliseconds. Any
		// other value is only cast.
		if (date instanceof java.sql.Date) {
			return new Date(((java.sql.Date) date).getTime());
		}
		return (Date) date;
	}

	protected byte[] getBytes(int columnIndex) throws Exception {
		return (byte[]) getValue(columnIndex);
	}

	public void setValues(Object[] values) {
		this.values = values;
	}

	public void setVector(Vector vector) {
		this.vector = vector;
	}

	/**
	 * An Object[] or a Vector is kept whole so its columns can be indexed. Anything else, null
	 * included, becomes the single column value.
	 */
	public void setValue(Object oneColumnValue) {
		if (oneColumnValue instanceof Object[])
			setValues((Object[]) oneColumnValue);
		else if (oneColumnValue instanceof Vector)
			setVector((Vector) oneColumnValue);
		else
			this.oneColumnValue = oneColumnValue;

	}

}
