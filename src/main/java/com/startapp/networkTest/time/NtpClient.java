package com.startapp.networkTest.time;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * A simple SNTP client (RFC 4330). The system property networkTest.ntp.server ("host:port"),
 * unset in normal use, sends every request to that server instead of port 123 of the given host.
 */
public class NtpClient {
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 3000;
    private static final int PACKET_SIZE = 48;
    // Seconds from NTP's epoch, 1900-01-01, to 1970-01-01.
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    private long ntpTime;

    /**
     * Asks the host for the time and returns whether a valid reply came.
     */
    public boolean requestTime(String host) {
        String server = System.getProperty("networkTest.ntp.server", host + ":" + NTP_PORT);
        int colon = server.lastIndexOf(':');
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            socket.connect(InetAddress.getByName(server.substring(0, colon)), Integer.parseInt(server.substring(colon + 1)));
            byte[] request = new byte[PACKET_SIZE];
            // Leap indicator 0, version 3, mode 3 (client).
            request[0] = 0x1B;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(request, 40, requestTime);
            socket.send(new DatagramPacket(request, PACKET_SIZE));
            byte[] reply = new byte[PACKET_SIZE];
            DatagramPacket packet = new DatagramPacket(reply, PACKET_SIZE);
            socket.receive(packet);
            long responseTime = requestTime + (SystemClock.elapsedRealtime() - requestTicks);
            int leap = (reply[0] >> 6) & 0x3;
            int mode = reply[0] & 0x7;
            int stratum = reply[1] & 0xff;
            long receiveTime = readTimeStamp(reply, 32);
            long transmitTime = readTimeStamp(reply, 40);
            // A valid reply comes from a server (mode 4) or broadcast (5), is synchronised, and
            // answers this request: its originate time is our transmit time.
            if (packet.getLength() < PACKET_SIZE || (mode != 4 && mode != 5) || leap == 3 || stratum == 0 || stratum > 15
                    || transmitTime == 0 || !Arrays.equals(Arrays.copyOfRange(reply, 24, 32), Arrays.copyOfRange(request, 40, 48))) {
                return false;
            }
            // The server's clock less ours, taken halfway through the round trip.
            long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            ntpTime = responseTime + clockOffset;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The server's time when the last valid reply came, in ms since 1970.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (buffer[offset + i] & 0xff);
        }
        return value;
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
