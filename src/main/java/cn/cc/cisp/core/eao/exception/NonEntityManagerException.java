/*
 * Exception for a persistence unit from which no EntityManager could be obtained.
 */
package cn.cc.cisp.core.eao.exception;

import cn.cc.cisp.core.exception.DataAccessException;

/**
 * 无法创建EntityManager
 * 
 */
public class NonEntityManagerException extends DataAccessException {

	private static final long serialVersionUID = -5958993548721743666L;

	/**
	 * The unit text becomes the message as given. PersistUnitManager passes "unitName=" followed
	 * by the name.
	 */
	public NonEntityManagerException(String persistUnitName) {
		super(persistUnitName);
	}

	public NonEntityManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
