/*
 * Tests MessageDatabase together with ConversationDatabase. Adding a message stores it once and
 * updates its channel's conversation. Reading returns pages newest first, marks each message as in
 * or out, and decides which messages show a time label.
 */
package com.calmevel.morecore.store.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmevel.morecore.model.Conversation;
import com.calmevel.morecore.model.ConversationMessage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageDatabaseTest extends StoreTest {

    @Test
    public void addsAMessageOnceAndMovesTheConversation() {
        ConversationDatabase.addOneConversation(conversation("c1", "1000", "u2"));

        assertTrue(MessageDatabase.addOneMessage(message("m1", "c1", "2000", "u3")));
        // Adding the same id again still returns true but leaves a single stored row.
        assertTrue(MessageDatabase.addOneMessage(message("m1", "c1", "2000", "u3")));

        assertEquals(1, MessageDatabase.getAllMessage("c1", null).size());
        Conversation conversation = ConversationDatabase.getOneConversation("c1");
        assertEquals("m1", conversation.top_message.id);
        // A newer message from another user makes that user the partner and raises the unread
        // count from 0 to 1.
        assertEquals(1, conversation.unread_count);
        assertEquals("u3", conversation.partner.id);
    }

    @Test
    public void ownOrOlderMessagesRaiseNoUnreadCount() {
        ConversationDatabase.addOneConversation(conversation("c1", "1000", "u2"));
        // Neither message raises the unread count: m1's ts of 900 is older than the top message's
        // 1000, and m2 is u1's own. m2 still becomes the top message, and the partner stays u2
        // rather than the signed-in u1.
        MessageDatabase.addMessage(Arrays.asList(message("m1", "c1", "900", "u3"),
                message("m2", "c1", "2000", "u1")));

        Conversation conversation = ConversationDatabase.getOneConversation("c1");
        assertEquals("m2", conversation.top_message.id);
        assertEquals(0, conversation.unread_count);
        assertEquals("u2", conversation.partner.id);
        // A message for c9, a channel with no conversation, is refused, and addOneMessage returns
        // false.
        assertFalse(MessageDatabase.addOneMessage(message("m3", "c9", "3000", "u2")));
    }

    @Test
    public void pagesNewestFirstWithInOutMarksAndTimeLabels() {
        List<ConversationMessage> messages = new ArrayList<>();
        for (int i = 1; i <= 17; i++) {
            // The ts values run 600, 1200, up to 10200. The even-numbered messages come from u1,
            // so they are out messages.
            messages.add(message("m" + i, "c1", String.valueOf(i * 600), i % 2 == 0 ? "u1" : "u2"));
        }
        MessageDatabase.addMessage(messages);

        List<ConversationMessage> first = MessageDatabase.getAllMessage("c1", null);
        // A page holds at most 15 messages: m17 down to m3.
        assertEquals(15, first.size());
        assertEquals("m17", first.get(0).id);
        assertEquals("in_message", first.get(0).messageType);
        assertEquals("out_message", first.get(1).messageType);
        // With ts values 600 apart, time labels alternate across both pages: m17, m15 and m1 show
        // one, while m16 and m2 do not.
        assertTrue(first.get(0).showTime);
        assertFalse(first.get(1).showTime);
        assertTrue(first.get(2).showTime);

        // Passing the last ts of a page, m3's 1800, returns the older messages below it: m2, then
        // m1.
        List<ConversationMessage> next = MessageDatabase.getAllMessage("c1", first.get(14).ts);
        assertEquals(2, next.size());
        assertEquals("m2", next.get(0).id);
        assertFalse(next.get(0).showTime);
        assertTrue(next.get(1).showTime);
    }

    @Test
    public void tellsTheLastTsAndRemovesAChannel() {
        MessageDatabase.addMessage(Arrays.asList(message("m1", "c1", "3000", "u2"),
                message("m2", "c1", "1000", "u2"), message("m3", "c2", "2000", "u2")));
        // getLastMessageTs gives the largest ts in the channel, 3000 rather than the
        // later-inserted 1000, and 0 for a channel with no messages.
        assertEquals(3000, MessageDatabase.getLastMessageTs("c1"), 0);
        assertEquals(0, MessageDatabase.getLastMessageTs("c3"), 0);

        MessageDatabase.removeMessage("c1");
        assertTrue(MessageDatabase.getAllMessage("c1", null).isEmpty());
        // queryLastTSWithAll covers every channel of the user in the current space. After c1 is
        // removed, only c2's 2000 is left, and in space s2 the result is 0.
        assertEquals(2000, MessageDatabase.queryLastTSWithAll(), 0);
        signIn("u1", "s2");
        assertEquals(0, MessageDatabase.queryLastTSWithAll(), 0);
    }
}
