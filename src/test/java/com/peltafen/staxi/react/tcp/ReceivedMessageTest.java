/*
 * Unit tests of ReceivedMessage's framing through the Packets subclass. Packets fixes a frame of
 * two header bytes, a length byte, the data and one checksum byte; the checksum is the low 8 bits
 * of the sum of every byte before it. packet builds valid frames and join concatenates them into
 * one read. The tests cover two frames in one read, a frame with a bad checksum, a frame split
 * across two reads, and RNMessage's mapping from codes to callback types.
 */
package com.peltafen.staxi.react.tcp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Job 18: packets cut by header and checked by checksum, and RNMessage's callback types.
 */
public class ReceivedMessageTest {

    /** Packets of header '$' (or another first byte) '@', a data length byte, the data and a checksum of all that comes before. */
    private static class Packets extends ReceivedMessage {
        /**
         * Frames and checksum failures are recorded in the order they are handed over.
         */
        final List<byte[]> packets = new ArrayList<>();
        final List<byte[]> checksumErrors = new ArrayList<>();

        Packets() {
            this((byte) '$');
        }

        Packets(byte first) {
            super(new byte[]{first, '@'});
        }

        @Override
        public int getDataLength(byte[] data) {
            // The mask reads the length as unsigned, so a length byte of 0xC8 is 200 and not -56.
            return data[2] & 0xff;
        }

        @Override
        public int getMinMessageLength() {
            // Two header bytes, one length byte and one checksum byte: the size of a frame with no
            // data.
            return 4;
        }

        @Override
        public Object onUnpacketize(byte[] data) {
            packets.add(data);
            return data;
        }

        @Override
        public void onChecksumError(byte[] data) {
            checksumErrors.add(data);
        }
    }

    private static byte[] packet(int... data) {
        return packet((byte) '$', data);
    }

    private static byte[] packet(byte first, int... data) {
        byte[] packet = new byte[data.length + 4];
        packet[0] = first;
        packet[1] = '@';
        packet[2] = (byte) data.length;
        // The mask counts a high first byte as unsigned: 0xAA adds 170 and not -86. packet(1, 2)
        // sums 36 + 64 + 2 + 1 + 2 = 105.
        int sum = (first & 0xff) + '@' + data.length;
        for (int i = 0; i < data.length; i++) {
            packet[3 + i] = (byte) data[i];
            sum += data[i];
        }
        // The cast keeps the low 8 bits: packet(200) sums 36 + 64 + 1 + 200 = 301, stored as 45.
        packet[packet.length - 1] = (byte) sum;
        return packet;
    }

    private static byte[] join(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            byte[] longer = Arrays.copyOf(all, all.length + part.length);
            System.arraycopy(part, 0, longer, all.length, part.length);
            all = longer;
        }
        return all;
    }

    @Test
    public void packetsAreSplitOnTheHeader() {
        Packets received = new Packets();
        // Both frames arrive in one buffer and come out as two callbacks, in order.
        received.received(join(packet(1, 2), packet(200)));
        assertEquals(2, received.packets.size());
        assertArrayEquals(packet(1, 2), received.packets.get(0));
        assertArrayEquals(packet(200), received.packets.get(1));

        // A first header byte above 0x7F must still be matched.
        Packets highHeader = new Packets((byte) 0xAA);
        highHeader.received(packet((byte) 0xAA, 1, 2));
        assertEquals(1, highHeader.packets.size());
    }

    @Test
    public void aBadChecksumIsRefused() {
        Packets received = new Packets();
        byte[] bad = packet(1, 2);
        // Raising the checksum by one makes the sum disagree.
        bad[bad.length - 1]++;
        received.received(bad);
        assertEquals(0, received.packets.size());
        assertArrayEquals(bad, received.checksumErrors.get(0));

        // The buffer moves past the bad frame, so the next good frame is delivered and no new
        // error is added.
        received.received(packet(3));
        assertEquals(1, received.packets.size());
        assertArrayEquals(packet(3), received.packets.get(0));
        assertEquals("the bad packet is not kept", 1, received.checksumErrors.size());
    }

    @Test
    public void aPartialPacketIsKeptForTheNextRead() {
        Packets received = new Packets();
        byte[] whole = packet(7, 8, 9);
        // The first 4 of 7 bytes hold the header, the length 3 and one data byte; nothing is
        // reported until the rest arrives.
        received.received(Arrays.copyOf(whole, 4));
        assertEquals(0, received.packets.size());
        assertEquals(0, received.checksumErrors.size());
        received.received(Arrays.copyOfRange(whole, 4, whole.length));
        assertEquals(1, received.packets.size());
        assertArrayEquals(whole, received.packets.get(0));
    }

    @Test
    public void callbackTypeFallsBackToNone() {
        assertEquals(RNMessage.CallbackType.SENT_SUCCESS, RNMessage.CallbackType.getCallbackType(1));
        assertEquals(RNMessage.CallbackType.SENT_INVALID_DATA, RNMessage.CallbackType.getCallbackType(3));
        // Codes with no matching type, here 4 and -1, fall back to NONE.
        assertEquals(RNMessage.CallbackType.NONE, RNMessage.CallbackType.getCallbackType(4));
        assertEquals(RNMessage.CallbackType.NONE, RNMessage.CallbackType.getCallbackType(-1));
    }
}
