/*
 * A serializable avatar whose url has a getter but no setter.
 */
package com.calmevel.morecore.model;

import java.io.Serializable;

public class Avatar implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
