// Stand-in for the OpenVPN library's status log (plain stand-in): there is no log to cache, so
// initLogCache does nothing.
package de.blinkt.openvpn.core;

import java.io.File;

public class VpnStatus {
    public static void initLogCache(File cacheDir) {
    }
}
