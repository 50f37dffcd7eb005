-- The back-office database (MariaDB): one table per entity, named as its DAO, and the seed rows a first run needs.

DROP TABLE IF EXISTS announcement;
CREATE TABLE announcement (
	announcementId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	announcementTitle VARCHAR(64),
	announcementContent VARCHAR(255),
	newsCategoryId BIGINT,
	isFirst INT DEFAULT 0,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	effectiveStartTime DATETIME,
	effectiveEndTime DATETIME,
	createTime DATETIME,
	source VARCHAR(64),
	operateTime DATETIME
);

DROP TABLE IF EXISTS fAQ;
CREATE TABLE fAQ (
	fAQId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	fAQTitle VARCHAR(64),
	fAQContent VARCHAR(255),
	fAQCategoryId BIGINT,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	effectiveStartTime DATETIME,
	effectiveEndTime DATETIME,
	createTime DATETIME,
	operateTime DATETIME
);

DROP TABLE IF EXISTS feedBack;
CREATE TABLE feedBack (
	feedBackId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	feedBackContent VARCHAR(255),
	userId BIGINT,
	userName VARCHAR(64),
	proccessStatus INT,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	proccessTime DATETIME,
	createTime DATETIME
);

DROP TABLE IF EXISTS industryDynamics;
CREATE TABLE industryDynamics (
	industryDynamicsId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	industryDynamicsTitle VARCHAR(64),
	industryDynamicsContent TEXT,
	newsCategoryId BIGINT,
	isFirst INT DEFAULT 0,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	effectiveStartTime DATETIME,
	effectiveEndTime DATETIME,
	createTime DATETIME,
	source VARCHAR(64),
	operateTime DATETIME
);

-- inquireNewsCategoryList lists the categories whose parent is -1, and insertNewsCategory
-- leaves the parent optional.
DROP TABLE IF EXISTS newsCategory;
CREATE TABLE newsCategory (
	newsCategoryId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	newsCategoryName VARCHAR(64),
	newsCategoryParentId BIGINT DEFAULT -1,
	newsCategoryType INT,
	newsCategoryStatus INT DEFAULT 1,
	operatorId BIGINT,
	operateName VARCHAR(64),
	operateTime DATETIME
);

DROP TABLE IF EXISTS manager;
CREATE TABLE manager (
	managerId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	orgId BIGINT,
	sex INT DEFAULT -1,
	source VARCHAR(64),
	idNO VARCHAR(64),
	managerName VARCHAR(64),
	managerPassword VARCHAR(64),
	mobile VARCHAR(64),
	email VARCHAR(64),
	createTime DATETIME,
	userName VARCHAR(64),
	iconURL VARCHAR(255),
	userId BIGINT
);

DROP TABLE IF EXISTS managerPrivileges;
CREATE TABLE managerPrivileges (
	managerPrivilegesId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	managerId BIGINT,
	privilegesId BIGINT,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	createTime DATETIME
);

DROP TABLE IF EXISTS managerRole;
CREATE TABLE managerRole (
	managerRoleId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	managerId BIGINT,
	roleId BIGINT,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	createTime DATETIME
);

DROP TABLE IF EXISTS operationLog;
CREATE TABLE operationLog (
	operationLogId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	operateType INT,
	operateDesc VARCHAR(255),
	operateTime DATETIME
);

DROP TABLE IF EXISTS organization;
CREATE TABLE organization (
	orgId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	orgName VARCHAR(64)
);

DROP TABLE IF EXISTS privileges;
CREATE TABLE privileges (
	privilegesId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	privilegesName VARCHAR(64),
	resourceId BIGINT,
	resourceType INT,
	superId BIGINT,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	operateTime DATETIME
);

-- resourceType: 6 group, 7 module, 1 control; superId is the parent resource, -1 at the top.
DROP TABLE IF EXISTS resource;
CREATE TABLE resource (
	resourceId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	resourceName VARCHAR(64),
	resourceType INT,
	superId BIGINT,
	resourceTarget VARCHAR(255)
);

DROP TABLE IF EXISTS role;
CREATE TABLE role (
	roleId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	roleName VARCHAR(64),
	superId BIGINT,
	status INT,
	roleType INT,
	mono VARCHAR(255),
	roleLevel INT,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	createTime DATETIME
);

DROP TABLE IF EXISTS rolePrivileges;
CREATE TABLE rolePrivileges (
	roleResourceId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	roleId BIGINT,
	privilegesId BIGINT,
	operatorId BIGINT,
	operatorName VARCHAR(64),
	createTime DATETIME
);

-- Seed: one organization, one role, the manager admin / admin123 in that role, and a menu of
-- one group > one module > one control. Each privilege mirrors the resource of the same id, and
-- the role holds all three.
INSERT INTO organization (orgId, orgName) VALUES (1, 'Head Office');

