/*
 * Reads network details from the NetworkInterface enumeration; both methods return a fallback
 * string instead of throwing.
 */
package com.mibenia.leyan.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    /**
     * The device's IPv4 addresses (loopback left out), comma separated; "" when there is none.
     * The argument is the index of the first interface to look at.
     */
    public static String getNetIp(int from) {
        StringBuilder sb = new StringBuilder();
        try {
            int i = 0;
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces are counted in enumeration order: with from 1, the first interface is
                // skipped and the rest are read.
                if (i++ < from) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        sb.append(sb.length() > 0 ? "," : "").append(address.getHostAddress());
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    /** The first hardware address of a network interface, "02:00:00:00:00:00" when none is readable. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces without a readable hardware address are skipped; the first that has
                // one decides the result.
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints each byte as two upper-case hex digits, a negative byte such as
                    // -1 as FF, and the bytes are joined with colons.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }
}
