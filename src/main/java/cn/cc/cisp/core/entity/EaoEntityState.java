/*
 * Integer state codes stored in EntityBase.state; new entities start at NEWENTITY (0).
 */
package cn.cc.cisp.core.entity;

public abstract class EaoEntityState {
	public static final int NEWENTITY = 0;
	public static final int ACTIVE = 1;
	public static final int DISABLE=2;
}
