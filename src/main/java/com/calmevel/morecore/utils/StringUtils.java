/*
 * A singleton of string checks. isEmpty treats null and "" alike, but " " counts as not empty.
 */
package com.calmevel.morecore.utils;

public class StringUtils {

    public static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
