package com.calmevel.morecore.store.db;

import java.io.Serializable;
import java.util.List;

public class TopicDraft implements Serializable {

    public String title;
    public String desc;
    public String topicId;
    public String boardId;
    public String boardName;
    public String body;
    /**
     * Seconds as a float string. At ten-digit values this prints in E notation, rounded to 128 s.
     */
    public String date = String.valueOf(System.currentTimeMillis()/(float)1000);
    public List<TopicDraftContent> contents;
    public String draftId;
}
