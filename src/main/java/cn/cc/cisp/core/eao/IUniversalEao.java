package cn.cc.cisp.core.eao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Data access facade over JPA. Most methods take positional parameters either as varargs or as a
 * List<Object>. HQL methods run through JPA and native* methods run plain SQL. Paging methods take
 * a 1-based page number and a page size and return an IPage.
 */
public interface IUniversalEao {

	/**
	 * 获取JPA EntityManager
	 * 
	 * @return
	 */
	public EntityManager getEntityManager();

	/**
	 * Returns the Query itself, so the caller binds parameters and sets paging. The helper methods
	 * below take their parameters directly instead.
	 */
	public Query createQuery(String hql);

	/**
	 * HQL分页查询，自动生成count SQL
	 * 
	 * @param hql
	 * @param page
	 * @param params
	 * @return
	 */
	public IPage queryPage(String hql, int page, int pageSize, List<Object> params);

	/**
	 * HQL分页查询，自动生成count SQL
	 * 
	 * @param hql
	 * @param page
	 * @param params
	 * @return
	 */
	public IPage queryPage(String hql, int page, int pageSize, Object... params);

	/**
	 * HQL分页查询,由于JOIN FETCH使countHql生成不方便，此处自行指定
	 * 
	 * @param countHql
	 * @param hql
	 * @param page
	 * @param params
	 * @return
	 */
	public IPage queryPage(String countHql, String hql, int page, int pageSize, List<Object> params);

	/**
	 * HQL分页查询,由于JOIN FETCH使countHql生成不方便，此处自行指定
	 * 
	 * @param countHql
	 * @param hql
	 * @param page
	 * @param params
	 * @return
	 */
	public IPage queryPage(String countHql, String hql, int page, int pageSize, Object... params);

	/**
	 * 
	 * 原生态SQL分页查询
	 * 
	 * @param mapper
	 * @param countSql
	 * @param sql
	 * @param page
	 * @param params
	 * @return
	 */
	public IPage nativeQueryPage(JPARowMapper<?> mapper, String countSql, String sql, int page, int pageSize,
			Object... params);

	/**
	 * List form of the mapper-based native paging query. countSql supplies the total for the
	 * IPage, and the mapper builds each element from a row of sql.
	 */
	public IPage nativeQueryPage(JPARowMapper<?> mapper, String countSql, String sql, int page, int pageSize,
			List<Object> params);

	/**
	 * 原生态SQL分页查询
	 * 
	 * @param countSql
	 * @param sql
	 * @param page
	 * @param params
	 * @return
	 */
	public IPage nativeQueryPage(String countSql, String sql, int page, int pageSize, Object... params);

	/**
	 * 原生态SQL分页查询
	 * 
	 * @param countSql
	 * @param sql
	 * @param page
	 * @param params
	 * @return
	 */
	public IPage nativeQueryPage(String countSql, String sql, int page, int pageSize, List<Object> params);

	/**
	 * JPA查询
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public List queryList(String hql, List<Object> params);

	/**
	 * JPA查询
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public List queryList(String hql, Object... params);

	/**
	 * 原生态SQL查询，返回单一数据时，转化为数组
	 * <p>
	 * 如：("select value1,value2 from tab1",param1,param2) 这样将返回Object[2]（List)
	 * 而：("select value1 from tab1",param1,param2) 则返回List<value1>(value1见转化类型）
	 * </p>
	 * 
	 * @param sql
	 * @param entityClass
	 * @param params
	 * @return
	 * @see #nativeQueryList(String command,Object...params)
	 */
	public List nativeQueryList(String sql, Class<?> entityClass, Object[] params);

	/**
	 * 原生态SQL查询，返回单一数据时，转化为数组
	 * <p>
	 * 如：("select value1,value2 from tab1",param1,param2) 这样将返回Object[2]（List)
	 * 而：("select value1 from tab1",param1,param2) 则返回List<value1>(value1见转化类型）
	 * </p>
	 * 
	 * @param command
	 * @param params
	 * @return
	 */
	public List nativeQueryList(String command, Object... params);

	/**
	 * 原生态SQL查询，返回单一数据时，转化为数组
	 * <p>
	 * 如：("select value1,value2 from tab1",param1,param2) 这样将返回Object[2]（List)
	 * 而：("select value1 from tab1",param1,param2) 则返回List<value1>(value1见转化类型）
	 * </p>
	 * 
	 * @param sql
	 * @param resultSetMapping
	 * @param params
	 * @return
	 * @see #nativeQueryList(String command,List<Object> params)
	 */
	public List nativeQueryList(String sql, String resultSetMapping, Object[] params);

	/**
	 * 原生态SQL查询，返回数据转型为entityClass表示的class
	 * <P>
	 * 由于自动计算的sql列别名可能不可控，此处采用手工编制转型规则的类
	 * </P>
	 * 
	 * @param sql
	 * @param entityClass
	 * @param params
	 * @return
	 */
	public List nativeQueryList(String sql, Class<?> entityClass, List<Object> params);

	/**
	 * 原生态SQL查询，返回数据按resultSetMapping转型
	 * 
	 * @param sql
	 * @param resultSetMapping
	 * @param params
	 * @return
	 */
	public List nativeQueryList(String sql, String resultSetMapping, List<Object> params);

	/**
	 * sql语句查询，转型为类
	 * 
	 * @param sql
	 * @param params
	 * @return
	 * @see #nativeQueryList(String sql, Class<?> entityClass, List<Object> params)
	 */
	public List nativeQueryList(String sql, List<Object> params);

