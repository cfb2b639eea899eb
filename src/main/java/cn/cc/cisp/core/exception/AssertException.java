/*
 * Assertion failure raised as a prompt; each constructor passes the message, optional arguments
 * and cause unchanged to BasePromptInfo.
 */
package cn.cc.cisp.core.exception;

import cn.cc.cisp.exception.BasePromptInfo;

/**
 * 断言异常
 */
public class AssertException extends BasePromptInfo {

	private static final long serialVersionUID = 1000245718937495515L;
	
    public AssertException(String errMsg) {
        super(errMsg);
    }


    public AssertException(String errMsg, Object... args) {
        super(errMsg, args);
    }

    public AssertException(String errMsg, Object[] args, Throwable throwable) {
        super(errMsg, args, throwable);
    }
	
}
