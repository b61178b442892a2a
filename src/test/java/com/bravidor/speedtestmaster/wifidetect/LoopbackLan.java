/*
 * Builds a small network on loopback addresses for the detector tests, with one builder call per
 * host, each returning this so that calls chain. Every socket or server it opens goes into open,
 * and close() shuts them all and deletes the neighbour table file named by the NEIGHBOUR_TABLE
 * environment variable. Hosts answer from daemon threads whose loops end when their socket closes.
 * upnpDevice only stores SSDP replies in answers, and answerSearches starts sending them, so
 * devices must be added first.
 */
package com.bravidor.speedtestmaster.wifidetect;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A LAN on loopback for the device detector: NetBIOS hosts on UDP 137 of 127.0.0.x, UPnP root
 * devices that answer SSDP searches made on the loopback interface (from loopback senders only)
 * with a description served on their own 127.0.0.x, and the neighbour table that the tests'
 * `ip` program (src/test/bin/ip) prints.
 */
class LoopbackLan implements AutoCloseable {
    /**
     * Standard SSDP multicast group; searches arrive on it at port 1900.
     */
    private static final String SSDP_GROUP = "239.255.255.250";

    private final List<AutoCloseable> open = new ArrayList<>();
    /**
     * One prepared SSDP reply per UPnP device; every accepted search gets all of them, in the
     * order the devices were added.
     */
    private final List<String> answers = new ArrayList<>();
    /** The hosts whose NetBIOS name service was asked, by the sweep or by a name query. */
    final Set<String> netbiosAsked = ConcurrentHashMap.newKeySet();

    /** Adds lines such as "127.0.0.21 dev lo lladdr b8:27:eb:00:00:21 REACHABLE". */
    LoopbackLan neighbours(String... lines) throws IOException {
        // Overwrites the file rather than appending, so a second call replaces the earlier lines;
        // table() throws if NEIGHBOUR_TABLE is unset.
        Files.write(table().toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.US_ASCII));
        return this;
    }

    /** A host that answers a NetBIOS node status query with its name (blank: no name). */
    LoopbackLan netbiosHost(String ip, String name) throws IOException {
        // Binds UDP 137 on that exact address, so each 127.0.0.x acts as its own host.
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(ip, 137));
        open.add(socket);
        daemon(() -> {
            // One 100-byte buffer is reused for every query; a longer datagram is cut to 100
            // bytes, so its length is not 50 and it is ignored.
            byte[] buffer = new byte[100];
            while (!socket.isClosed()) {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                socket.receive(query);
                // a node status (NBSTAT, 0x21) query for the wildcard name
                if (query.getLength() == 50 && buffer[47] == 0x21 && buffer[13] == 0x43) {
                    // Recorded before the reply is sent, so the tests can see that a host was
                    // reached even if no one reads the answer.
                    netbiosAsked.add(ip);
                    // The reply is zeros except for the name at bytes 57 to 71; a blank name
                    // becomes 15 spaces, and a longer name is cut to 15 characters.
                    byte[] reply = new byte[90];
                    byte[] padded = String.format("%-15s", name).getBytes(StandardCharsets.US_ASCII);
                    System.arraycopy(padded, 0, reply, 57, 15);
                    socket.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
                }
            }
        });
        return this;
    }

    /** A UPnP root device on ip whose description gives the name, maker and model description. */
    LoopbackLan upnpDevice(String ip, String name, String manufacturer, String description) throws IOException {
        // The same UDN appears in the description and in the USN of the SSDP answer below.
        String udn = "uuid:loopback-" + ip;
        String xml = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:Basic:1</deviceType><friendlyName>" + name
                + "</friendlyName><manufacturer>" + manufacturer + "</manufacturer><modelDescription>" + description
                + "</modelDescription><modelName>" + description + "</modelName><UDN>" + udn + "</UDN></device></root>";
        // Port 0 lets the system pick a free port, which is then written into the LOCATION header.
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 0), 0);
        http.createContext("/description.xml", exchange -> {
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // Wrapped as a lambda so that close() stops the server along with the sockets.
        open.add(() -> http.stop(0));
        // Advertises upnp:rootdevice and points LOCATION at the description served above; header
        // lines end in CRLF, and a blank line ends the message.
        answers.add("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: http://" + ip + ":"
                + http.getAddress().getPort() + "/description.xml\r\nSERVER: Linux UPnP/1.0 loopback/1\r\n"
                + "ST: upnp:rootdevice\r\nUSN: " + udn + "::upnp:rootdevice\r\n\r\n");
        return this;
    }

    /** Starts answering SSDP searches; call after the last upnpDevice. */
    LoopbackLan answerSearches() throws IOException {
        // Binds port 1900 on all addresses and joins the group on the loopback interface only.
        MulticastSocket socket = new MulticastSocket(1900);
        socket.joinGroup(new InetSocketAddress(SSDP_GROUP, 1900),
                NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
        open.add(socket);
        daemon(() -> {
            byte[] buffer = new byte[1024];
            while (!socket.isClosed()) {
                DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                socket.receive(search);
                String text = new String(buffer, 0, search.getLength(), StandardCharsets.US_ASCII);
                // NOTIFY messages and senders that are not on loopback get nothing.
                if (!search.getAddress().isLoopbackAddress() || !text.startsWith("M-SEARCH")) {
                    continue;
                }
                for (String answer : answers) {
                    byte[] data = answer.getBytes(StandardCharsets.US_ASCII);
                    // Each answer goes by unicast to the searcher's own address and port.
                    socket.send(new DatagramPacket(data, data.length, search.getSocketAddress()));
                }
            }
        });
        return this;
    }

    @Override
    public void close() throws Exception {
        // Closing a socket makes its blocked receive throw, which ends that daemon loop.
        for (AutoCloseable closeable : open) {
            closeable.close();
        }
        // If an earlier close throws, the table file is left in place.
        table().delete();
    }

    private static File table() {
        return new File(System.getenv("NEIGHBOUR_TABLE"));
    }

    private interface Loop {
        void run() throws IOException;
    }

    /**
     * A daemon thread cannot keep the JVM alive while it is blocked in receive; the IOException
     * raised when its socket closes ends the loop quietly.
     */
    private static void daemon(Loop loop) {
        Thread thread = new Thread(() -> {
            try {
                loop.run();
            } catch (IOException closed) {
                // the socket was closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
