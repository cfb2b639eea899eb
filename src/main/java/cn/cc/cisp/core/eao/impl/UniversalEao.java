/*
 * Provides query, paging, lookup and write operations over one JPA EntityManager that is held for
 * the object's whole life. Each query operation builds a JPA or native query and passes it through
 * bind to set positional parameters. It then returns the result list, takes one row through first,
 * converts rows through map with a JPARowMapper, or hands a count and the data query to page. Each
 * varargs overload turns its array into a list with asList and delegates to the list overload, so
 * both forms behave the same. Writes through persist, merge, update, remove and disable take
 * effect only inside a transaction the caller begins and commits on getEntityManager().
 */
package cn.cc.cisp.core.eao.impl;

import cn.cc.cisp.core.eao.IPage;
import cn.cc.cisp.core.eao.IUniversalEao;
import cn.cc.cisp.core.eao.JPARowMapper;
import cn.cc.cisp.core.eao.exception.EntityNotExistException;
import cn.cc.cisp.core.entity.EaoEntityState;
import cn.cc.cisp.core.entity.IEaoEntity;
import cn.cc.cisp.core.exception.DataAccessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.BeanUtils;

/**
 * 基于持久化单元的JPA通用访问实现。事务由调用方通过getEntityManager().getTransaction()控制。
 * <p>
 * 参数按位置绑定：第i个参数绑定到位置i+1（HQL的?1..?n，原生SQL的?）。页号从1开始。
 * </p>
 */
public class UniversalEao implements IUniversalEao {

	/**
	 * Nothing in this class closes the manager; whoever creates the EAO must close it, as the
	 * tests do in tearDown.
	 */
	private EntityManager entityManager;

	/**
	 * @param persistUnitName
	 *            持久化单元名，见PersistUnit
	 */
	public UniversalEao(String persistUnitName) {
		this.entityManager = PersistUnitManager.createEntityManager(persistUnitName);
	}

	@Override
	public EntityManager getEntityManager() {
		return entityManager;
	}

	@Override
	public Query createQuery(String hql) {
		return entityManager.createQuery(hql);
	}

	// 按位置绑定参数，null或空集合不绑定
	private Query bind(Query query, List<Object> params) {
		// A null list leaves the query unbound, which is what asList yields for a null varargs
		// array; for params [20, "eve"], 20 goes to position 1 and "eve" to position 2.
		if (params != null) {
			for (int i = 0; i < params.size(); i++)
				query.setParameter(i + 1, params.get(i));
		}
		return query;
	}

	private static List<Object> asList(Object[] params) {
		// Arrays.asList wraps the array rather than copying it, so the list reflects the caller's
		// array.
		return params == null ? null : Arrays.asList(params);
	}

	// 第一行或null
	private static Object first(Query query) {
		// Limiting to one row stops the database from returning the whole result when only the
		// first value is wanted, and an empty result gives null where getSingleResult would throw.
		List list = query.setMaxResults(1).getResultList();
		return list.isEmpty() ? null : list.get(0);
	}

	private static int intValue(Object number) {
		// A null result, such as a sum over no rows, maps to 0; any value that is not a Number
		// fails with ClassCastException.
		return number == null ? 0 : ((Number) number).intValue();
	}

	// 每行交给mapper.setValue，再由convert()得到元素
	private static List map(JPARowMapper<?> mapper, List rows) {
		// The same mapper instance receives every row, so setValue and convert must run in this
		// order for each row before the next row overwrites it.
		List result = new ArrayList(rows.size());
		try {
			for (Object row : rows) {
				mapper.setValue(row);
				result.add(mapper.convert());
			}
		} catch (Exception e) {
			// Any failure in setValue or convert, checked or not, is rethrown as
			// DataAccessException with the original as cause, and the whole list is abandoned.
			throw new DataAccessException("JPARowMapper failed: " + e.getMessage(), e);
		}
		return result;
	}

