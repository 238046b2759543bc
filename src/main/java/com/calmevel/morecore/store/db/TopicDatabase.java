/*
 * Keeps topic drafts in the draft table, each row holding the draft as JSON, a generated draft id
 * and the owning user id. addDraft creates the id and returns it without writing it into the
 * draft; getAllDraft puts the column value back into draftId, and updateDraft and removeDraft find
 * rows by user and that id. Every method does nothing, or returns an empty list, null or false,
 * when no user is logged in.
 */
package com.calmevel.morecore.store.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;

import com.calmevel.morecore.global.GlobalController;
import com.calmevel.morecore.network.koalahttp.KoalaGson;
import com.calmevel.morecore.network.response.SessionResponse;
import com.calmevel.morecore.store.db.helper.DBOperate;
import com.calmevel.morecore.utils.SecurityMD5;
import com.calmevel.morecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TopicDatabase {
    public static final String TABLE_NAME = "draft";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_DRAFT_ID = "draft_id";
    public static final String COLUMN_CONTENT = "content";

    /**
     * Rows are returned by _id, highest first.
     */
    public static final String QUERY_ALL_DRAFT = "select " + COLUMN_CONTENT + "," + COLUMN_DRAFT_ID + " from " + TABLE_NAME
            + " where " + COLUMN_USER_ID + " =? " + " ORDER BY _id DESC";

    public static List<TopicDraft> getAllDraft() {
        List<TopicDraft> list = new ArrayList<>();
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getId();
            Cursor cursor = DBOperate.getInstance().query(QUERY_ALL_DRAFT, new String[]{userId});
            while (cursor.moveToNext()) {
                int contentIndex = cursor.getColumnIndex(COLUMN_CONTENT);
                String json = cursor.getString(contentIndex);
                int draftIdIndex = cursor.getColumnIndex(COLUMN_DRAFT_ID);
                String id = cursor.getString(draftIdIndex);
                TopicDraft draft = KoalaGson.fromJson(TopicDraft.class, json);
                if (draft != null) {
                    // The id comes from the column, replacing whatever draftId the JSON held.
                    draft.draftId = id;
                    list.add(draft);
                }
            }
            cursor.close();
        }
        return list;
    }

    public static boolean isHasMore() {
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
                String userId = userInfo.getId();
                // Runs the full draft query only to count rows; true when the user has at least
                // one draft.
                Cursor cursor = DBOperate.getInstance().query(QUERY_ALL_DRAFT, new String[]{userId});
                int count = cursor.getCount();
                cursor.close();
                return count >= 1;
        }
        return false;
    }

    public static String addDraft(TopicDraft draft) {
        String draftId = null;
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getId();
            // Random UUID text followed by the device uptime in ms, passed through
            // SecurityMD5.ToMD5.
            draftId = SecurityMD5.ToMD5(UUID.randomUUID().toString() + SystemClock.elapsedRealtime());
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_USER_ID,userId);
            contentValues.put(COLUMN_DRAFT_ID,draftId);
            contentValues.put(COLUMN_CONTENT, KoalaGson.toJson(draft));
            DBOperate.getInstance().insert(TABLE_NAME, COLUMN_USER_ID, contentValues);
        }
        return draftId;
    }

    public static void updateDraft(TopicDraft draft) {
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
            // A draft with no draftId has no row to match, so nothing is written.
            if (!StringUtils.INSTANCE.isEmpty(draft.draftId)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_USER_ID, userInfo.getId());
                contentValues.put(COLUMN_DRAFT_ID, draft.draftId);
                contentValues.put(COLUMN_CONTENT,KoalaGson.toJson(draft));
                DBOperate.getInstance().update(TABLE_NAME,contentValues,
                        COLUMN_USER_ID + " =? "+" and "
                                + COLUMN_DRAFT_ID + " =? ",
                        new String[]{userInfo.getId(),draft.draftId});
            }
        }
    }

    public static void removeDraft(String id) {
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getId();
            // Only the row with this id and the current user is deleted.
            DBOperate.getInstance().delete(TABLE_NAME, COLUMN_USER_ID + " =? and "+COLUMN_DRAFT_ID+" =? ",
                    new String[]{userId,id});
        }
    }

}
