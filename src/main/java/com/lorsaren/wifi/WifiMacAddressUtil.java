/*
 * Looks up the network interface named wlan0 and returns its hardware address as upper-case hex
 * byte pairs joined by colons. It returns an empty string when there is no such interface, when
 * the interface has no address, or when the lookup throws.
 */
package com.lorsaren.wifi;

import java.net.NetworkInterface;
import java.util.Iterator;

public final class WifiMacAddressUtil {
	
	public static String getWifiMacAddress()
    {
        try
        {
            Iterator interfaces = java.util.Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            NetworkInterface networkInterface;
            do
            {
                if(!interfaces.hasNext())
                    break;
                // Interfaces are checked in enumeration order, and the first name matching wlan0
                // (ignoring case) ends the search.
                networkInterface = (NetworkInterface)interfaces.next();
                if(networkInterface.getName().equalsIgnoreCase("wlan0"))
                {
                    byte hardwareAddress[] = networkInterface.getHardwareAddress();
                    if(hardwareAddress == null)
                        return "";
                    StringBuilder builder = new StringBuilder();
                    int length = hardwareAddress.length;
                    int index = 0;
                    do
                    {
                        if(index >= length)
                            break;
                        byte value = hardwareAddress[index];
                        // Each byte becomes two hex digits plus a colon, so bytes 0x0A and 0xF0
                        // give "0A:F0:", and the last colon is removed below. A zero-length
                        // address yields an empty string.
                        builder.append(String.format("%02X:", value));
                        index++;
                    } while(true);
                    if(builder.length() > 0)
                        builder.deleteCharAt(builder.length() - 1);
                    return builder.toString();
                }
            } while(true);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return "";
    }//end of getWifiMacAddress method
	
}
