package cn.cc.cisp.core.entity;

import java.util.Date;

/**
 * 后台实体接口 
 */
public interface IEaoEntity {
	
	/**
	 * 获取唯一标识主键 <br>
	 * 
	 * @return id 唯一标识 
	 */
	public Long getId();
    
	/**
	 * 获取企业ID
	 * 
	 * @return entId 企业id
	 */
	public Long getEntId();    
	    
	/**
	 * 获取架构ID
	 * 
	 * @return orgId 架构id
	 */
	public Long getOrgId();
	
	/** 
     * 获取创建人 
     * 
     * @return createdById 创建人 
     */ 
    public Long getCreatedById();
    
    /** 
     * 获取修改人 
     *
     * @return UpdatedById 修改人
     */ 
    public Long getUpdatedById();
    
    /** 
     * 获取创建日期
     * 
     * @return CreatedDate 创建日期
     */ 
    public Date getCreatedDate();
    
    /** 
     * 获取修改日期
     * 
     * @return UpdatedDate 修改日期
     */ 
    public Date getUpdatedDate();
    
	    
	/** 
     * 获取状态 
     *
     * @return state 状态 
     */ 
    public  int getState();
    
    /**
     * 判断是否是新实体
     * 
     * @return isNewEntity 如果Id为null,就是新实体
     */
    public boolean isNewEntity();
    
    /**
     * 判断实体是否有效
     * 
     * @return isAvtive 实体有效
     */
    public boolean isActive();
    
    
	/**
	 * 设置唯一标识主键 <br>
	 * 
	 * @param id 唯一标识
	 */
	public void setId(Long id);
    
	/**
	 * 设置企业ID
	 * 
	 * @param entId 企业id
	 */
	public void setEntId(Long entId);    
	    
	/**
	 * 设置架构id 
	 *
	 * @param orgId 架构id
	 */
	public void setOrgId(Long orgId);
	
	/** 
     * 设置创建人 
     *
     * @param createdById 创建人id
     */ 
    public void setCreatedById(Long createdById);
    
    /** 
     * 设置修改人 
     *
     * @param updatedById 修改人id
     */ 
    public void setUpdatedById(Long updatedById);
    
    /** 
     * 设置创建日期 
     * 
     * @param CreatedDate 创建日期
     */ 
    public void setCreatedDate(Date createdDate);
    
    /** 
     * 设置修改日期
     * 
     * @param UpdatedDate 修改日期
     */ 
    public void setUpdatedDate(Date updatedDate);
  
	    
	/** 
     * 设置状态
     * @param state 状态  
     */ 
    public void setState(int state);
    

}
