/*
 * Mapped JPA superclass holding the id, enterprise and organisation ids, audit fields and state
 * shared by entities implementing IEaoEntity. The mapping annotations sit on the getters, so the
 * provider uses property access and every getter not marked @Transient maps to a column. The id
 * comes from the SEQ_SYS_ID sequence and stays null until assigned, which is what isNewEntity
 * reports. Equality and hash code depend on the id alone, and the copy constructor lets subclasses
 * take over the common fields from any IEaoEntity.
 */
package cn.cc.cisp.core.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.SequenceGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 后台实体基类
 */
@MappedSuperclass
abstract public class EntityBase implements IEaoEntity, Serializable {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1039915454935047936L;

	/**
	 * Null until assigned; equals, hashCode and isNewEntity all read it.
	 */
	protected Long id;

	// 企业id
	private Long entId;

	// 架构id
	private Long orgId;

	// 保存创建人
	private Long createdById;

	// 保存修改人
	private Long updatedById;

	// 保存创建日期
	private Date createdDate;

	// 保存修改日期
	private Date updatedDate;

	// 保存状态
	private int state = EaoEntityState.NEWENTITY;

	/**
	 * No-arg constructor needed by JPA to instantiate entities; state keeps its NEWENTITY default.
	 */
	public EntityBase() {

	}

	/**
	 * 拷贝构造函数，给子类用
	 * 
	 * @param entity 基类实体
	 */
	public EntityBase(IEaoEntity entity) {
		// Copies through the setters, so a subclass overriding one takes part; entity must not be
		// null, and the Date references are stored as returned, not cloned.
		this.setId(entity.getId());
		this.setEntId(entity.getEntId());
		this.setOrgId(entity.getOrgId());
		this.setCreatedById(entity.getCreatedById());
		this.setCreatedDate(entity.getCreatedDate());
		this.setUpdatedById(entity.getUpdatedById());
		this.setUpdatedDate(entity.getUpdatedDate());
		this.setState(entity.getState());
	}

	/**
	 * allocationSize 5 lets the provider reserve ids in blocks of five per sequence call, so
	 * stored ids can skip values.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_SYS_ID")
	@SequenceGenerator(name = "SEQ_SYS_ID", sequenceName = "SEQ_SYS_ID", allocationSize = 5)
	public Long getId() {
		return id;
	}

	@Override
	@Column(name = "COL_ENTID")
	public Long getEntId() {
		return entId;
	}

	@Override
	@Column(name = "COL_ORGID")
	public Long getOrgId() {
		return orgId;
	}

	@Override
	@Column(name = "COL_CREATEDBYID")
	public Long getCreatedById() {
		return createdById;
	}

	@Override
	@Column(name = "COL_UPDATEDBYID")
	public Long getUpdatedById() {
		return updatedById;
	}

	@Override
	@Column(name = "COL_CREATEDDATE")
	@Temporal(value = TemporalType.TIMESTAMP)
	public Date getCreatedDate() {
		return createdDate;
	}

	@Override
	@Column(name = "COL_UPDATEDDATE")
	@Temporal(value = TemporalType.TIMESTAMP)
	public Date getUpdatedDate() {
		return updatedDate;
	}

	@Override
	@Column(name = "COL_STATE")
	public int getState() {
		return state;
	}

	@Override
	@Transient
	public boolean isNewEntity() {
		// True before an id is assigned; an id set by hand makes it false even if the row was
		// never saved.
		return this.getId() == null;
	}

	@Override
	@Transient
	public boolean isActive() {
		// Only state 1 counts; NEWENTITY and DISABLE both give false.
		return this.getState() == EaoEntityState.ACTIVE;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setEntId(Long entId) {
		this.entId = entId;
	}

	@Override
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	@Override
	public void setCreatedById(Long createdById) {
		this.createdById = createdById;
	}

	@Override
	public void setUpdatedById(Long updatedById) {
		this.updatedById = updatedById;
	}

	@Override
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	@Override
	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EntityBase)) {
			return false;
		} else {
			EntityBase castOther = (EntityBase) obj;
			// Two entities without ids are never equal unless they are the same instance; subclass
			// type is not compared, so two different subclasses both with id 5 are equal.
			if ((this.getId() != null) && (castOther.getId() != null)) {
				return this.getId().equals(castOther.getId());
			} else {
				return false;
			}
		}
	}

	@Override
	public int hashCode() {
		// Uses only the id, so the hash changes when a new entity gets its id.
		return new HashCodeBuilder().append(getId()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("entity.id", getId()).toString();
	}

}
