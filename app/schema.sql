-- Traks database for H2 in SQL Server mode: tables, the dbo.OpenTasks view and the seed data a
-- first start needs. Run from app/ with the user traks (the first user becomes the owner):
--   java -cp <h2.jar> org.h2.tools.RunScript -url "<jdbc.url of traks.ini>" -user traks -script schema.sql

CREATE SCHEMA dbo;

-- SeqValue is the last value handed out; the next one is SeqValue + 1.
CREATE TABLE dbo.Sequences (
	SeqName VARCHAR(50) NOT NULL PRIMARY KEY,
	SeqValue NUMERIC(9,0) NOT NULL
);

CREATE TABLE dbo.Projects (
	ProjectID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	Name VARCHAR(100) NOT NULL
);

CREATE TABLE dbo.Modules (
	ModuleID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	ProjectID NUMERIC(9,0) NOT NULL,
	Description VARCHAR(100)
);

CREATE TABLE dbo.Versions (
	VersionID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	ProjectID NUMERIC(9,0) NOT NULL,
	Version VARCHAR(50)
);

CREATE TABLE dbo.Categories (
	CategoryID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	Description VARCHAR(50) NOT NULL
);

CREATE TABLE dbo.States (
	StateID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	Description VARCHAR(50) NOT NULL
);

-- The states allowed after a given current state (StateID 0: a task without any step).
CREATE TABLE dbo.StateRules (
	StateID NUMERIC(9,0) NOT NULL,
	NextStateID NUMERIC(9,0) NOT NULL,
	PRIMARY KEY (StateID, NextStateID)
);

CREATE TABLE dbo.Tasks (
	TaskID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	ProjectID NUMERIC(9,0) NOT NULL,
	ModuleID NUMERIC(9,0),
	CategoryID NUMERIC(9,0),
	Priority INTEGER,
	ReportedBy VARCHAR(50),
	AssignedTo VARCHAR(50),
	DoneSinceVersion NUMERIC(9,0)
);

CREATE TABLE dbo.Workflow (
	FlowID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	TaskID NUMERIC(9,0),
	FlowDate TIMESTAMP NOT NULL,
	Developer VARCHAR(50),
	StateID NUMERIC(9,0) NOT NULL,
	Comments CLOB
);

-- An attachment of a task that is not saved yet is stored before the task has its TaskID.
CREATE TABLE dbo.Attachments (
	AttachmentID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	TaskID NUMERIC(9,0),
	InsertDate TIMESTAMP,
	Description VARCHAR(1024),
	Data BLOB
);

CREATE TABLE dbo.Bugs (
	TaskID NUMERIC(9,0) NOT NULL PRIMARY KEY,
	Workaround CLOB
);

-- Column widths of the result tables, per user and table.
CREATE TABLE dbo.TableColumns (
	UserSetting NUMERIC(9,0) NOT NULL PRIMARY KEY,
	UserID VARCHAR(50),
	TableName VARCHAR(50),
	ColumnName VARCHAR(100),
	ColumnWidth INTEGER
);

-- Tasks whose latest workflow step is not in a finished state (done, done & verified, closed).
CREATE VIEW dbo.OpenTasks AS
	SELECT t.TaskID FROM dbo.Tasks t
	WHERE COALESCE((SELECT w.StateID FROM dbo.Workflow w WHERE w.TaskID = t.TaskID
			ORDER BY w.FlowDate DESC, w.FlowID DESC FETCH FIRST 1 ROWS ONLY), 0)
		NOT IN (SELECT s.StateID FROM dbo.States s
			WHERE s.Description IN ('done', 'done & verified', 'closed'));

-- Seed data
INSERT INTO dbo.Categories (CategoryID, Description) VALUES
	(1, 'bug'),
	(2, 'feature'),
	(3, 'change'),
	(4, 'documentation'),
	(8, 'problem');

INSERT INTO dbo.States (StateID, Description) VALUES
	(1, 'assigned'),
	(2, 'recorded'),
	(3, 'in progress'),
	(4, 'done'),
	(5, 'done & verified'),
	(6, 'closed'),
	(7, 'reopened');

INSERT INTO dbo.StateRules (StateID, NextStateID) VALUES
	(0, 2),
	(1, 3), (1, 4), (1, 6),
	(2, 1), (2, 3), (2, 4), (2, 6),
	(3, 1), (3, 4), (3, 6),
	(4, 5), (4, 6), (4, 7),
	(5, 6), (5, 7),
	(6, 7),
	(7, 1), (7, 3), (7, 4), (7, 6);

INSERT INTO dbo.Projects (ProjectID, Name) VALUES (1, 'Traks');
INSERT INTO dbo.Modules (ModuleID, ProjectID, Description) VALUES (1, 1, 'General');
INSERT INTO dbo.Versions (VersionID, ProjectID, Version) VALUES (1, 1, '1.0');

INSERT INTO dbo.Sequences (SeqName, SeqValue) VALUES
	('Project', 1),
	('Module', 1),
	('Version', 1),
	('Task', 0),
	('Workflow', 0),
	('Attachment', 0),
	('UserSetting', 0);
