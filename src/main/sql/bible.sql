-- bible.db, made by the build with sqlite3 and shipped in the assets.
-- Verse texts here are stand-ins that name their own book, chapter and verse.
-- Ids: bjid is book (2 digits), chapter (3) and verse (3); bcid is book and chapter.

CREATE TABLE config (id INTEGER PRIMARY KEY, LastCol INTEGER, iVol INTEGER, iChp INTEGER, curPnl INTEGER);
CREATE TABLE b_j (bjid TEXT PRIMARY KEY, bcid TEXT, b_bt TEXT, b_jw TEXT);
CREATE INDEX b_j_bcid ON b_j (bcid);
CREATE TABLE b_m (bmid INTEGER PRIMARY KEY, j_info TEXT, j_yjgs TEXT, j_jjj TEXT);
CREATE TABLE b_c (bcid TEXT PRIMARY KEY, b_jjc TEXT);
CREATE TABLE wp_mb (m_id INTEGER PRIMARY KEY, dl1 TEXT, dl2 TEXT, gy TEXT, ycmn TEXT, dl1js TEXT, dl2js TEXT,
  dzs TEXT, dl1ds TEXT, dl2ds TEXT, zt TEXT, dl1bt TEXT, dl2bt TEXT);
CREATE TABLE wp_xl (xlid INTEGER PRIMARY KEY, XL1 TEXT, XL2 TEXT, bt2 TEXT, xlzt TEXT, xlbt TEXT);
CREATE TABLE psmsong (bookid INTEGER, songid INTEGER, songname TEXT, tune TEXT, beat TEXT, lection TEXT, txt TEXT,
  PRIMARY KEY (bookid, songid));
CREATE TABLE ppaddr (name TEXT, txt TEXT);
CREATE TABLE bcz (bcid TEXT, b_czh TEXT, b_cz TEXT);

-- The start shows 约叁 1 on 经卷 / 经文.
INSERT INTO config VALUES (1, 0, 64, 1, 0);

-- Whole chapters: book, chapter, short name and number of verses.
CREATE TEMP TABLE whole (book INTEGER, chapter INTEGER, name TEXT, verses INTEGER);
INSERT INTO whole VALUES (1, 1, '创', 31), (63, 1, '约贰', 13), (64, 1, '约叁', 15), (65, 1, '犹', 25),
  (66, 22, '启', 21);
WITH RECURSIVE v(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM v WHERE n < 31)
INSERT INTO b_j SELECT printf('%02d%03d%03d', book, chapter, n), printf('%02d%03d', book, chapter),
  CASE n WHEN 1 THEN '<big>' || name || chapter || ' 小标题</big>' END,
  name || chapter || ':' || n || ' 经文'
FROM whole JOIN v ON n <= verses;

-- One verse of every chapter that the must-read pages and the study cycle name.
CREATE TEMP TABLE spread (book INTEGER, name TEXT, first INTEGER, last INTEGER);
INSERT INTO spread VALUES (5, '申', 1, 34), (6, '书', 1, 24), (19, '诗', 1, 150), (20, '箴', 1, 31),
  (23, '赛', 40, 66);
WITH RECURSIVE c(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM c WHERE n < 150)
INSERT INTO b_j SELECT printf('%02d%03d001', book, n), printf('%02d%03d', book, n), NULL, name || n || ':1 经文'
FROM spread JOIN c ON n BETWEEN first AND last;