INSERT INTO role (roleId, roleName, superId, status, roleLevel, createTime)
	VALUES (1, 'Administrator', -1, 0, 1, NOW());

INSERT INTO manager (managerId, orgId, sex, managerName, managerPassword, userName, createTime)
	VALUES (1, 1, -1, 'admin', 'admin123', 'Administrator', NOW());

INSERT INTO managerRole (managerRoleId, managerId, roleId, createTime) VALUES (1, 1, 1, NOW());

INSERT INTO resource (resourceId, resourceName, resourceType, superId, resourceTarget) VALUES
	(1, 'System', 6, -1, NULL),
	(2, 'Roles', 7, 1, NULL),
	(3, 'Role list', 1, 2, 'role/list.html');

INSERT INTO privileges (privilegesId, privilegesName, resourceId, resourceType, superId, operateTime) VALUES
	(1, 'System', 1, 6, -1, NOW()),
	(2, 'Roles', 2, 7, 1, NOW()),
	(3, 'Role list', 3, 1, 2, NOW());

INSERT INTO rolePrivileges (roleId, privilegesId, createTime) VALUES
	(1, 1, NOW()),
	(1, 2, NOW()),
	(1, 3, NOW());


DROP TABLE IF EXISTS `financeApplication`;
DROP TABLE IF EXISTS `claims`;
DROP TABLE IF EXISTS `claimsUserRelation`;
DROP TABLE IF EXISTS `company`;
DROP TABLE IF EXISTS `guarantor`;
DROP TABLE IF EXISTS `guarantorDocument`;
DROP TABLE IF EXISTS `mortgage`;
DROP TABLE IF EXISTS `mortgageDocument`;
DROP TABLE IF EXISTS `project`;
DROP TABLE IF EXISTS `projectAccount`;
DROP TABLE IF EXISTS `projectComment`;
DROP TABLE IF EXISTS `projectDocument`;
DROP TABLE IF EXISTS `projectGuarantorRelation`;
DROP TABLE IF EXISTS `riskControlMeasure`;
DROP TABLE IF EXISTS `tradeFlow`;
DROP TABLE IF EXISTS `user`;
DROP TABLE IF EXISTS `userDocument`;
DROP TABLE IF EXISTS `userInfo`;
DROP TABLE IF EXISTS `projectuserrelation`;
DROP SEQUENCE IF EXISTS `seq_user`;

CREATE TABLE `claims` (
	`claimsId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`projectId` BIGINT,
	`userId` BIGINT,
	`annualizedReturnRate` DOUBLE,
	`claimsEndDate` DATETIME,
	`allowance` DOUBLE,
	`claimsAmount` BIGINT,
	`claimsProgress` INT,
	`createTime` DATETIME
);

CREATE TABLE `claimsUserRelation` (
	`claimsUserRelationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`claimsId` BIGINT,
	`subscribeUserId` BIGINT
);

CREATE TABLE `company` (
	`companyId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`companyName` VARCHAR(36),
	`companyCode` VARCHAR(255),
	`companyCorporate` VARCHAR(255),
	`corporateIDNo` VARCHAR(255),
	`companyTel` VARCHAR(255),
	`companyAddress` VARCHAR(255)
);

CREATE TABLE `guarantor` (
	`guarantorId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`guarantorName` VARCHAR(36),
	`guarantorDesc` VARCHAR(128),
	`guarantorAgreenment` VARCHAR(128),
	`guarantorAdvice` VARCHAR(128),
	`createTime` DATETIME
);

CREATE TABLE `guarantorDocument` (
	`guarantorDocumentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`guarantorId` BIGINT,
	`guarantorDocumentURL` VARCHAR(255),
	`createTime` DATETIME
);

CREATE TABLE `mortgage` (
	`mortgageId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`projectId` BIGINT,
	`guarantorName` VARCHAR(36),
	`mortgageContent` VARCHAR(128),
	`mortgageAmount` BIGINT,
	`mortgageStartDateTime` DATETIME,
	`mortgageEndDateTime` DATETIME,
	`createTime` DATETIME
);

CREATE TABLE `mortgageDocument` (
	`mortgageDocumentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`mortgageId` BIGINT,
	`mortgageDocumentURL` VARCHAR(255),
	`createTime` DATETIME
);

CREATE TABLE `project` (
	`projectId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`projectName` VARCHAR(128),
	`projectCode` VARCHAR(64),
	`lendMoneyDate` DATE,
	`lendMoneyWay` INT,
	`annualizedReturnRate` DOUBLE,
	`loadMoneyAmount` BIGINT,
	`loadMoneyProgress` INT,
	`currentLoadMoneyAmount` BIGINT,
	`needLoadMoneyAmount` BIGINT,
	`minLendMoneyAmount` BIGINT,
	`minIncreamentAmount` BIGINT,
	`projectStatus` INT,
	`lendStartDate` DATE,
	`effectiveStartTime` DATETIME,
	`effectiveEndTime` DATETIME,
	`projectDesc` VARCHAR(1024),
	`guarantorAdvice` VARCHAR(256),
	`companyCredit` VARCHAR(16),
	`companyBackground` VARCHAR(512),
	`companyInfo` VARCHAR(512),
	`companyOperatingStatus` VARCHAR(512),
	`companyId` BIGINT,
	`projectURL` VARCHAR(128),
	`createTime` DATETIME
);

