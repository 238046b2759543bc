/*
 * Adds to BaseResponse an id field that has a getter but no setter.
 */
package com.calmevel.morecore.network.response;

/**
 * The signed-in user's session.
 */
public class SessionResponse extends BaseResponse {
    private String id;

    public String getId() {
        return id;
    }
}
