/*
 * Serializable value object for one server entry: a country name, an int icon id, a node id, and
 * the OVPN text that getProfileString returns.
 */
package com.prinezo.android.Models;

import java.io.Serializable;

public class VPNProfile implements Serializable {
    public String OVPN;
    public String NODE_ID;
    public int ICON_ID;
    public String COUNTRY_NAME;

    /**
     * Argument order is name, icon, node, OVPN, which differs from the field order.
     */
    public VPNProfile(String COUNTRY_NAME,  int ICON_ID, String NODE_ID, String OVPN) {
        this.COUNTRY_NAME = COUNTRY_NAME;
        this.ICON_ID = ICON_ID;
        this.NODE_ID = NODE_ID;
        this.OVPN = OVPN;
    }

    public String getProfileString() {
        return this.OVPN;
    }
}
