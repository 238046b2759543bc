/*
 * Tests TopicDatabase's drafts for the signed-in user and TopicReadDatabase's record of which
 * topics were read.
 */
package com.calmevel.morecore.store.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmevel.morecore.model.Topic;
import com.calmevel.morecore.store.db.helper.DBOperate;

import org.junit.Test;

import java.util.List;

public class TopicDatabaseTest extends StoreTest {

    private static TopicDraft draft(String title) {
        TopicDraft draft = new TopicDraft();
        draft.title = title;
        return draft;
    }

    @Test
    public void keepsDraftsNewestFirstUntilRemoved() {
        assertFalse(TopicDatabase.isHasMore());
        String first = TopicDatabase.addDraft(draft("first"));
        String second = TopicDatabase.addDraft(draft("second"));
        // addDraft returns the new draft's id: 32 lower-case hex digits, the same shape that
        // SecurityMD5.ToMD5 produces.
        assertTrue(first.matches("[0-9a-f]{32}"));
        // isHasMore turns true once the user has a draft.
        assertTrue(TopicDatabase.isHasMore());

        List<TopicDraft> list = TopicDatabase.getAllDraft();
        // Drafts list newest first, so the later draft leads.
        assertEquals(second, list.get(0).draftId);
        assertEquals("first", list.get(1).title);

        TopicDraft edited = list.get(1);
        edited.title = "edited";
        // updateDraft keeps the draft id. After the other draft is removed, this one remains with
        // its first id and its new title.
        TopicDatabase.updateDraft(edited);
        TopicDatabase.removeDraft(second);
        list = TopicDatabase.getAllDraft();
        assertEquals(1, list.size());
        assertEquals("edited", list.get(0).title);
        assertEquals(first, list.get(0).draftId);
    }

    @Test
    public void writesNoDraftWithoutAUser() {
        signIn(null, "s1");
        // Without a user, addDraft returns null and stores nothing, so u1 has no drafts
        // afterwards.
        assertNull(TopicDatabase.addDraft(draft("lost")));
        signIn("u1", "s1");
        assertFalse(TopicDatabase.isHasMore());
    }

    @Test
    public void marksATopicReadOnce() {
        Topic topic = new Topic();
        topic.id = "t1";
        assertFalse(TopicReadDatabase.selectIsTopicRead(topic));
        TopicReadDatabase.addTopicRead(topic);
        // Marking the same topic twice leaves one row, as the raw count through QUERY_TOPIC_READ
        // shows.
        TopicReadDatabase.addTopicRead(topic);
        assertTrue(TopicReadDatabase.selectIsTopicRead(topic));
        assertEquals(1, DBOperate.getInstance().query(TopicReadDatabase.QUERY_TOPIC_READ, new String[]{"t1"}).getCount());
    }
}