CREATE TABLE `projectAccount` (
	`projectAccountId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`projectAccountNo` VARCHAR(255),
	`projectId` BIGINT,
	`projectAccountName` VARCHAR(128),
	`projectAccountBalance` DOUBLE,
	`projectAccountStatus` INT,
	`createTime` DATETIME
);

CREATE TABLE `projectComment` (
	`projectCommentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`projectCommentContent` VARCHAR(128),
	`projectId` BIGINT,
	`projectCommentType` INT,
	`superId` BIGINT,
	`userId` BIGINT,
	`userName` VARCHAR(11),
	`createTime` DATETIME,
	`proccessStatus` INT,
	`operatorId` BIGINT,
	`operatorName` VARCHAR(36)
);

CREATE TABLE `projectDocument` (
	`projectDocumentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`projectId` BIGINT,
	`projectDocumentURL` VARCHAR(255),
	`createTime` DATETIME
);

CREATE TABLE `projectGuarantorRelation` (
	`projectGuarantorRelationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`guarantorId` BIGINT,
	`projectId` BIGINT,
	`createTime` DATETIME
);

CREATE TABLE `riskControlMeasure` (
	`riskControlMeasureId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`projectId` BIGINT,
	`mortgageId` BIGINT,
	`guarantorId` BIGINT,
	`guarantorName` VARCHAR(36),
	`mortgageContent` VARCHAR(128),
	`riskControlMeasureContent` VARCHAR(128)
);

CREATE TABLE `tradeFlow` (
	`tradeFlowId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`userId` BIGINT,
	`operatorName` VARCHAR(255),
	`tradeFlowType` INT,
	`balance` DOUBLE,
	`tradeFlowAbstract` VARCHAR(255),
	`tradeFlowAmount` DOUBLE,
	`feeAmount` DOUBLE,
	`projectId` BIGINT,
	`claimsId` BIGINT,
	`tradeFlowStatus` INT,
	`tradeFlowTime` DATETIME
);

CREATE TABLE `user` (
	`userId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`nickName` VARCHAR(24),
	`userName` VARCHAR(24),
	`password` VARCHAR(255),
	`token` VARCHAR(255),
	`thirdPartyType` INT,
	`recommenderId` BIGINT,
	`email` VARCHAR(255),
	`mobile` VARCHAR(11),
	`createTime` DATETIME
);

CREATE TABLE `userDocument` (
	`userDocumentId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`userId` BIGINT,
	`userDocumentURL` VARCHAR(255)
);

CREATE TABLE `userInfo` (
	`userInfoId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`userId` BIGINT,
	`monthIncome` DOUBLE,
	`realName` VARCHAR(255),
	`idType` INT,
	`idNO` VARCHAR(24),
	`sex` INT,
	`birthday` DATETIME,
	`degree` INT,
	`school` VARCHAR(255),
	`isMarried` INT,
	`address` VARCHAR(255),
	`industryType` INT,
	`companySize` INT,
	`postion` VARCHAR(255),
	`isIDNoValidation` INT,
	`isMobileValidation` INT,
	`isEmailValidation` INT,
	`spreadLink` VARCHAR(255),
	`spreadDimissionCode` VARCHAR(255),
	`source` INT,
	`terminal` INT,
	`iconURL` VARCHAR(255),
	`questionnaireScore` INT,
	`androidRegisterID` VARCHAR(255),
	`iphoneRegisterID` VARCHAR(255),
	`updateTime` DATETIME,
	`reason` VARCHAR(128)
);

CREATE TABLE `financeApplication` (
	`financeApplicationId` BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	`companyId` BIGINT,
	`loadMoneyAmount` BIGINT,
	`loadMoneyPeriod` INT,
	`loadMoneyUsage` VARCHAR(255),
	`lendMoneySource` VARCHAR(255),
	`proccessStatus` INT,
	`proccessTime` DATETIME,
	`submitTime` DATETIME,
	`reason` VARCHAR(128),
	FOREIGN KEY (`companyId`) REFERENCES `company` (`companyId`) ON DELETE CASCADE
);

CREATE TABLE `projectuserrelation` (
	`userId` BIGINT,
	`projectId` BIGINT
);

CREATE SEQUENCE `seq_user`;
