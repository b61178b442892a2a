/*
 * Asks the server for the client's public IP through a SocketKeeper line exchange. It returns the
 * text after the YOURIP marker, or null when the reply is missing, unexpected or the exchange
 * throws.
 */
package com.synerix.android.speedtest.lib.socket.net

class PublicIpFetcher {

    fun requestPublicIp(keeper: SocketKeeper): String? {
        try {
            keeper.write("HI \n")
            keeper.readLine()
            keeper.write("GETIP \n")
            val getipReply = keeper.readLine() ?: return null
            return if (getipReply.contains("YOURIP")) {
                getipReply.substring(6) //6 是 "YOURIP" 的长度
            } else {
                null
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        } finally {
            // The keeper is closed here on every path, so callers should pass one they no longer
            // need.
            keeper.close()
        }
    }

    fun fetchPublicIp(host: String): String? {
        val sk = SocketKeeper(host)
        return requestPublicIp(sk)
    }
}
