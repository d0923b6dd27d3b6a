// Stand-in for the OpenVPN library's tunnel thread (plain stand-in): stop() ends the announced
// connection through OpenVPNService.
package de.blinkt.openvpn.core;

public class OpenVPNThread {
    public static void stop() {
        OpenVPNService.stop();
    }
}
