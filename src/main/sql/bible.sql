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

-- References in 约叁 1: an A list, a Q chain note, a B and a U name.
UPDATE b_j SET b_jw = b_jw || ' <a id=64001>约贰1:1,4;犹1:3</a>' WHERE bjid = '64001001';
UPDATE b_j SET b_jw = b_jw || ' 按<q id=64001>真理</q>而行' WHERE bjid = '64001003';
UPDATE b_j SET b_jw = b_jw || ' 写信给<b>该犹</b>' WHERE bjid = '64001005';
UPDATE b_j SET b_jw = b_jw || ' 至于<u>低米丢</u>' WHERE bjid = '64001012';
INSERT INTO bcz VALUES ('64001', '真理', '约贰1:1 约贰1:4 约叁1:3');
INSERT INTO ppaddr VALUES ('<b>该犹</b>', '该犹：受书的人_灵意:欢喜'),
  ('<b>低米丢</b>', '低米丢：有好见证的人');

-- Book pages: 约贰's 卷寓 holds the text, 约叁's points to it.
INSERT INTO b_m VALUES (1, '创世记 简介', '创世记 卷寓', '创世记 卷纲'),
  (63, '约翰贰书 简介', '约翰贰书与叁书 卷寓', '约翰贰书 卷纲'),
  (64, '约翰叁书 简介', '63000', '约翰叁书 卷纲'),
  (65, '犹大书 简介', '犹大书 卷寓', '犹大书 卷纲'),
  (66, '启示录 简介', '启示录 卷寓', '启示录 卷纲');
INSERT INTO b_c VALUES ('01001', '创1 章要'), ('63001', '约贰1 章要'), ('64001', '约叁1 章要'),
  ('65001', '犹1 章要'), ('66022', '启22 章要');

-- The study cycle: a wp_mb row for each of its 478 places, a wp_xl row for each xlid.
WITH RECURSIVE p(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM p WHERE i < 478)
INSERT INTO wp_mb SELECT i, '诗' || ((i - 1) % 150 + 1) || ':', '箴' || ((i - 1) % 31 + 1) || ':',
  '概要 ' || i, '吗哪 ' || i, i % 9 + 2, i % 7 + 2, i % 5 + 1, i % 3 + 1, i % 4 + 1, '主题 ' || i,
  '大轮一 ' || i || '<br>要点一', '大轮二 ' || i || '<br>要点二'
FROM p;
WITH RECURSIVE p(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM p WHERE i < 220)
INSERT INTO wp_xl SELECT i, '申' || ((i - 1) % 34 + 1) || ':', '赛' || ((i - 1) % 27 + 40) || ':',
  '小轮 ' || i, '小轮主题 ' || i, '小轮标题 ' || i
FROM p;

-- Four song books of three songs each.
WITH RECURSIVE s(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM s WHERE n < 3),
  b(id) AS (SELECT 0 UNION ALL SELECT id + 1 FROM b WHERE id < 3)
INSERT INTO psmsong SELECT id, n, '歌' || id || '-' || n, '1=C ', '4/4', '诗' || n,
  '<i>1 2 3</i><br>歌' || id || '-' || n || ' 歌词'
FROM b JOIN s;
