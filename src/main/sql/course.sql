-- The sample event's content database (assets data/course_0.jet), built by the build with sqlite3.
CREATE TABLE agenda (confid TEXT, sessionid TEXT, sessnum TEXT, title TEXT, description TEXT, start TEXT, stop TEXT,
  location TEXT, active TEXT, parent TEXT, date TEXT, edited INTEGER DEFAULT 0, added INTEGER DEFAULT 0);
CREATE TABLE agenda_category_index (sessionid TEXT, categoryid TEXT);
CREATE TABLE agenda_exhibitor_index (sessionid TEXT, orgid TEXT);
CREATE TABLE agenda_media_index (sessionid TEXT, mediaid TEXT, position INTEGER);
CREATE TABLE agenda_speaker_index (sessionid TEXT, personid TEXT, position INTEGER);
CREATE TABLE agenda_metadata1_index (sessionid TEXT, metaid1 TEXT);
CREATE TABLE agenda_metadata2_index (sessionid TEXT, metaid2 TEXT);

CREATE TABLE speakers (confid TEXT, personid TEXT, firstname TEXT, lastname TEXT, title TEXT, org TEXT, description TEXT,
  email TEXT, image TEXT, url TEXT, active TEXT, country TEXT, degree TEXT);
CREATE TABLE speakers_media_index (personid TEXT, mediaid TEXT, position INTEGER);
CREATE TABLE speakers_metadata1_index (personid TEXT, metaid1 TEXT);
CREATE TABLE speakers_metadata2_index (personid TEXT, metaid2 TEXT);
CREATE TABLE members (confid TEXT, personid TEXT, firstname TEXT, lastname TEXT, title TEXT, org TEXT, description TEXT,
  email TEXT, image TEXT, url TEXT, active TEXT, country TEXT, degree TEXT);
CREATE TABLE members_media_index (personid TEXT, mediaid TEXT, position INTEGER);
CREATE TABLE members_metadata1_index (personid TEXT, metaid1 TEXT);
CREATE TABLE members_metadata2_index (personid TEXT, metaid2 TEXT);

-- ExhibitorData reads columns by position: ten columns before the joined media and location
CREATE TABLE exhibitors (confid TEXT, orgid TEXT, title TEXT, description TEXT, type TEXT, url TEXT, email TEXT,
  img TEXT, active TEXT, position INTEGER DEFAULT 0);
CREATE TABLE exhibitors_media_index (orgid TEXT, mediaid TEXT, position INTEGER);
CREATE TABLE exhibitors_location_index (orgid TEXT, location TEXT);
CREATE TABLE exhibitors_metadata1_index (orgid TEXT, metaid1 TEXT);
CREATE TABLE exhibitors_metadata2_index (orgid TEXT, metaid2 TEXT);
CREATE TABLE exhibitors_metadata3_index (orgid TEXT, metaid3 TEXT);
CREATE TABLE exhibitors_metadata4_index (orgid TEXT, metaid4 TEXT);

-- MediaData reads columns by position: width at 13 and height at 14
CREATE TABLE media (confid TEXT, mediaid TEXT, name TEXT, starttime TEXT, endtime TEXT, description TEXT, mediatype TEXT,
  mediaurl TEXT, mediaimg TEXT, mediaicon TEXT, position INTEGER DEFAULT 0, active TEXT DEFAULT '1', color TEXT,
  width TEXT, height TEXT, edited INTEGER DEFAULT 0, added INTEGER DEFAULT 0);
CREATE TABLE media_metadata1_index (mediaid TEXT, metaid1 TEXT);
CREATE TABLE media_metadata2_index (mediaid TEXT, metaid2 TEXT);
CREATE TABLE media_metadata3_index (mediaid TEXT, metaid3 TEXT);
CREATE TABLE custom (confid TEXT, mediaid TEXT, name TEXT, starttime TEXT, endtime TEXT, description TEXT, mediatype TEXT,
  mediaurl TEXT, mediaimg TEXT, mediaicon TEXT, position INTEGER DEFAULT 0, active TEXT DEFAULT '1', color TEXT,
  width TEXT, height TEXT, edited INTEGER DEFAULT 0, added INTEGER DEFAULT 0);
CREATE TABLE custom_metadata1_index (mediaid TEXT, metaid1 TEXT);
CREATE TABLE custom_metadata2_index (mediaid TEXT, metaid2 TEXT);
CREATE TABLE custom_metadata3_index (mediaid TEXT, metaid3 TEXT);

-- MapsData and MapFilesData read columns by position
CREATE TABLE maps (confid TEXT, mapx TEXT, mapy TEXT, roomname TEXT, mapname TEXT, mappath TEXT, id TEXT);
CREATE TABLE mapfiles (_id INTEGER PRIMARY KEY, mapname TEXT, mappath TEXT, width TEXT, height TEXT, version TEXT,
  position TEXT, proof_version TEXT, confid TEXT);

INSERT INTO agenda VALUES
 ('harmonize13','s1','101','Opening Keynote: Harmony in Practice','The conference opens with a look at how teams keep their work in tune.','09:00:00','10:00:00','Main Hall','1','','2026-12-14',0,0),
 ('harmonize13','s2','102','Workshop: Scales and Modes','A hands-on session on the building blocks of melody.','10:30:00','12:00:00','Room A','1','','2026-12-14',0,0),
 ('harmonize13','s3','103','Panel: The Future of Live Music','Three speakers on venues, audiences and streaming.','13:30:00','14:30:00','Room B','1','','2026-12-14',0,0),
 ('harmonize13','s4','201','Rhythm Lab','Practical rhythm exercises for every level.','09:30:00','11:00:00','Room A','1','','2026-12-15',0,0),
 ('harmonize13','s5','202','Closing Concert','The conference ends with a concert by the speakers.','16:00:00','17:30:00','Main Hall','1','','2026-12-15',0,0),
 ('harmonize13','s6','202a','Encore Q&A','Questions for the performers after the concert.','17:30:00','18:00:00','Main Hall','1','s5','2026-12-15',0,0);
