package com.telvozo.pos.ticket;

/** A month (1-12) and its French name, for the Z history filter. */
public class MonthInfo {

    private final int id;
    private final String name;

    public MonthInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
