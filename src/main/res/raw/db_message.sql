CREATE TABLE IF NOT EXISTS message_list (mid TEXT PRIMARY KEY, createtime INTEGER, content TEXT, title TEXT, rid TEXT, is_read TEXT, type TEXT, sid TEXT, url TEXT)
