/*
 * Stores one JSON-encoded chat message per row in the message table, together with channel,
 * numeric ts, message id, user id and space id, and keeps the matching row in ConversationDatabase
 * current. getAllMessage pages through a channel fifteen at a time, newest first, tagging each
 * message as in or out and deciding whether to show its time. The static lastTime carries that
 * decision from one page to the next, so pages are meant to follow a call with a null last_ts in
 * order. addOneMessage skips ids already stored and then raises the conversation's top message and
 * unread count.
 */
package com.calmevel.morecore.store.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.calmevel.morecore.global.GlobalController;
import com.calmevel.morecore.model.Conversation;
import com.calmevel.morecore.model.ConversationMessage;
import com.calmevel.morecore.model.Space;
import com.calmevel.morecore.model.User;
import com.calmevel.morecore.network.koalahttp.KoalaGson;
import com.calmevel.morecore.network.response.SessionResponse;
import com.calmevel.morecore.store.db.helper.DBOperate;
import com.calmevel.morecore.utils.Logger;
import com.calmevel.morecore.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MessageDatabase {

    public static final String TABLE_NAME = "message";
    public static final String COLUMN_MESSAGE = "message_json";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_CHANNEL = "channel";
    public static final String COLUMN_TS = "ts";
    public static final String COLUMN_MESSAGE_ID = "message_id";
    public static final String COLUMN_SPACE_ID = "message_space_id";
    /**
     * No order or limit: every message of the user in the current space.
     */
    private static final String QUERY_ALL_MESSAGE = " select " + COLUMN_MESSAGE + " from "
            + TABLE_NAME + " where " + COLUMN_SPACE_ID + " =?" + " and "+COLUMN_USER_ID+" = ?";

    private static final String QUERY_ALL_MESSAGE_BY_CHANNEL = "select " + COLUMN_MESSAGE + " from "
            + TABLE_NAME + " where " + COLUMN_USER_ID + " =? and "
            + COLUMN_CHANNEL + " =? and " + COLUMN_SPACE_ID + " =? order by " + COLUMN_TS + " desc limit 15";

    private static final String QUERY_LAST_TS_WITH_ALL_MESSAGE = " select " + COLUMN_TS + " from "
            + TABLE_NAME + " where " + COLUMN_USER_ID + " =? and "
            + COLUMN_SPACE_ID + " =? order by " + COLUMN_TS + " desc limit 1";

    private static final String QUERY_ALL_MESSAGE_ID = "select " + COLUMN_MESSAGE_ID + " from " + TABLE_NAME
            + " where " + COLUMN_USER_ID + " =? and " + COLUMN_CHANNEL + " =? and " + COLUMN_SPACE_ID + " =? ";

    private static final String QUERY_MORE_MESSAGE = "select " + COLUMN_MESSAGE + " from " + TABLE_NAME + " where "
            + COLUMN_USER_ID + " =? and " + COLUMN_CHANNEL + " =? and " + COLUMN_SPACE_ID + " =? and "
            + COLUMN_TS + " < ? order by " + COLUMN_TS + " desc limit 15 ";

    private static final String QUERY_LAST_MESSAGE = " select " + COLUMN_TS + " from "
            + TABLE_NAME + " where " + COLUMN_USER_ID + " =? and "
            + COLUMN_CHANNEL + " =? and " + COLUMN_SPACE_ID + " =? order by " + COLUMN_TS + " desc limit 1";

    /**
     * ts of the last message that showed its time; shared by all callers and channels.
     */
    private static double lastTime = Double.MAX_VALUE;

    public static List<ConversationMessage> getAllMessage(String channel,String last_ts) {
        List<ConversationMessage> list = new ArrayList<>();
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
        if (userInfo != null && currentSpace != null) {
            String userId = userInfo.getId();
            String spaceId = currentSpace.id;
            Cursor cursor = null;
            // A null last_ts means a first page: the time marker restarts so the first message
            // always shows its time.
            if (last_ts == null) {
                lastTime = Double.MAX_VALUE;
                if (channel == null) {
                    cursor = DBOperate.getInstance().query(QUERY_ALL_MESSAGE, new String[]{spaceId,userId});

                } else {
                    cursor = DBOperate.getInstance().query(QUERY_ALL_MESSAGE_BY_CHANNEL, new String[]{userId, channel, spaceId});
                }
            } else {
                // Paging: up to 15 messages older than last_ts, newest first; channel is needed
                // here.
                cursor = DBOperate.getInstance().query(QUERY_MORE_MESSAGE, new String[]{userId, channel, spaceId, last_ts});
            }
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
                ConversationMessage message = KoalaGson.fromJson(ConversationMessage.class, json);
                if (message != null) {
                    if (message.sender.id.equals(userInfo.getId())) {
                        message.setMessageType("out_message");
                    } else {
                        message.setMessageType("in_message");
                    }
                    // A time is shown when a message is more than 1000 ts units older than the
                    // last shown one. With lastTime 5000, a message at 4500 hides its time, while
                    // one at 3900 shows it and becomes the new lastTime.
                    if ((lastTime - Double.valueOf(message.ts) > 1000)) {
                        lastTime = Double.valueOf(message.ts);
                        message.showTime = true;
                    } else {
                        message.showTime = false;
                    }
                    if (last_ts != null) {
                        // Keeps only messages whose JSON ts is below last_ts, the same test the
                        // SQL applies to the ts column.
                        if (Double.valueOf(message.ts) < Double.valueOf(last_ts)) {
                            list.add(message);
                        }
                    } else {
                        list.add(message);
                    }
                }
            }
            cursor.close();
        }
        return list;
    }


    public static List<String> queryAllMessageId(String channel) {
        List<String> list = new ArrayList<>();
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
        if (userInfo != null && currentSpace != null) {

            String userId = userInfo.getId();
            String spaceId = currentSpace.id;
            // A null channel returns an empty list without querying.
            if (channel != null) {
                Cursor cursor = DBOperate.getInstance().query(QUERY_ALL_MESSAGE_ID,
                        new String[]{userId, channel, spaceId});
                while (cursor.moveToNext()) {
                    String messageId = cursor.getString(0);
                    if (!StringUtils.INSTANCE.isEmpty(messageId)) {
                        list.add(messageId);
                    }

                }
                cursor.close();
            }
        }
        return list;
    }


    public static double getLastMessageTs(String channel) {
        // Stays 0 when no row matches or no user or space is set.
        double ts = 0;
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
        if (userInfo != null && currentSpace != null) {
            String userId = userInfo.getId();
            String spaceId = currentSpace.id;
            Cursor cursor = DBOperate.getInstance().query(QUERY_LAST_MESSAGE,
                    new String[]{userId, channel, spaceId});
            while (cursor.moveToNext()) {
                ts = cursor.getDouble(0);
            }
            cursor.close();
        }
        return ts;
    }

    /**
     * Results of addOneMessage are ignored; both methods lock the same class, so no other
     * addOneMessage interleaves with the batch.
     */
    public static synchronized void addMessage(List<ConversationMessage> messages) {
        for (ConversationMessage message : messages) {
            addOneMessage(message);
        }
    }

    public static synchronized boolean addOneMessage(ConversationMessage message) {
        boolean result = false;
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getId();
            // isRepeat reads every id of the channel, so each insert costs a scan of the channel's
            // ids.
            boolean isRepeat = isRepeat(message);
            if (!isRepeat) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_CHANNEL, message.channel);
                contentValues.put(COLUMN_TS, Double.parseDouble(message.ts));
                contentValues.put(COLUMN_USER_ID, userId);
                contentValues.put(COLUMN_MESSAGE_ID, message.id);
                Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
                if (currentSpace != null) {
                    contentValues.put(COLUMN_SPACE_ID, currentSpace.id);
                }
                contentValues.put(COLUMN_MESSAGE, KoalaGson.toJson(message));
                DBOperate.getInstance().insert(TABLE_NAME, COLUMN_USER_ID, contentValues);
            }

            // Runs for repeated messages too; the conversation only changes when this message is
            // newer than its top message.
            Conversation conversation = ConversationDatabase.getOneConversation(message.channel);
            if (conversation != null) {
                double nowTs = Double.parseDouble(message.ts);
                double oldTs = Double.parseDouble(conversation.top_message.ts);
                // Example: top message at ts 100 and a new message at 150 from someone else, so it
                // becomes the top message, unread goes from 3 to 4 and the partner is refreshed if
                // name or avatar changed. Messages sent by the current user update the top message
                // only.
                if (nowTs > oldTs) {
                    conversation.top_message = message;
                    if (!conversation.top_message.sender.id.equals(userInfo.getId())) {
                        conversation.unread_count++;
                        boolean compare = compareUser(conversation.partner, message.sender);
                        if (compare) {
                            conversation.partner = message.sender;
                        }
                    }
                    ConversationDatabase.updateConversation(conversation);
                }
                // True whenever a conversation row exists for the channel, even if it was not
                // updated; false without a user or such a row.
                result = true;
            }
        }
        return result;
    }

    public static double queryLastTSWithAll() {
        double ts = 0;
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        Space currentSpace = GlobalController.INSTANCE.getCurrentSpace();
        if (userInfo != null && currentSpace != null) {
            String userId = userInfo.getId();
            String spaceId = currentSpace.id;
            Cursor cursor = DBOperate.getInstance().query(QUERY_LAST_TS_WITH_ALL_MESSAGE,
                    new String[]{userId, spaceId});
            while (cursor.moveToNext()) {
                ts = cursor.getDouble(0);
            }
            cursor.close();
        }
        // BigDecimal is only used to log the ts without exponent notation, for example 1.5E9 logs
        // as 1500000000; the raw double is returned.
        BigDecimal bignumber = new BigDecimal(ts);
        String result = bignumber.stripTrailingZeros().toPlainString();
        Logger.INSTANCE.d("MessageDatabase","last_ts_all "+result);
        return ts;
    }

    /**
     * Deletes by channel alone, across all users and spaces, but only while a user is logged in.
     */
    public static void removeMessage(String channel) {
        SessionResponse userInfo = GlobalController.INSTANCE.getUserInfo();
        if (userInfo != null) {
            DBOperate.getInstance().delete(TABLE_NAME, COLUMN_CHANNEL + " =? ",
                    new String[]{channel});
        }
    }

    /**
     * Ids are matched within the channel for the current user and space; with no user or space the
     * list is empty and the message counts as new.
     */
    public static boolean isRepeat(ConversationMessage message) {
        List<String> allMessageId = queryAllMessageId(message.channel);
        return allMessageId.contains(message.id);
    }

    /**
     * True when the username or avatar URL differs; a null user, avatar or old username throws.
     */
    private static boolean compareUser(User oldUser, User newUser) {
        if (!oldUser.username.equals(newUser.username) || !oldUser.avatar.getUrl().equals(newUser.avatar.getUrl())) {
            return true;
        }
        return false;
    }
}
