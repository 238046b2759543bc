/*
 * Base class for the store tests. Before each test it opens the database through DBOperate.init on
 * Robolectric's application and signs in through GlobalController. Its helpers build messages and
 * conversations through KoalaGson, so each nested sender and avatar is filled as parsed JSON would
 * be.
 */
package com.calmevel.morecore.store.db;

import com.calmevel.morecore.global.GlobalController;
import com.calmevel.morecore.model.Conversation;
import com.calmevel.morecore.model.ConversationMessage;
import com.calmevel.morecore.model.Space;
import com.calmevel.morecore.network.koalahttp.KoalaGson;
import com.calmevel.morecore.network.response.SessionResponse;
import com.calmevel.morecore.store.db.helper.DBOperate;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the store as an app does and signs in user u1 in space s1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTest {

    @Before
    public void openStore() {
        // The tests assume each one starts with empty tables; for example, TopicDatabaseTest first
        // checks that there are no drafts.
        DBOperate.init(RuntimeEnvironment.getApplication());
        signIn("u1", "s1");
    }

    static void signIn(String userId, String spaceId) {
        // A null userId clears the session, so tests can check that the stores write nothing
        // without a user. The id is set by parsing JSON because SessionResponse has no setter.
        GlobalController.INSTANCE.setUserInfo(userId == null ? null
                : KoalaGson.fromJson(SessionResponse.class, "{\"id\":\"" + userId + "\"}"));
        Space space = new Space();
        space.id = spaceId;
        GlobalController.INSTANCE.setCurrentSpace(space);
    }

    static ConversationMessage message(String id, String channel, String ts, String senderId) {
        // The ids go into the JSON unescaped, so they must not contain quotes or backslashes.
        return KoalaGson.fromJson(ConversationMessage.class, "{\"id\":\"" + id + "\",\"channel\":\"" + channel
                + "\",\"ts\":\"" + ts + "\",\"sender\":{\"id\":\"" + senderId + "\",\"username\":\"" + senderId
                + "\",\"avatar\":{\"url\":\"http://localhost/" + senderId + ".png\"}}}");
    }

    static Conversation conversation(String channel, String ts, String partnerId) {
        Conversation conversation = new Conversation();
        conversation.channel = channel;
        conversation.top_message = message("m-" + channel, channel, ts, partnerId);
        // The partner is the same User object as the top message's sender, so its id is partnerId.
        conversation.partner = conversation.top_message.sender;
        return conversation;
    }
}
