-- Database, login and tables for JAuto (the defaults iniT uses: grow, userLogin, userPW).
CREATE DATABASE IF NOT EXISTS grow;

CREATE USER IF NOT EXISTS 'userLogin'@'localhost' IDENTIFIED BY 'userPW';
CREATE USER IF NOT EXISTS 'userLogin'@'%' IDENTIFIED BY 'userPW';
GRANT ALL PRIVILEGES ON grow.* TO 'userLogin'@'localhost';
GRANT ALL PRIVILEGES ON grow.* TO 'userLogin'@'%';
FLUSH PRIVILEGES;

USE grow;

-- running average of each sensor (sensorT.updSql, sensorT.clrSql)
CREATE TABLE IF NOT EXISTS sensorAvg (
	name  VARCHAR(64) NOT NULL PRIMARY KEY,
	ts    DATETIME,
	value DOUBLE,
	count INT NOT NULL DEFAULT 1
);

-- every sensor reading, when sql.detail=yes
CREATE TABLE IF NOT EXISTS sensorLog (
	ts    DATETIME,
	name  VARCHAR(64),
	value INT
);

-- every relay switch, when sql.detail=yes
CREATE TABLE IF NOT EXISTS relayLog (
	ts    DATETIME,
	name  VARCHAR(64),
	state INT
);
