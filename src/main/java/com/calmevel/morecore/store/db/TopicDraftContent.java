/*
 * One block of a TopicDraft's content list, carried inside the draft's JSON.
 */
package com.calmevel.morecore.store.db;

import com.calmevel.morecore.model.UrlCard;

import java.io.Serializable;

public class TopicDraftContent implements Serializable {
    public String content;
    public String type;
    public float aspect;
    public UrlCard card;
}
