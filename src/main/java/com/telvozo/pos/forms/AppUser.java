/*
 * Holds the id, name and role read from a PEOPLE row by DataLogicSystem; getUserInfo builds a new
 * UserInfo from id and name on each call and leaves the role out.
 */
package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.UserInfo;

/** The logged-in user; role "2" is the restricted cashier. */
public class AppUser {

    private final String id;
    private final String name;
    private final String role;

    public AppUser(String id, String name, String role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public UserInfo getUserInfo() {
        return new UserInfo(id, name);
    }
}
