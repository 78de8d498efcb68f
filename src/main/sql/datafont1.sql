-- Tables only datafont1.sqlite holds (DatabaseAccess); scripts/build-res.sh appends this to the font tables.
BEGIN;
CREATE TABLE favourite(id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT);
-- The nickname generator's six tabs: 0 face, 1 eyes, 2 mouth, 3 arms, 4 decorations, 5 other
CREATE TABLE nickname_symbols(id_parent INTEGER, value TEXT);
INSERT INTO nickname_symbols VALUES(0,'('),(0,')'),(0,'ʕ'),(0,'ʔ'),(0,'༼'),(0,'༽'),(0,'［'),(0,'］'),
(1,'◕'),(1,'•'),(1,'ಠ'),(1,'ʘ'),(1,'◉'),(1,'⊙'),(1,'^'),(1,'╥'),
(2,'‿'),(2,'ᴥ'),(2,'益'),(2,'﹏'),(2,'▽'),(2,'ω'),(2,'ー'),(2,'д'),
(3,'ᕦ'),(3,'ᕤ'),(3,'ノ'),(3,'ヽ'),(3,'¯\_'),(3,'_/¯'),(3,'つ'),(3,'╯'),
(4,'★'),(4,'☆'),(4,'♛'),(4,'♔'),(4,'✿'),(4,'❀'),(4,'♥'),(4,'✦'),
(5,'꧁'),(5,'꧂'),(5,'『'),(5,'』'),(5,'彡'),(5,'☯'),(5,'✞'),(5,'〆');
-- The first decoration row is a header that getAllArts drops
CREATE TABLE decoration(style TEXT, is_premium TEXT);
INSERT INTO decoration VALUES('decoration','N'),('★彡 %s 彡★','N'),('꧁ %s ꧂','N'),('♛ %s ♛','Y');
CREATE TABLE ascii(style1 TEXT, style2 TEXT);
INSERT INTO ascii VALUES('(•_•)','ʕ•ᴥ•ʔ'),('( ͡° ͜ʖ ͡°)',NULL),('¯\_(ツ)_/¯','(╯°□°)╯');
CREATE TABLE subparent(value_parent TEXT);
INSERT INTO subparent VALUES('Stars'),('Hearts'),('Arrows');
CREATE TABLE symbols(id_parent INTEGER, value_symbol TEXT);
INSERT INTO symbols VALUES(0,'★'),(0,'☆'),(0,'✦'),(1,'♥'),(1,'♡'),(1,'❤'),(2,'→'),(2,'⇒'),(2,'➜');
COMMIT;
