/*
 * Serializable plain holder for an int icon id, a string ID and a country name, all public and
 * mutable.
 */
package com.prinezo.android.Models;

import java.io.Serializable;

public class ServerMeta implements Serializable {
    public int ICON_ID;
    public String ID;
    public String COUNTRY_NAME;

    public ServerMeta(int ICON_ID, String id, String COUNTRY_NAME) {
        this.ICON_ID = ICON_ID;
        this.COUNTRY_NAME = COUNTRY_NAME;
        this.ID = id;
    }
}
