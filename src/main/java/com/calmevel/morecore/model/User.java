/*
 * Serializable user data: an id, a username and an avatar.
 */
package com.calmevel.morecore.model;

import java.io.Serializable;

public class User implements Serializable {
    public String id;
    public String username;
    public Avatar avatar;
}
