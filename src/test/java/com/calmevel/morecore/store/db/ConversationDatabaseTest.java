/*
 * Tests ConversationDatabase on the store StoreTest opens for user u1 in space s1. It covers
 * newest-first listing, scoping by user and by space, replacing a channel's row, unread counting,
 * a row whose JSON does not parse, and adds that write nothing.
 */
package com.calmevel.morecore.store.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.calmevel.morecore.model.Conversation;
import com.calmevel.morecore.store.db.helper.DBOperate;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ConversationDatabaseTest extends StoreTest {

    @Test
    public void listsTheUsersConversationsInTheSpaceNewestFirst() {
        Conversation older = conversation("c1", "1000", "u2");
        older.unread_count = 2;
        // A ts of 2000.5 sorts above 1000 because the ts column is numeric, so the order follows
        // the value of the string.
        Conversation newer = conversation("c2", "2000.5", "u3");
        newer.unread_count = 3;
        ConversationDatabase.addOneConversation(older);
        ConversationDatabase.addOneConversation(newer);

        List<Conversation> list = ConversationDatabase.getAllConversation();
        assertEquals("c2", list.get(0).channel);
        assertEquals("c1", list.get(1).channel);
        // unReadCount follows the last getAllConversation: 2 + 3 = 5 here, and 0 further down once
        // the list is empty.
        assertEquals(5, ConversationDatabase.unReadCount);
        assertEquals("u3", ConversationDatabase.getOneConversation("c2").partner.id);
        // The ts is parsed before comparing because the numeric column may hand back another
        // spelling of 1000.
        assertEquals(1000.0, Double.parseDouble(ConversationDatabase.getTsByChannel("c1")), 0);
        assertTrue(ConversationDatabase.getAllChannel().containsAll(Arrays.asList("c1", "c2")));
        assertTrue(ConversationDatabase.isHasConversation("c1"));

        // u2 is only the partner. Rows belong to the user who stored them, so u2 sees none, even
        // in the same space.
        signIn("u2", "s1");
        assertTrue(ConversationDatabase.getAllConversation().isEmpty());
        // The same user in another space sees nothing either.
        signIn("u1", "s2");
        assertTrue(ConversationDatabase.getAllConversation().isEmpty());
        assertEquals(0, ConversationDatabase.unReadCount);
        assertNull(ConversationDatabase.getOneConversation("c1"));
    }

    @Test
    public void readdingAChannelReplacesItsRowAndBumpsUnreadOnlyForANewTs() {
        // Both ts strings have the same value, so this add replaces the row under the unique key
        // without counting as new. The unread count stays 0.
        ConversationDatabase.addOneConversation(conversation("c1", "1481234567.123456", "u2"));
        ConversationDatabase.addOneConversation(conversation("c1", "1481234567.1234560", "u2"));
        assertEquals(0, ConversationDatabase.getOneConversation("c1").unread_count);

        // A larger ts replaces the row again, leaving one row for c1, and raises the unread count
        // by one.
        ConversationDatabase.addOneConversation(conversation("c1", "1481234568", "u2"));
        List<Conversation> list = ConversationDatabase.getAllConversation();
        assertEquals(1, list.size());
        assertEquals("1481234568", list.get(0).top_message.ts);
        assertEquals(1, ConversationDatabase.unReadCount);
    }

    @Test
    public void clearsUnreadAndRemovesAll() {
        Conversation conversation = conversation("c1", "1000", "u2");
        conversation.unread_count = 4;
        ConversationDatabase.addOneConversation(conversation);
        // The stored unread count is cleared outright, so 4 becomes 0 rather than 3.
        ConversationDatabase.subtractUnReadCount(ConversationDatabase.getOneConversation("c1"));
        assertEquals(0, ConversationDatabase.getOneConversation("c1").unread_count);

        ConversationDatabase.removeConversation();
        assertTrue(ConversationDatabase.getAllConversation().isEmpty());
    }

    @Test
    public void skipsARowWhoseJsonDoesNotParse() {
        ConversationDatabase.addOneConversation(conversation("c1", "1000", "u2"));
        // A row for u1 in s1 is written straight to the table with text that KoalaGson cannot
        // parse. getAllConversation must leave it out, even though its ts of 2000 would sort it
        // first.
        ContentValues broken = new ContentValues();
        broken.put(ConversationDatabase.COLUMN_CONVERSATION, "not json");
        broken.put(ConversationDatabase.COLUMN_USER_ID, "u1");
        broken.put(ConversationDatabase.COLUMN_CHANNEL, "c2");
        broken.put(ConversationDatabase.COLUMN_SPACE_ID, "s1");
        broken.put(ConversationDatabase.COLUMN_TS, 2000);
        DBOperate.getInstance().insert(ConversationDatabase.TABLE_NAME, null, broken);

        List<Conversation> list = ConversationDatabase.getAllConversation();
        assertEquals(1, list.size());
        assertEquals("c1", list.get(0).channel);
    }

    @Test
    public void writesNothingWithoutAUserOrATopMessage() {
        Conversation empty = conversation("c1", "1000", "u2");
        // A conversation without a top message is not stored.
        empty.top_message = null;
        ConversationDatabase.addOneConversation(empty);
        // With no signed-in user, nothing is stored either; the empty list for u1 afterwards shows
        // this.
        signIn(null, "s1");
        ConversationDatabase.addOneConversation(conversation("c2", "1000", "u2"));
        signIn("u1", "s1");
        assertTrue(ConversationDatabase.getAllConversation().isEmpty());
    }
}
