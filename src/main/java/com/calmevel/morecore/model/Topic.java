/*
 * Serializable topic data; its id is what the topic_read table records.
 */
package com.calmevel.morecore.model;

import java.io.Serializable;

public class Topic implements Serializable {
    public String id;
}
