/*
 * Stores one JSON-encoded conversation per row in the conversation table, keyed by user id,
 * channel and space id, with the top message's ts kept as a number for ordering. Every read takes
 * the user from GlobalController.getUserInfo and the space from getCurrentSpace, and returns an
 * empty list or null when either is missing. addOneConversation bumps the unread count when the
 * stored ts differs from the incoming one, while the static unReadCount is rebuilt as a side
 * effect of getAllConversation.
 */
package com.calmevel.morecore.store.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.calmevel.morecore.global.GlobalController;
import com.calmevel.morecore.model.Conversation;
import com.calmevel.morecore.model.Space;
import com.calmevel.morecore.model.User;
import com.calmevel.morecore.network.koalahttp.KoalaGson;
import com.calmevel.morecore.network.response.SessionResponse;
import com.calmevel.morecore.store.db.helper.DBOperate;
import com.calmevel.morecore.utils.Logger;
import com.calmevel.morecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationDatabase {

    public static final String TABLE_NAME = "conversation";
    public static final String COLUMN_CONVERSATION = "conversation_json";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_CHANNEL = "channel";
    public static final String COLUMN_TS = "ts";
    public static final String COLUMN_SPACE_ID = "space_id";
    /**
     * Newest conversations come first because rows are sorted by the top message's ts, descending.
     */
    private static final String QUERY_ALL_CONVERSATION = "select " + COLUMN_CONVERSATION + " , " + COLUMN_USER_ID
            + " from " + TABLE_NAME  + " where "
            + COLUMN_USER_ID + " =? " + " and " + COLUMN_SPACE_ID + " =? order by " + COLUMN_TS + " desc";
    private static final String QUERY_TS_BY_CHANNEL = "select " + COLUMN_TS + " from " + TABLE_NAME + " where "
            + COLUMN_USER_ID + " =? and " + COLUMN_CHANNEL + " =? and " + COLUMN_SPACE_ID + " =? ";
    private static final String QUERY_ONE_CONVERSATION_BY_CHANNEL = "select " + COLUMN_CONVERSATION + " from " + TABLE_NAME
            + " where " + COLUMN_USER_ID + " =? and " + COLUMN_CHANNEL + " =? " + " and " + COLUMN_SPACE_ID + " =? ";
    private static final String QUERY_ALL_CHANNEL = "select " + COLUMN_CHANNEL + " from " + TABLE_NAME + " where " + COLUMN_USER_ID
            + " =? and " + COLUMN_SPACE_ID + " =? ";

    /**
     * Sum of unread_count over the rows last loaded by getAllConversation; it is stale until that
     * method runs again.
     */
    public static int unReadCount = 0;

    public static synchronized List<Conversation> getAllConversation() {
        // Reset first so each call gives a fresh total, which stays 0 when no user or space is
        // set. Rows with unread counts 2, 0 and 5 leave it at 7.
        unReadCount = 0;
        List<Conversation> list = new ArrayList<>();
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
        if (userInfo != null && currentSpace != null) {
            String userId = userInfo.getId();
            String spaceId = currentSpace.id;
            Cursor cursor = DBOperate.getInstance().query(QUERY_ALL_CONVERSATION, new String[]{userId, spaceId});
            while (cursor.moveToNext()) {
                String json = cursor.getString(0);
                Conversation conversation = KoalaGson.fromJson(Conversation.class, json);
                // JSON that parses to null is skipped and adds nothing to the count.
                if (conversation != null) {
                    list.add(conversation);
                    unReadCount += conversation.unread_count;
                }
            }
            cursor.close();
        }
        return list;
    }

    public static List<String> getAllChannel() {
        List<String> list = new ArrayList<>();
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
        if (userInfo != null && currentSpace != null) {
            String userId = userInfo.getId();
            String spaceId = currentSpace.id;
            Cursor cursor = DBOperate.getInstance().query(QUERY_ALL_CHANNEL, new String[]{userId, spaceId});
            // A channel stored in several rows appears once per row.
            while (cursor.moveToNext()) {
                String channel = cursor.getString(0);
                list.add(channel);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null when no row matches. If several rows match, the last one read wins. The value
     * is the numeric ts column read back as a double, so it keeps every digit that was stored.
     */
    public static String getTsByChannel(String channel) {
        String ts = null;
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
        if (userInfo != null && currentSpace != null) {
            String userId = userInfo.getId();
            String spaceId = currentSpace.id;
            Cursor cursor = DBOperate.getInstance().query(QUERY_TS_BY_CHANNEL, new String[]{userId, channel, spaceId});
            while (cursor.moveToNext()) {
                ts = String.valueOf(cursor.getDouble(0));
            }
            cursor.close();
        }
        return ts;
    }

    public static Conversation getOneConversation(String channel) {
        Conversation conversation = null;
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
        if (userInfo != null && currentSpace != null) {
            String userId = userInfo.getId();
            String spaceId = currentSpace.id;
            Cursor cursor = DBOperate.getInstance().query(QUERY_ONE_CONVERSATION_BY_CHANNEL, new String[]{userId, channel, spaceId});
            // If several rows match, the last one read is returned.
            while (cursor.moveToNext()) {
                String json = cursor.getString(0);
                conversation = KoalaGson.fromJson(Conversation.class, json);
            }
            cursor.close();
        }
        return conversation;
    }

    public static void addOneConversation(Conversation conversation) {
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        // Nothing is written without a logged-in user or a top message, since the ts column comes
        // from top_message.ts.
        if (userInfo != null && conversation.top_message != null) {
            String currentTs = getTsByChannel(conversation.channel);
            // The stored ts comes back as a double's text, so it is compared by value.
            if (!StringUtils.INSTANCE.isEmpty(currentTs)
                    && Double.parseDouble(currentTs) != Double.parseDouble(conversation.top_message.ts)) {
                // Only when a row already exists for the channel: the incoming object itself gets
                // unread_count + 1 and is what gets saved, so a first insert keeps the count it
                // arrived with.
                conversation = addUnReadCount(conversation);
            }
            String user_id = userInfo.getId();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CONVERSATION, KoalaGson.toJson(conversation));
            contentValues.put(COLUMN_USER_ID, user_id);
            contentValues.put(COLUMN_CHANNEL, conversation.channel);
            Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
            // Without a current space the row gets no space id, and the space-filtered queries
            // above never match it, since SQL = against NULL is never true.
            if (currentSpace != null) {
                contentValues.put(COLUMN_SPACE_ID, currentSpace.id);
            }
            // Double.parseDouble throws on a null or non-numeric ts, before anything is inserted.
            contentValues.put(COLUMN_TS, Double.parseDouble(conversation.top_message.ts));
            DBOperate.getInstance().insert(TABLE_NAME, COLUMN_USER_ID, contentValues);
            Logger.INSTANCE.d("ConversationDatabase", "add one conversation! channel:" + conversation.channel);
        }

    }

    /**
     * Rewrites JSON, space id and ts for every row of the current user with this channel, whatever
     * space it is in. top_message must be non-null because its ts is parsed.
     */
    public static void updateConversation(Conversation conversation) {
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getId();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CONVERSATION, KoalaGson.toJson(conversation));
            contentValues.put(COLUMN_USER_ID, userId);
            contentValues.put(COLUMN_CHANNEL, conversation.channel);
            Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
            if (currentSpace != null) {
                contentValues.put(COLUMN_SPACE_ID, currentSpace.id);
            }
            contentValues.put(COLUMN_TS, Double.parseDouble(conversation.top_message.ts));
            DBOperate.getInstance().update(TABLE_NAME, contentValues, COLUMN_USER_ID + " =? and "
                            + COLUMN_CHANNEL + " =?",
                    new String[]{userInfo.getId(), conversation.channel});
        }

    }

    /**
     * Deletes every conversation row of the current user across all spaces.
     */
    public static void removeConversation() {
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
            DBOperate.getInstance().delete(TABLE_NAME, COLUMN_USER_ID + " =? ",
                    new String[]{userInfo.getId()});
        }
    }

    /**
     * Mutates and returns the same object without saving it; addOneConversation saves it
     * afterwards.
     */
    public static Conversation addUnReadCount(Conversation old) {
        old.unread_count++;
        return old;
    }

    /**
     * Unlike addUnReadCount, this persists at once: the count is zeroed and the row rewritten
     * through updateConversation.
     */
    public static void subtractUnReadCount(Conversation old) {
        old.unread_count = 0;
        updateConversation(old);
    }

    /**
     * Loads every channel of the current user and space and does a linear contains, so it is false
     * when no user or space is set.
     */
    public static boolean isHasConversation(String channel) {
        List<String> allChannel = getAllChannel();
        return allChannel.contains(channel);
    }

    /**
     * True only when avatar URLs differ; a null user or avatar on either side throws.
     */
    public static boolean compareUser(User oldUser, User newUser) {
        if (!oldUser.avatar.getUrl().equals(newUser.avatar.getUrl())) {
            return true;
        }
        return false;
    }
}
