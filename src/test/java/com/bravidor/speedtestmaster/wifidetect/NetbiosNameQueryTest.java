/*
 * Runs NetbiosNameQuery against a one-shot responder on a free loopback port and expects the
 * trailing spaces of the 15-byte name to be trimmed. The responder thread answers a single valid
 * node status query and then ends; any other packet makes it return without replying.
 */
package com.bravidor.speedtestmaster.wifidetect;

import static org.junit.Assert.assertEquals;

import com.bravidor.speedtestmaster.wifidetect.netbios.NetbiosNameQuery;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class NetbiosNameQueryTest {

    @Test
    public void nodeStatusReplyGivesTheHostName() throws Exception {
        // Port 0 picks a free port, which setPort hands to the query, so the test never needs port
        // 137.
        try (DatagramSocket responder = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread host = new Thread(() -> {
                try {
                    DatagramPacket request = new DatagramPacket(new byte[100], 100);
                    responder.receive(request);
                    byte[] query = request.getData();
                    // Only a node status (NBSTAT, type 0x21) query for the wildcard name is answered.
                    if (request.getLength() != 50 || query[47] != 0x21 || query[13] != 0x43) {
                        return;
                    }
                    byte[] reply = new byte[90];
                    byte[] name = "OFFICE-PC      ".getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(name, 0, reply, 57, name.length);
                    responder.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            host.start();

            NetbiosNameQuery query = new NetbiosNameQuery("127.0.0.1");
            query.setPort(responder.getLocalPort());
            assertEquals("OFFICE-PC", query.queryNetbiosName());
            // Waits at most 2 seconds; try-with-resources then closes the socket, which would end
            // a thread still blocked in receive.
            host.join(2000);
        }
    }
}
