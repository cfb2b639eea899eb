/*
 * JPA entity stored in table eao_person, with its name and score columns mapped on the getters and
 * its remaining fields inherited from EntityBase. The "personNames" result-set mapping reads only
 * a native query's name column.
 */
package cn.cc.cisp.test;

import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;

import cn.cc.cisp.core.entity.EntityBase;

/** A caller's entity, as the back end writes them on EntityBase. */
@Entity
@Table(name = "eao_person")
@SqlResultSetMapping(name = "personNames", columns = @ColumnResult(name = "name"))
public class Person extends EntityBase {

	private static final long serialVersionUID = 1L;

	private String name;

	private Integer score;

	/**
	 * JPA needs this no-argument constructor to build instances when it loads rows.
	 */
	public Person() {
	}

	public Person(String name, Integer score) {
		this.name = name;
		this.score = score;
	}

	@Column(name = "name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "score")
	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}
}
