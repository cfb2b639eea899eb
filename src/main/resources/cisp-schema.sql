-- cisp 数据访问库所需的表，H2 与 MySQL/MariaDB 通用
-- DaoUtil.getSeqId/getSeqIds 的序列号表：keyvalue 保存下一个可用的序列号
CREATE TABLE bp_idtable (
	keyid VARCHAR(100) NOT NULL PRIMARY KEY,
	keyvalue BIGINT NOT NULL
);

-- EntityBase 的主键序列，步长与 allocationSize 一致
CREATE SEQUENCE SEQ_SYS_ID START WITH 1 INCREMENT BY 5;
