package cn.cc.cisp.example;

import javax.persistence.EntityTransaction;

import cn.cc.cisp.core.eao.IPage;
import cn.cc.cisp.core.eao.IUniversalEao;
import cn.cc.cisp.core.eao.PersistUnit;
import cn.cc.cisp.core.eao.impl.UniversalEao;
import cn.cc.cisp.test.Person;
import cn.cc.cisp.test.TestDataSources;
import cn.cc.cisp.util.DaoUtil;

/**
 * The library's example. It first does the application server's part through the tests' stand-ins
 * (an in-memory H2 data source bound in JNDI as cisp_sys, the schema file run on it), then uses the
 * library as the back end does. Run it with: mvn -q test-compile exec:java
 */
public class Example {

	public static void main(String[] args) throws Exception {
		TestDataSources.h2();

		System.out.println("DaoUtil.getSeqId(\"order_no\") = " + DaoUtil.getSeqId("order_no"));
		System.out.println("bp_idtable: " + DaoUtil.queryForMapList("SELECT keyid, keyvalue FROM bp_idtable WHERE keyid=?",
				new Object[] { "order_no" }));

		IUniversalEao eao = new UniversalEao(PersistUnit.CISP_SYS);
		EntityTransaction tx = eao.getEntityManager().getTransaction();
		tx.begin();
		eao.persist(new Person("Zhang San", 90));
		eao.persist(new Person("Li Si", 85));
		tx.commit();

		IPage page = eao.queryPage("select p from Person p order by p.score desc", 1, 10);
		System.out.println("page " + page.getPageIndex() + " of " + page.getLastPageIndex() + ", " + page.getTotalElements()
				+ " persons:");
		for (Object element : page.getElements()) {
			Person person = (Person) element;
			System.out.println("  id=" + person.getId() + " name=" + person.getName() + " score=" + person.getScore());
		}
		eao.getEntityManager().close();
	}
}
