/*
 * One process-wide holder: the private constructor makes INSTANCE the only object. Its two fields
 * change only through the setters, with no locking, so any reader sees whatever value was set
 * last.
 */
package com.calmevel.morecore.global;

import com.calmevel.morecore.model.Space;
import com.calmevel.morecore.network.response.SessionResponse;

/**
 * The signed-in user and the current space, which the app sets and every store reads; both are
 * null until the app sets them.
 */
public class GlobalController {

    public static final GlobalController INSTANCE = new GlobalController();

    private SessionResponse userInfo;
    private Space currentSpace;

    private GlobalController() {
    }

    public SessionResponse getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SessionResponse userInfo) {
        this.userInfo = userInfo;
    }

    public Space getCurrentSpace() {
        return currentSpace;
    }

    public void setCurrentSpace(Space currentSpace) {
        this.currentSpace = currentSpace;
    }
}
