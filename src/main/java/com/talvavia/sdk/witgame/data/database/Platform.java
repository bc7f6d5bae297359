package com.talvavia.sdk.witgame.data.database;

/**
 * Where an account signs in. The id is stored in account.platform_id, the name in platform_name.
 */
public enum Platform {
    TALVAVIA(1, "talvavia"),
    QQ(2, "qq"),
    WX(3, "wx"),
    TAPTAP(4, "taptap");

    private final int id;
    private final String name;

    Platform(int id, String name) {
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
