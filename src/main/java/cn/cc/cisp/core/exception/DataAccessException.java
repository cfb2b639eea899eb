/*
 * Unchecked exception for failed data access, raised with the underlying failure as cause when row
 * mapping or a JNDI data source lookup fails.
 */
package cn.cc.cisp.core.exception;

import cn.cc.cisp.exception.BaseChainException;

/**
 * 数据访问异常
 */
public class DataAccessException extends BaseChainException {

	private static final long serialVersionUID = 4535166285312738254L;

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
