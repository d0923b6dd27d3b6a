// Stand-in for the OpenVPN library's start call (plain stand-in): no tunnel is made. A config
// without a "remote" line is refused; otherwise OpenVPNService announces a connection.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {
    public static void startVpn(Context context, String config, String name, String user, String password) throws RemoteException {
        boolean hasRemote = false;
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote")) {
                hasRemote = true;
                break;
            }
        }
        if (!hasRemote) {
            throw new RemoteException("config has no remote line");
        }
        OpenVPNService.start(context);
    }
}
