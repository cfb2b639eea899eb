-- cisp 数据访问库所需的表，H2 与 MySQL/MariaDB 通用
-- DaoUtil.getSeqId/getSeqIds 的序列号表：keyvalue 保存下一个可用的序列号
CREATE TABLE bp_idtable (
	keyid VARCHAR(100) NOT NULL PRIMARY KEY,
	keyvalue BIGINT NOT NULL
);