	/**
	 * 原生态SQL子查询
	 * 
	 * @param mapper
	 * @param sql
	 * @param params
	 * @return
	 */
	public List nativeQueryList(JPARowMapper<?> mapper, String sql, Object... params);

	/**
	 * 原生态SQL子查询
	 * 
	 * @param mapper
	 * @param sql
	 * @param params
	 * @return
	 */
	public List nativeQueryList(JPARowMapper<?> mapper, String sql, List<Object> params);

	/**
	 * JPA查询，返回单一数据或者转化为数组
	 * <p>
	 * 如："select c.value1 from tab1 c",param1,param2) 这样将返回value1（见类属性类型）
	 * 而："select c.value1,c.value2 from tab1 c",param1,param2) 则返回Object[2]（List)
	 * </p>
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public Object queryObject(String hql, List<Object> params);

	/**
	 * JPA查询，返回单一数据或者转化为数组
	 * <p>
	 * 如："select c.value1 from tab1 c",param1,param2) 这样将返回value1（见类属性类型）
	 * 而："select c.value1,c.value2 from tab1 c",param1,param2) 则返回Object[2]（List)
	 * </p>
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public Object queryObject(String hql, Object... params);

	/**
	 * 原生态SQL查询，返回单一数据或者转化为数组
	 * <p>
	 * 如："select value1 from tab1",param1,param2) 这样将返回value1（见类属性类型）
	 * 而："select value1,value2 from tab1",param1,param2) 则返回Object[2]（List)
	 * </p>
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public Object nativeQueryObject(String sql, Object... params);

	/**
	 * 原生态SQL查询，返回单一数据或者转化为数组
	 * <p>
	 * 如："select value1 from tab1",param1,param2) 这样将返回value1（见类属性类型）
	 * 而："select value1,value2 from tab1",param1,param2) 则返回Object[2]（List)
	 * </p>
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public Object nativeQueryObject(String sql, List<Object> params);

	/**
	 * 原生态SQL查询,将结果限定为一行数据，可用于求取单一物理量
	 * 
	 * @param mapper
	 * @param sql
	 * @param params
	 * @return
	 */
	public Object nativeQueryObject(JPARowMapper<?> mapper, String sql, List<Object> params);

	/**
	 * 原生态SQL查询,将结果限定为一行数据，可用于求取单一物理量
	 * 
	 * @param mapper
	 * @param sql
	 * @param params
	 * @return
	 */
	public Object nativeQueryObject(JPARowMapper<?> mapper, String sql, Object... params);

	/**
	 * 将原生态sql查询结果对象化
	 * 
	 * @param entityClass
	 * @param sql
	 * @param params
	 * @return
	 */
	public Object nativeQueryObject(Class<?> entityClass, String sql, List<Object> params);

	/**
	 * 将原生态sql查询结果对象化
	 * 
	 * @param entityClass
	 * @param sql
	 * @param params
	 * @return
	 */
	public Object nativeQueryObject(Class<?> entityClass, String sql, Object... params);

	/**
	 * JPA查询,获取一个整型值
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public int queryInt(String hql, List<Object> params);

	/**
	 * JPA查询,获取一个整型值
	 * 
	 * @param hql
	 * @param params
	 * @return
	 */
	public int queryInt(String hql, Object... params);

	/**
	 * 判断当前实体是否存在于实体管理器(如PersistenceContext)中
	 * <p>
	 * 该方法无法获取由原生态SQL带出的关联类
	 * </p>
	 * 
	 * @param entity
	 * @return
	 */
	public boolean contains(Object entity);

	/**
	 * Looks up an entity of type cls by a numeric primary key.
	 */
	public Object getById(Class<?> cls, Long id);

	/**
	 * String-key overload of getById, for entities whose identifier is a String.
	 */
	public Object getById(Class<?> cls, String id);

	/**
	 * 用当前实体，更新实体管理器中的快照数据。
	 * 
	 * @see EntityManager#merge(Object)
	 * @param entity
	 * @return
	 */
	public Object merge(Object entity);

	/**
	 * 用newValues的值更新oldValues的值，然后更新数据库
	 * 
	 * @return
	 */
	public Object mergeUpdate(Object oldValues, Object newValues);

	/**
	 * 根据JPA-HQL语句在数据库中更新
	 * 
	 * @param hql
	 * @param params
	 * @return 受影响的条目
	 */
	public int update(String hql, Object... params);

	/**
	 * 根据原生态sql在数据库中更新
	 * 
	 * @param sql
	 * @param params
	 * @return 受影响的条目
	 */
	public int nativeUpdate(String sql, Object... params);

	/**
	 * List form of nativeUpdate. Like the varargs form, it returns the number of affected rows.
	 */
	public int nativeUpdate(String sql, List<Object> params);

	/**
	 * 根据JPA-HQL语句在数据库中更新
	 * 
	 * @param hql
	 * @param params
	 * @return 受影响的条目
	 */
	public int update(String hql, List<Object> params);

	/**
	 * 保存实体到数据库
	 * <p>
	 * 如果存在则失败。
	 * </p>
	 * 
	 * @param entity
	 */
	public void persist(Object entity);

	/**
	 * Reloads the given entity; see EntityManager#refresh.
	 */
	public void refresh(Object entity);

	/**
	 * Separate from remove; the effect on the entity is left to the implementation.
	 */
	public void disable(Object entity);

	public void remove(Object entity);

	/**
	 * Returns a String identifier whose format the implementation decides.
	 */
	public String getGuid();

}