-- a session's category is kept by its name, the s of categories_0.xml, which the app matches on
INSERT INTO agenda_category_index VALUES ('s1','Keynotes and Concerts'),('s2','Workshops'),('s3','Keynotes and Concerts'),('s4','Workshops'),('s5','Keynotes and Concerts'),('s6','Keynotes and Concerts');
INSERT INTO agenda_speaker_index VALUES ('s1','p1',0),('s2','p2',0),('s3','p1',0),('s3','p3',1),('s4','p2',0),('s5','p3',0);
INSERT INTO agenda_exhibitor_index VALUES ('s2','e1'),('s4','e2');
INSERT INTO agenda_media_index VALUES ('s1','m1',0),('s2','m2',0);
INSERT INTO agenda_metadata1_index VALUES ('s1','Everyone'),('s2','Beginner'),('s3','Everyone'),('s4','Beginner'),('s5','Everyone'),('s6','Everyone');

INSERT INTO speakers VALUES
 ('harmonize13','p1','Ada','Lovelace','Program Chair','Analytical Music Society','Ada chairs the program and writes about music and machines.','ada@harmonize.example','','http://127.0.0.1/people/ada','1','UK',''),
 ('harmonize13','p2','Johann','Bach','Composer','Leipzig Conservatory','Johann teaches counterpoint and keyboard.','johann@harmonize.example','','','1','DE',''),
 ('harmonize13','p3','Clara','Schumann','Pianist','Concert Artists Guild','Clara performs and teaches piano.','clara@harmonize.example','','','1','DE','');
INSERT INTO speakers_media_index VALUES ('p1','m1',0);
INSERT INTO members VALUES
 ('harmonize13','u1','Grace','Hopper','Engineer','Navy Band','Grace plays in the band and writes its software.','grace@harmonize.example','','','1','US',''),
 ('harmonize13','u2','Alan','Turing','Researcher','Codebreakers Choir','Alan sings bass.','alan@harmonize.example','','','1','UK','');
-- the quick search of speakers and members matches names and organisations through these
CREATE VIRTUAL TABLE speakers_fts USING fts4(personid, fullname, firstname, lastname, org);
INSERT INTO speakers_fts SELECT personid, firstname || ' ' || lastname, firstname, lastname, org FROM speakers;
CREATE VIRTUAL TABLE members_fts USING fts4(personid, fullname, firstname, lastname, org);
INSERT INTO members_fts SELECT personid, firstname || ' ' || lastname, firstname, lastname, org FROM members;

INSERT INTO exhibitors VALUES
 ('harmonize13','e1','Sonic Instruments','Makers of keyboards and synthesizers.','Gold Sponsors','http://127.0.0.1/exhibitors/sonic','sales@sonic.example','','1',1),
 ('harmonize13','e2','Tempo Press','Sheet music and books on music theory.','Silver Sponsors','','info@tempo.example','','1',2);
INSERT INTO exhibitors_location_index VALUES ('e1','Booth 1'),('e2','Booth 2');
INSERT INTO exhibitors_media_index VALUES ('e1','m3',0);

INSERT INTO media VALUES
 ('harmonize13','m1','Keynote Slides','2026-12-14 09:00:00','2026-12-14 10:00:00','Slides of the opening keynote.','pdf','http://127.0.0.1/media/keynote.pdf','','icon_pdf',1,'1','','','',0,0),
 ('harmonize13','m2','Scales Handout','','','<html><body><h1>Scales</h1><p>Major, minor and the seven modes.</p></body></html>','int/html','','','icon_paper',2,'1','','','',0,0),
 ('harmonize13','m3','Sonic Instruments Catalogue','','','The product catalogue.','html','http://127.0.0.1/exhibitors/sonic/catalogue.html','','icon_url',3,'1','','','',0,0),
 ('harmonize13','m4','Damaged Handout','','','A handout whose file is damaged.','pdf','http://127.0.0.1/media/damaged.pdf','','icon_pdf',4,'1','','','',0,0),
 ('harmonize13','m5','Proceedings','','','The proceedings, for subscribers: they ask for a login.','pdf','http://127.0.0.1/subscribers/proceedings.pdf','','icon_pdf',5,'1','','','',0,0);
INSERT INTO media_metadata1_index VALUES ('m1','Slides'),('m2','Handout'),('m3','Catalogue'),('m4','Handout'),('m5','Proceedings');
INSERT INTO custom VALUES
 ('harmonize13','c1','Welcome','','','<html><body><h1>Welcome to Harmonize 13</h1><p>Two days of music and ideas.</p></body></html>','int/html','','','icon_paper',1,'1','','','',0,0);

INSERT INTO maps VALUES
 ('harmonize13','100','80','Main Hall','Venue','venue_map.png','r1'),
 ('harmonize13','260','80','Room A','Venue','venue_map.png','r2'),
 ('harmonize13','260','220','Room B','Venue','venue_map.png','r3'),
 ('harmonize13','60','240','Booth 1','Venue','venue_map.png','r4'),
 ('harmonize13','120','240','Booth 2','Venue','venue_map.png','r5');
INSERT INTO mapfiles VALUES (1,'Venue','venue_map.png','320','320','0','1','0','harmonize13');
