package com.zaldario.tracking

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.UnknownHostException
import java.util.Collections

object NetworkUtils {

    fun getLocalIpv4Address(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            if (interfaces != null) {
                val nics = Collections.list(interfaces)

                if (nics != null && !nics.isEmpty()) {
                    val nicIterator = nics.iterator()
                    while (nicIterator.hasNext()) {
                        val nif = nicIterator.next()
                        val addresses = Collections.list(nif.inetAddresses)

                        if (addresses != null && !addresses.isEmpty()) {
                            val addressIterator = addresses.iterator()

                            while (addressIterator.hasNext()) {
                                val addr = addressIterator.next()

                                if (!addr.isLoopbackAddress() && addr is Inet4Address && isValidIp4Address(addr.getHostAddress()) && !isVPNIpAddress(addr.getHostAddress()))
                                    return addr.getHostAddress()
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // The stack trace is printed and the method falls through to the default.
            ex.printStackTrace()
        }

        return "0.0.0.0"
    }

    private fun isValidIp4Address(ipString: String): Boolean {
        var flag = false


        try {
            // For an address literal, getByName parses it without a name lookup.
            val ipAddress: InetAddress? = InetAddress.getByName(ipString)
            if (ipAddress != null) {
                flag = true
            }
        } catch (e: UnknownHostException) {
            flag = false
        }
        return flag
    }

    // Addresses in the 10.x.x.x range are treated as VPN addresses
    private fun isVPNIpAddress(ip: String): Boolean {
        return ip.split(".").first().equals("10")
    }
}
