/*
 * Chained exception for constant lookups, building one of two messages: a named field's problem in
 * a class, or no field found with a given value.
 */
package cn.cc.cisp.core.exception;

import cn.cc.cisp.exception.BaseChainException;

/**
 * 常量异常
 */
public class ConstantException extends BaseChainException {

	private static final long serialVersionUID = 2116306780601398590L;

	public ConstantException(String className, String fieldName, String problem) {
        super("Field '" + fieldName + "' " + problem + " in class [" + className + "]");
    }

    public ConstantException(String className, String fieldName, Object value) {
        super("No '" + fieldName + "' field with value '" + value + "' found in class [" + className + "]");
    }
}
