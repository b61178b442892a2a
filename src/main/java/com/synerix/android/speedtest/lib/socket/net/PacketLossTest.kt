/*
 * Measures UDP packet loss to a host. A line-based exchange through SocketKeeper first registers
 * the test. A burst of numbered UDP datagrams is then sent, and the server's reported receive
 * count becomes a loss percentage. start runs the whole sequence in order (greeting, INITPLOSS,
 * sendUdpMessages, then PLOSS replies read through parseLossReply) and hands the result to
 * onComplete.
 */
package com.synerix.android.speedtest.lib.socket.net

import analytics.Analytics
import com.synerix.android.speedtest.lib.base.common.logMessage
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PacketLossTest(
    private val host: String,
    private val udpMsgCount: Int = 250,
) {
    /**
     * Returns the second space-separated token of a reply containing PLOSS, so "PLOSS 248" gives
     * 248; a null line or one without PLOSS counts as 0 received.
     */
    private fun parseLossReply(msg: String?): Int {
        if (msg == null) {
            return 0
        }
        if (!msg.contains("PLOSS")) {
            return 0
        }
        val parts = msg.split(" ")
        return parts[1].toInt()
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun sendUdpMessages(guid: String, serverAddress: String, messages: Int) {
        var socket: DatagramSocket? = null
        try {
            val ia = InetAddress.getByName(serverAddress)
            // The second port is tried only when creating or connecting the first socket throws.
            socket = try {
                //open a random port to send the package
                DatagramSocket().apply {
                    connect(ia, 8080)
                }
            } catch (exception: Exception) {
                DatagramSocket().apply {
                    connect(ia, 5060)
                }
            }
            var loss_seq = 0
            val starttime = System.currentTimeMillis() / 1000
            // Sequence numbers run from 0 to messages-1 with one datagram every 50 ms, so the
            // default 250 takes about 12.5 s. Because the count is checked after sending, at least
            // one datagram goes out even when messages is 0.
            while (true) {
                val msg =
                    "LOSS " + starttime.toString() + " " + loss_seq.toString() + " " + guid + "\n"
                val buf = msg.toByteArray(Charsets.UTF_8)
                val packet = DatagramPacket(buf, buf.size)
                socket.send(packet)
                delay(50L)
                if (++loss_seq >= messages) {
                    break
                }
            }
        } catch (exception: Exception) {
        } finally {
            socket?.run {
                disconnect()
                close()
            }
        }
    }

    fun start(guid: String, onComplete: (Float) -> Unit) {
        Analytics.logEvent("test_ploss_start")
        // The work runs on the IO dispatcher, so onComplete is invoked off the calling thread.
        GlobalScope.launch(Dispatchers.IO) {
            var ploss = -1f
            var sk: SocketKeeper? = null

            try {
                sk = SocketKeeper(host)

                sk.write("HI $guid\n")
                @Suppress("UNUSED_VARIABLE")
                val helloReply = sk.readLine()

                sk.write("INITPLOSS\n")
                val initplossReply = sk.readLine()
                // UDP is sent only after the server acknowledges INITPLOSS; otherwise ploss stays
                // -1 and is reported as a failure.
                if (initplossReply?.endsWith("OK") == true) {
                    sendUdpMessages(guid, host, udpMsgCount)
                    sk.write("PLOSS\n")

                    var receivePackets = 0
                    var count = 0

                    // At most 5 replies are read, stopping early once the reported count matches
                    // the number sent; the last value read is the one used.
                    while (true) {
                        receivePackets = parseLossReply(sk.readLine())
                        count++
                        //收到的UDP包刚好等于发送的UDP包数量才认为收到了所有的UDP包。
                        if (receivePackets == udpMsgCount || count >= 5) {
                            break
                        }
                    }
                    logMessage("receivePackets: $receivePackets")
                    // For example, 250 sent and 245 received gives 100 * 5 / 250 = 2.0 percent.
                    ploss = 100f * (udpMsgCount - receivePackets) / udpMsgCount
                }
            } catch (exception: Exception) {
            } finally {
                sk?.close()
                Analytics.logEvent("test_ploss_${if (ploss < 0) "fail" else "success"}")
                // This is called once in every case, with -1 when the handshake fails or a step
                // throws before ploss is computed.
                onComplete(ploss)
            }
        }
    }
}
