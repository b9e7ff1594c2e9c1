package com.telvozo.pos.ticket;

/** A user as stored on tickets and on the till: id and name. */
public class UserInfo {

    private final String id;
    private final String name;

    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
