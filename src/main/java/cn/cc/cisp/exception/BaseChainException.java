/*
 * Unchecked base exception that carries a message and, optionally, the exception that caused it;
 * DataAccessException extends it.
 */
package cn.cc.cisp.exception;

/**
 * 可链式携带原因的运行时异常基类
 */
public class BaseChainException extends RuntimeException {

	private static final long serialVersionUID = -2419658237395120913L;

	public BaseChainException(String message) {
		super(message);
	}

	public BaseChainException(String message, Throwable cause) {
		super(message, cause);
	}
}
