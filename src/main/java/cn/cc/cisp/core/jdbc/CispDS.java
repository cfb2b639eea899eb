/*
 * Data source keys mapped to configuration names; DEFAULT and DS_SYS share cisp_sys.
 */
package cn.cc.cisp.core.jdbc;

public enum CispDS {
	DEFAULT("cisp_sys"), DS_SYS("cisp_sys"), DS_DEV("cisp_dev"), DS_DOC("cisp_doc");

	private String configName;
	
	CispDS(String configName){
		this.configName = configName;
	}
	
	public String getConfigName(){
		return this.configName;
	}
}
