package eu.wellevex.sdklite.video.network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network address, reported to the video server in the user environment.
 */
public class NetworkInfo {

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is none.
     */
    public static String getNetworkAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.getAddress().length == 4) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
            // no address can be read
        }
        return "";
    }
}
