package cn.cc.cisp.test;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** An entity with a String key. */
@Entity
@Table(name = "eao_tag")
public class Tag {

	@Id
	public String code;

	public String label;
}
