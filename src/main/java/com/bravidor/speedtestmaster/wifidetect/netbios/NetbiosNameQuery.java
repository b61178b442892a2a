package com.bravidor.speedtestmaster.wifidetect.netbios;

import com.bravidor.speedtestmaster.wifidetect.base.WifiScanConstants;

import java.net.DatagramPacket;

/**
 * Sends a NetBIOS node status query to UDP port 137 and reads the name out of the reply.
 */
public class NetbiosNameQuery extends UdpTransceiver {
    private static final String TAG = "b";
    private String host;
    private int port;

    /**
     * This constructor leaves host null and port 0, so setHost and setPort must be called before
     * send.
     */
    public NetbiosNameQuery() {
        super();
    }

    public NetbiosNameQuery(String hostIp) {
        this.host = hostIp;
        this.port = WifiScanConstants.NETBIOS_PORT;
    }

    @Override
    public String getHost() {
        return this.host;
    }

    @Override
    public int getPort() {
        return this.port;
    }

    /*
     * NetBios 节点状态查询（NBSTAT）请求报文，共 50 字节。
     */
    @Override
    public byte[] buildRequest() {
        byte[] queryData = new byte[50];
        // Flag 0x0010 sets the broadcast bit. The name field starts at offset 12 with length byte
        // 0x20 (32 encoded bytes), then the encoded first name byte.
        byte[] header = {0x00, 0x00, // Transaction ID
                0x00, 0x10, // Flags
                0x00, 0x01, // Questions: 1
                0x00, 0x00, // Answer RRs: 0
                0x00, 0x00, // Authority RRs: 0
                0x00, 0x00, // Additional RRs: 0
                0x20, 0x43, 0x4b
        };/* NAME: length 32, encoded name starts with "CK" ('*') */
        for (int i = 0; i < header.length; i++)
            queryData[i] = header[i];

        // I need the '*' as a wildcard to match all servers
        for (int i = 15; i < 45; ++i) {
            queryData[i] = 0x41; // 0x41是'A'
        }

        int offset = 45;
        byte[] temp = {
                0x00, (byte) 0x00, // name terminator, type high byte
                0x21, // type low byte: 0x21 for NBSTAT (node status)
                0x00, 0x01};// class: IN
        for (int i = 0; i < temp.length; i++)
            queryData[offset + i] = temp[i];
        return queryData;
    }

    // 发送查询并读取网络返回的数据。
    public String queryNetbiosName() {
        send();
        DatagramPacket pack = receive();
        byte[] ipBuffer = pack.getData();
        // The check is always true, because getData returns the 1024-byte receive buffer. Offsets
        // 57 to 71 are read as 15 name characters, one per byte.
        if (ipBuffer.length > 56) {                //56 is beginning of netbios name
            StringBuilder retval = new StringBuilder(15);
            for (int i = 1; i < 16; i++) {
                int temp = ipBuffer[56 + i] & 0xff;
                retval.append((char) temp);
            }
            // The socket is closed only on this path, and the query object is not reused after it.
            close();
            return retval.toString().trim();
        }
        return null;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
