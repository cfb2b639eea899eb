/*
 * Exception for an entity that cannot be found by its identifier. It carries the entity class and
 * the id in its message.
 */
package cn.cc.cisp.core.eao.exception;

import cn.cc.cisp.core.exception.DataAccessException;

/**
 * 持久化实体不存在
 * 
 * 
 */
public class EntityNotExistException extends DataAccessException {

	private static final long serialVersionUID = -7887348502004143266L;

	public EntityNotExistException(Class<?> cls, Object id) {
		// Class Foo with id 42 gives the message "<fully qualified name of Foo>,id=42".
		super(cls.getName() + ",id=" + id);
	}

	public EntityNotExistException(String message, Throwable cause) {
		super(message, cause);
	}

}
