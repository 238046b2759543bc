/*
 * Serializable topic draft that TopicDatabase stores as JSON, with draftId filled from its own
 * column on load.
 */
package com.calmevel.morecore.store.db;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class TopicDraft implements Serializable {

    public String title;
    public String desc;
    public String topicId;
    public String boardId;
    public String boardName;
    public String body;
    /**
     * Seconds as a plain decimal string, to the millisecond.
     */
    public String date = BigDecimal.valueOf(System.currentTimeMillis(), 3).toPlainString();
    public List<TopicDraftContent> contents;
    public String draftId;
}
