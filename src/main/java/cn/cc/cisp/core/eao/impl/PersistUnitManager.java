/*
 * Creates JPA EntityManagers by persistence unit name. Each unit's factory is cached in a static
 * map on first use. The method is synchronized, so concurrent first calls for a unit build only
 * one factory.
 */
package cn.cc.cisp.core.eao.impl;

import cn.cc.cisp.core.eao.exception.NonEntityManagerException;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * 持久化单元管理器
 * 
 *
 */
public abstract class PersistUnitManager {

	private static Map<String, EntityManagerFactory> factoryMap;

	/**
	 * An empty map, passed to every factory creation.
	 */
	private static Map<String, Object> properties;

	static {

		factoryMap = new HashMap<String, EntityManagerFactory>();
		properties = new HashMap<String, Object>();
	}

	/**
	 * 构建本地EntityManager
	 * 
	 * @param unitName
	 * @return
	 */
	public static synchronized EntityManager createEntityManager(String unitName) {
		EntityManagerFactory factory = factoryMap.get(unitName);
		if (factory == null) {
			factory = Persistence.createEntityManagerFactory(unitName, properties);
			if (factory == null)
				throw new NonEntityManagerException("unitName=" + unitName);

			factoryMap.put(unitName, factory);
		}
		// Each call returns a new EntityManager from the cached factory.
		return factory.createEntityManager();
	}

}
