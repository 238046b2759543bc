/*
 * Records which topics have been read as one topic_read row per topic id, with no user column, so
 * the record is not split by user. addTopicRead checks selectIsTopicRead first so a topic is
 * inserted once; selectIsTopicRead is true for any matching row count above zero.
 */
package com.calmevel.morecore.store.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.calmevel.morecore.model.Topic;
import com.calmevel.morecore.store.db.helper.DBOperate;

public class TopicReadDatabase {
    public static final String TABLE_NAME = "topic_read";
    public static final String COLUMN_TOPIC_ID = "topic_id";
    public static final String QUERY_TOPIC_READ = "select * "
            + " from " + TABLE_NAME + " where " + COLUMN_TOPIC_ID + " =?";

    public static void addTopicRead(Topic topic) {
        boolean isRead = selectIsTopicRead(topic);
        if (!isRead) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TOPIC_ID, topic.id);
            DBOperate.getInstance().insert(TABLE_NAME, COLUMN_TOPIC_ID, values);
        }
    }

    public static boolean selectIsTopicRead(Topic topic) {
        Cursor cursor = DBOperate.getInstance().query(QUERY_TOPIC_READ,
                new String[]{topic.id});
        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }
}
