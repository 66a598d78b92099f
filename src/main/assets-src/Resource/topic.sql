-- Question bank of the app (Resource/topic.db): chapters and their questions, the same ids and
-- answers as stubs/data/topics.json. Built into assets/Resource.zip by build/prepare-android.sh.
CREATE TABLE Chapter (chapterId INTEGER PRIMARY KEY, parentId INTEGER NOT NULL, name TEXT NOT NULL, sort INTEGER NOT NULL);
-- type: a TopicType name; title: type, a line break, the stem; options: the option texts, one
-- per line (A, B, C, D); rightAnswer: the right option letters.
CREATE TABLE Question (questionId INTEGER PRIMARY KEY, subquestionId INTEGER NOT NULL DEFAULT 0, chapterId INTEGER NOT NULL, sort INTEGER NOT NULL, type TEXT NOT NULL, title TEXT NOT NULL, options TEXT NOT NULL, rightAnswer TEXT NOT NULL, analysis TEXT);
CREATE INDEX Question_chapter ON Question (chapterId, sort);
INSERT INTO Chapter VALUES (1, 1, '第一章 房地产和房地产业', 1);
INSERT INTO Question VALUES (1001, 0, 1, 1, 'SingleChoice', '单选题' || char(10) || '关于房地产和房地产业，下列说法正确的是（第1题）', '房地产和房地产业的说法A' || char(10) || '房地产和房地产业的说法B' || char(10) || '房地产和房地产业的说法C' || char(10) || '房地产和房地产业的说法D', 'A', '本题考查房地产和房地产业，正确答案为A。');
INSERT INTO Question VALUES (1002, 0, 1, 2, 'SingleChoice', '单选题' || char(10) || '关于房地产和房地产业，下列说法正确的是（第2题）', '房地产和房地产业的说法A' || char(10) || '房地产和房地产业的说法B' || char(10) || '房地产和房地产业的说法C' || char(10) || '房地产和房地产业的说法D', 'B', '本题考查房地产和房地产业，正确答案为B。');
INSERT INTO Question VALUES (1003, 0, 1, 3, 'SingleChoice', '单选题' || char(10) || '关于房地产和房地产业，下列说法正确的是（第3题）', '房地产和房地产业的说法A' || char(10) || '房地产和房地产业的说法B' || char(10) || '房地产和房地产业的说法C' || char(10) || '房地产和房地产业的说法D', 'C', '本题考查房地产和房地产业，正确答案为C。');
INSERT INTO Question VALUES (1004, 0, 1, 4, 'MultipleChoices', '多选题' || char(10) || '关于房地产和房地产业，下列说法正确的是（第4题）', '房地产和房地产业的说法A' || char(10) || '房地产和房地产业的说法B' || char(10) || '房地产和房地产业的说法C' || char(10) || '房地产和房地产业的说法D', 'AB', '本题考查房地产和房地产业，正确答案为AB。');
INSERT INTO Question VALUES (1005, 0, 1, 5, 'SingleChoice', '单选题' || char(10) || '关于房地产和房地产业，下列说法正确的是（第5题）', '房地产和房地产业的说法A' || char(10) || '房地产和房地产业的说法B' || char(10) || '房地产和房地产业的说法C' || char(10) || '房地产和房地产业的说法D', 'D', '本题考查房地产和房地产业，正确答案为D。');
INSERT INTO Chapter VALUES (2, 1, '第二章 房地产市场与市场细分', 2);
INSERT INTO Question VALUES (2001, 0, 2, 1, 'SingleChoice', '单选题' || char(10) || '关于房地产市场与市场细分，下列说法正确的是（第1题）', '房地产市场与市场细分的说法A' || char(10) || '房地产市场与市场细分的说法B' || char(10) || '房地产市场与市场细分的说法C' || char(10) || '房地产市场与市场细分的说法D', 'B', '本题考查房地产市场与市场细分，正确答案为B。');
INSERT INTO Question VALUES (2002, 0, 2, 2, 'SingleChoice', '单选题' || char(10) || '关于房地产市场与市场细分，下列说法正确的是（第2题）', '房地产市场与市场细分的说法A' || char(10) || '房地产市场与市场细分的说法B' || char(10) || '房地产市场与市场细分的说法C' || char(10) || '房地产市场与市场细分的说法D', 'A', '本题考查房地产市场与市场细分，正确答案为A。');
INSERT INTO Question VALUES (2003, 0, 2, 3, 'MultipleChoices', '多选题' || char(10) || '关于房地产市场与市场细分，下列说法正确的是（第3题）', '房地产市场与市场细分的说法A' || char(10) || '房地产市场与市场细分的说法B' || char(10) || '房地产市场与市场细分的说法C' || char(10) || '房地产市场与市场细分的说法D', 'ACD', '本题考查房地产市场与市场细分，正确答案为ACD。');
INSERT INTO Question VALUES (2004, 0, 2, 4, 'SingleChoice', '单选题' || char(10) || '关于房地产市场与市场细分，下列说法正确的是（第4题）', '房地产市场与市场细分的说法A' || char(10) || '房地产市场与市场细分的说法B' || char(10) || '房地产市场与市场细分的说法C' || char(10) || '房地产市场与市场细分的说法D', 'C', '本题考查房地产市场与市场细分，正确答案为C。');
INSERT INTO Question VALUES (2005, 0, 2, 5, 'SingleChoice', '单选题' || char(10) || '关于房地产市场与市场细分，下列说法正确的是（第5题）', '房地产市场与市场细分的说法A' || char(10) || '房地产市场与市场细分的说法B' || char(10) || '房地产市场与市场细分的说法C' || char(10) || '房地产市场与市场细分的说法D', 'A', '本题考查房地产市场与市场细分，正确答案为A。');
INSERT INTO Chapter VALUES (3, 1, '第三章 房地产估价方法', 3);
INSERT INTO Question VALUES (3001, 0, 3, 1, 'SingleChoice', '单选题' || char(10) || '关于房地产估价方法，下列说法正确的是（第1题）', '房地产估价方法的说法A' || char(10) || '房地产估价方法的说法B' || char(10) || '房地产估价方法的说法C' || char(10) || '房地产估价方法的说法D', 'D', '本题考查房地产估价方法，正确答案为D。');
INSERT INTO Question VALUES (3002, 0, 3, 2, 'SingleChoice', '单选题' || char(10) || '关于房地产估价方法，下列说法正确的是（第2题）', '房地产估价方法的说法A' || char(10) || '房地产估价方法的说法B' || char(10) || '房地产估价方法的说法C' || char(10) || '房地产估价方法的说法D', 'C', '本题考查房地产估价方法，正确答案为C。');
INSERT INTO Question VALUES (3003, 0, 3, 3, 'SingleChoice', '单选题' || char(10) || '关于房地产估价方法，下列说法正确的是（第3题）', '房地产估价方法的说法A' || char(10) || '房地产估价方法的说法B' || char(10) || '房地产估价方法的说法C' || char(10) || '房地产估价方法的说法D', 'B', '本题考查房地产估价方法，正确答案为B。');
INSERT INTO Question VALUES (3004, 0, 3, 4, 'MultipleChoices', '多选题' || char(10) || '关于房地产估价方法，下列说法正确的是（第4题）', '房地产估价方法的说法A' || char(10) || '房地产估价方法的说法B' || char(10) || '房地产估价方法的说法C' || char(10) || '房地产估价方法的说法D', 'BD', '本题考查房地产估价方法，正确答案为BD。');
INSERT INTO Question VALUES (3005, 0, 3, 5, 'SingleChoice', '单选题' || char(10) || '关于房地产估价方法，下列说法正确的是（第5题）', '房地产估价方法的说法A' || char(10) || '房地产估价方法的说法B' || char(10) || '房地产估价方法的说法C' || char(10) || '房地产估价方法的说法D', 'A', '本题考查房地产估价方法，正确答案为A。');
INSERT INTO Chapter VALUES (11, 10, '模拟试卷一', 1);
INSERT INTO Question VALUES (11001, 0, 11, 1, 'SingleChoice', '单选题' || char(10) || '关于房地产经济，下列说法正确的是（模拟试卷一第1题）', '模拟试卷一的说法A' || char(10) || '模拟试卷一的说法B' || char(10) || '模拟试卷一的说法C' || char(10) || '模拟试卷一的说法D', 'B', '本题出自模拟试卷一，正确答案为B。');
INSERT INTO Question VALUES (11002, 0, 11, 2, 'SingleChoice', '单选题' || char(10) || '关于房地产经济，下列说法正确的是（模拟试卷一第2题）', '模拟试卷一的说法A' || char(10) || '模拟试卷一的说法B' || char(10) || '模拟试卷一的说法C' || char(10) || '模拟试卷一的说法D', 'D', '本题出自模拟试卷一，正确答案为D。');
INSERT INTO Question VALUES (11003, 0, 11, 3, 'MultipleChoices', '多选题' || char(10) || '关于房地产经济，下列说法正确的是（模拟试卷一第3题）', '模拟试卷一的说法A' || char(10) || '模拟试卷一的说法B' || char(10) || '模拟试卷一的说法C' || char(10) || '模拟试卷一的说法D', 'AC', '本题出自模拟试卷一，正确答案为AC。');
INSERT INTO Chapter VALUES (21, 20, '2023年真题', 1);
INSERT INTO Question VALUES (21001, 0, 21, 1, 'SingleChoice', '单选题' || char(10) || '关于房地产经济，下列说法正确的是（2023年真题第1题）', '2023年真题的说法A' || char(10) || '2023年真题的说法B' || char(10) || '2023年真题的说法C' || char(10) || '2023年真题的说法D', 'B', '本题出自2023年真题，正确答案为B。');
INSERT INTO Question VALUES (21002, 0, 21, 2, 'SingleChoice', '单选题' || char(10) || '关于房地产经济，下列说法正确的是（2023年真题第2题）', '2023年真题的说法A' || char(10) || '2023年真题的说法B' || char(10) || '2023年真题的说法C' || char(10) || '2023年真题的说法D', 'D', '本题出自2023年真题，正确答案为D。');
INSERT INTO Question VALUES (21003, 0, 21, 3, 'MultipleChoices', '多选题' || char(10) || '关于房地产经济，下列说法正确的是（2023年真题第3题）', '2023年真题的说法A' || char(10) || '2023年真题的说法B' || char(10) || '2023年真题的说法C' || char(10) || '2023年真题的说法D', 'AC', '本题出自2023年真题，正确答案为AC。');
INSERT INTO Chapter VALUES (31, 30, '考前预测卷一', 1);
INSERT INTO Question VALUES (31001, 0, 31, 1, 'SingleChoice', '单选题' || char(10) || '关于房地产经济，下列说法正确的是（考前预测卷一第1题）', '考前预测卷一的说法A' || char(10) || '考前预测卷一的说法B' || char(10) || '考前预测卷一的说法C' || char(10) || '考前预测卷一的说法D', 'B', '本题出自考前预测卷一，正确答案为B。');
INSERT INTO Question VALUES (31002, 0, 31, 2, 'SingleChoice', '单选题' || char(10) || '关于房地产经济，下列说法正确的是（考前预测卷一第2题）', '考前预测卷一的说法A' || char(10) || '考前预测卷一的说法B' || char(10) || '考前预测卷一的说法C' || char(10) || '考前预测卷一的说法D', 'D', '本题出自考前预测卷一，正确答案为D。');
INSERT INTO Question VALUES (31003, 0, 31, 3, 'MultipleChoices', '多选题' || char(10) || '关于房地产经济，下列说法正确的是（考前预测卷一第3题）', '考前预测卷一的说法A' || char(10) || '考前预测卷一的说法B' || char(10) || '考前预测卷一的说法C' || char(10) || '考前预测卷一的说法D', 'AC', '本题出自考前预测卷一，正确答案为AC。');