	// 先按总数修正页号，再取该页数据
	private static IPage page(int total, int page, int pageSize, Query query, JPARowMapper<?> mapper) {
		// Pagination clamps the requested page to the range the total allows; with total 5,
		// pageSize 2 and page 3, the first element index is 5, so the offset below is 4 and only
		// the fifth row comes back.
		Pagination pagination = new Pagination(page, pageSize, total, null);
		// getFirstElementIndex is 1-based while setFirstResult is 0-based, hence the minus one.
		query.setFirstResult(pagination.getFirstElementIndex() - 1).setMaxResults(pagination.getPageSize());
		// Without a mapper the raw rows are stored as they come.
		pagination.elements = mapper == null ? query.getResultList() : map(mapper, query.getResultList());
		return pagination;
	}

	@Override
	public IPage queryPage(String hql, int page, int pageSize, List<Object> params) {
		// Derives the count query by replacing everything up to the first "from" with "select
		// count(*) from" and dropping a trailing order by. For example, "select p from Person p
		// where p.score>?1 order by p.score" becomes "select count(*) from Person p where
		// p.score>?1", and the same params are bound to both queries.
		String countHql = hql.replaceFirst("(?is)^.*?\\bfrom\\b", "select count(*) from").replaceFirst(
				"(?is)\\border\\s+by\\b.*$", "");
		return queryPage(countHql, hql, page, pageSize, params);
	}

	@Override
	public IPage queryPage(String hql, int page, int pageSize, Object... params) {
		return queryPage(hql, page, pageSize, asList(params));
	}

	@Override
	public IPage queryPage(String countHql, String hql, int page, int pageSize, List<Object> params) {
		// The count runs first so page can clamp the page number before the data query's offset is
		// set.
		return page(queryInt(countHql, params), page, pageSize, bind(createQuery(hql), params), null);
	}

	@Override
	public IPage queryPage(String countHql, String hql, int page, int pageSize, Object... params) {
		return queryPage(countHql, hql, page, pageSize, asList(params));
	}

	@Override
	public IPage nativeQueryPage(JPARowMapper<?> mapper, String countSql, String sql, int page, int pageSize,
			Object... params) {
		return nativeQueryPage(mapper, countSql, sql, page, pageSize, asList(params));
	}

	@Override
	public IPage nativeQueryPage(JPARowMapper<?> mapper, String countSql, String sql, int page, int pageSize,
			List<Object> params) {
		// The count query's first column is read as a Number, and a null result gives a total of
		// 0.
		return page(intValue(nativeQueryObject(countSql, params)), page, pageSize,
				bind(entityManager.createNativeQuery(sql), params), mapper);
	}

	@Override
	public IPage nativeQueryPage(String countSql, String sql, int page, int pageSize, Object... params) {
		return nativeQueryPage(null, countSql, sql, page, pageSize, asList(params));
	}

	@Override
	public IPage nativeQueryPage(String countSql, String sql, int page, int pageSize, List<Object> params) {
		return nativeQueryPage(null, countSql, sql, page, pageSize, params);
	}

	@Override
	public List queryList(String hql, List<Object> params) {
		return bind(createQuery(hql), params).getResultList();
	}

	@Override
	public List queryList(String hql, Object... params) {
		return queryList(hql, asList(params));
	}

	@Override
	public List nativeQueryList(String sql, Class<?> entityClass, Object[] params) {
		return nativeQueryList(sql, entityClass, asList(params));
	}

	@Override
	public List nativeQueryList(String command, Object... params) {
		return nativeQueryList(command, asList(params));
	}

	@Override
	public List nativeQueryList(String sql, String resultSetMapping, Object[] params) {
		return nativeQueryList(sql, resultSetMapping, asList(params));
	}

	@Override
	public List nativeQueryList(String sql, Class<?> entityClass, List<Object> params) {
		return bind(entityManager.createNativeQuery(sql, entityClass), params).getResultList();
	}

	@Override
	public List nativeQueryList(String sql, String resultSetMapping, List<Object> params) {
		return bind(entityManager.createNativeQuery(sql, resultSetMapping), params).getResultList();
	}

	@Override
	public List nativeQueryList(String sql, List<Object> params) {
		return bind(entityManager.createNativeQuery(sql), params).getResultList();
	}

	@Override
	public List nativeQueryList(JPARowMapper<?> mapper, String sql, Object... params) {
		return nativeQueryList(mapper, sql, asList(params));
	}

	@Override
	public List nativeQueryList(JPARowMapper<?> mapper, String sql, List<Object> params) {
		// The full native result is loaded before mapping begins.
		return map(mapper, nativeQueryList(sql, params));
	}

