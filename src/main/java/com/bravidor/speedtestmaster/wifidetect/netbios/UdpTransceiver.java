/*
 * Base for a one-socket UDP request and answer: subclasses give the host, port and request bytes,
 * send builds and sends them, receive waits for one datagram, and close releases the socket.
 * Errors are printed rather than thrown, so a timed-out receive still returns a packet over the
 * unchanged buffer.
 */
package com.bravidor.speedtestmaster.wifidetect.netbios;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class UdpTransceiver {
    private byte[] requestData;
    private byte[] receiveBuffer = new byte[1024];
    private DatagramSocket socket;


    public UdpTransceiver() {
        try {
            socket = new DatagramSocket();
            // A receive waits at most 500 ms before failing with a timeout.
            socket.setSoTimeout(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (socket != null && !socket.isClosed()) {
            socket.close();
        }
    }

    public abstract String getHost();

    public abstract int getPort();

    public abstract byte[] buildRequest();

    public DatagramPacket receive() {
        DatagramPacket pack = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        try {
            socket.receive(pack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pack;
    }

    public void send() {
        try {
            requestData = buildRequest();
            DatagramPacket outDatagram = new DatagramPacket(requestData, requestData.length, InetAddress.getByName(getHost()), getPort());
            socket.send(outDatagram);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
