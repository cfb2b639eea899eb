/*
 * Unchecked exception whose message can be built with MessageFormat, so "Row {0} of {1}" with args
 * 3 and 7 becomes "Row 3 of 7".
 */
package cn.cc.cisp.exception;

import java.text.MessageFormat;

/**
 * 提示信息异常基类，errMsg中的{0}、{1}...由args填入
 */
public class BasePromptInfo extends RuntimeException {

	private static final long serialVersionUID = 6402716385238921541L;

	/**
	 * A call with just a message selects this constructor, so any braces in it stay literal.
	 */
	public BasePromptInfo(String errMsg) {
		super(errMsg);
	}

	public BasePromptInfo(String errMsg, Object... args) {
		super(MessageFormat.format(errMsg, args));
	}

	public BasePromptInfo(String errMsg, Object[] args, Throwable throwable) {
		super(MessageFormat.format(errMsg, args), throwable);
	}
}
