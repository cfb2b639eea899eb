package cn.cc.cisp.core.eao;

/**
 * 数据库连接单元
 * 
 */
public class PersistUnit {

	/**
	 * 系统表
	 */
	public final static String CISP_SYS = "CISP_SYS";

	/**
	 * 开发表
	 */
	public final static String CISP_DEV = "CISP_DEV";

	/**
	 * 文档管理
	 */
	public final static String CISP_DOC = "CISP_DOC";

}
