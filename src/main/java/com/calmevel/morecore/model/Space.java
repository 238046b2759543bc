/*
 * Serializable space data; its id matches the space_id columns in storage.
 */
package com.calmevel.morecore.model;

import java.io.Serializable;

public class Space implements Serializable {
    public String id;
}