	@Override
	public Object queryObject(String hql, List<Object> params) {
		return first(bind(createQuery(hql), params));
	}

	@Override
	public Object queryObject(String hql, Object... params) {
		return queryObject(hql, asList(params));
	}

	@Override
	public Object nativeQueryObject(String sql, Object... params) {
		return nativeQueryObject(sql, asList(params));
	}

	@Override
	public Object nativeQueryObject(String sql, List<Object> params) {
		return first(bind(entityManager.createNativeQuery(sql), params));
	}

	@Override
	public Object nativeQueryObject(JPARowMapper<?> mapper, String sql, List<Object> params) {
		// Only one row is fetched and mapped, so the mapper never sees later rows; when there are
		// no rows the result is null.
		List rows = bind(entityManager.createNativeQuery(sql), params).setMaxResults(1).getResultList();
		return rows.isEmpty() ? null : map(mapper, rows).get(0);
	}

	@Override
	public Object nativeQueryObject(JPARowMapper<?> mapper, String sql, Object... params) {
		return nativeQueryObject(mapper, sql, asList(params));
	}

	@Override
	public Object nativeQueryObject(Class<?> entityClass, String sql, List<Object> params) {
		return first(bind(entityManager.createNativeQuery(sql, entityClass), params));
	}

	@Override
	public Object nativeQueryObject(Class<?> entityClass, String sql, Object... params) {
		return nativeQueryObject(entityClass, sql, asList(params));
	}

	@Override
	public int queryInt(String hql, List<Object> params) {
		return intValue(queryObject(hql, params));
	}

	@Override
	public int queryInt(String hql, Object... params) {
		return queryInt(hql, asList(params));
	}

	@Override
	public boolean contains(Object entity) {
		return entityManager.contains(entity);
	}

	@Override
	public Object getById(Class<?> cls, Long id) {
		return find(cls, id);
	}

	@Override
	public Object getById(Class<?> cls, String id) {
		return find(cls, id);
	}

	private Object find(Class<?> cls, Object id) {
		// Both getById overloads funnel here, so Long and String keys behave alike: a missing row
		// raises EntityNotExistException rather than returning null.
		Object entity = entityManager.find(cls, id);
		if (entity == null)
			throw new EntityNotExistException(cls, id);
		return entity;
	}

	@Override
	public Object merge(Object entity) {
		return entityManager.merge(entity);
	}

	@Override
	public Object mergeUpdate(Object oldValues, Object newValues) {
		// Every readable property of newValues, null ones included, is written into oldValues
		// except id, so the target keeps its identity even when newValues carries another id. The
		// merged instance is returned, and it is the managed copy when oldValues was detached.
		BeanUtils.copyProperties(newValues, oldValues, "id");
		return merge(oldValues);
	}

	@Override
	public int update(String hql, Object... params) {
		return update(hql, asList(params));
	}

	@Override
	public int nativeUpdate(String sql, Object... params) {
		return nativeUpdate(sql, asList(params));
	}

	@Override
	public int nativeUpdate(String sql, List<Object> params) {
		return bind(entityManager.createNativeQuery(sql), params).executeUpdate();
	}

	@Override
	public int update(String hql, List<Object> params) {
		return bind(createQuery(hql), params).executeUpdate();
	}

	@Override
	public void persist(Object entity) {
		entityManager.persist(entity);
	}

	@Override
	public void refresh(Object entity) {
		entityManager.refresh(entity);
	}

	/**
	 * 将实体状态置为EaoEntityState.DISABLE并合并
	 */
	@Override
	public void disable(Object entity) {
		((IEaoEntity) entity).setState(EaoEntityState.DISABLE);
		// The entity must implement IEaoEntity or the cast fails. The merged copy is discarded, so
		// a detached argument stays detached while its new state still reaches the database.
		merge(entity);
	}

	@Override
	public void remove(Object entity) {
		// EntityManager.remove accepts only managed instances, so a detached entity is merged
		// first and its managed copy is removed.
		entityManager.remove(contains(entity) ? entity : merge(entity));
	}

	/**
	 * 随机UUID字符串
	 */
	@Override
	public String getGuid() {
		// A random version 4 UUID in its 36-character hyphenated form.
		return UUID.randomUUID().toString();
	}

}
