/*
 * Immutable id and name pair, one per area row returned by AddressLevelDao's parent-id query.
 */
package com.zalrerel.connector.sqlite;

/**
 * 地区(省/市/区县/街道)
 */
public class Level {

    private int id;
    private String name;

    public Level(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
