/*
 * Reassembles a byte stream that arrives in arbitrary chunks into framed packets. Each call to
 * received appends the chunk to tmpBuffer, split cuts the buffer at every occurrence of the header
 * prefix, and each segment that passes the length and trailing-sum check goes to onUnpacketize.
 * Subclasses supply the declared data length, the minimum frame length, and the handling of good
 * packets and checksum failures. tmpBuffer is the only state kept between calls, and after a split
 * it holds at most one incomplete segment.
 */
package com.peltafen.staxi.react.tcp;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ReceivedMessage {
    /**
     * Header prefix that marks the start of every frame; the array is kept by reference.
     */
    private final byte[] PREFIX_MESSAGE_HEADER;
    private final int PREFIX_HEADER_LENGTH;
    protected byte[] tmpBuffer;

    public ReceivedMessage(byte[] headerBytes) {
        PREFIX_MESSAGE_HEADER = headerBytes;
        PREFIX_HEADER_LENGTH = headerBytes.length;
    }

    // region on message packetizing handle
    public synchronized void received(byte[] receivedBytes) {
        // Null or empty chunks leave the pending buffer untouched.
        if (receivedBytes == null || receivedBytes.length == 0)
            return;
        // tập hợp lại mảng byte
        appendByte(receivedBytes);
        // nhận byte và cắt thành mảng gói nếu đủ điều kiện
        CopyOnWriteArrayList<byte[]> packets = split(tmpBuffer);
        // Null means no header exists anywhere yet, so tmpBuffer keeps every byte and a header
        // split across two chunks can still be matched on the next call.
        if (packets == null)
            return;
        // xử lý các packet nhỏ
        byte[] smallPacket = null;
        // Segments that are long enough but fail the sum are dropped here; if several segments are
        // short, the last one overwrites the others in smallPacket.
        for (int i = 0; i < packets.size(); i++) {
            byte[] data = packets.get(i);
            if (isChecksum(data)) {
                // cắt các mảng lớn thành các mảng nhỏ theo message
                onUnpacketize(data);
            } else if (data.length < getMinMessageLength() || data.length < getDataLength(data) + getMinMessageLength()) {
                // chỉ giữ lại gói chưa nhận đủ, gói sai checksum bị bỏ
                smallPacket = data;
            }
        }
        // Bytes before the first header never reach a segment, so they are discarded here; the
        // buffer becomes null when every segment was complete.
        tmpBuffer = smallPacket;
    }

    /**
     * Sums every byte except the last and compares the low 8 bits with the last byte, e.g.
     * 0x10+0x20+0xF0 = 0x120, so a trailing 0x20 passes; too-short input returns false without
     * calling onChecksumError.
     */
    public boolean isChecksum(byte[] buffer) {
        if (buffer == null) return false;
        int minLength = getMinMessageLength();
        int packetLength = buffer.length;
        if (packetLength < minLength) return false;
        if (packetLength < getDataLength(buffer) + minLength) return false;
        int length = packetLength - 1;
        int checksum = buffer[length] & 0xff;
        int sums = 0;
        for (int i = 0; i < length; i++) {
            sums += (0xff & buffer[i]);
        }
        boolean status = false;
        if (checksum == (sums & 0XFF)) {
            status = true;
        }
        if (!status) {
            onChecksumError(buffer);
        }
        return status;
    }

    /**
     * The first chunk is stored by reference; later chunks are concatenated into a new array with
     * the old bytes first.
     */
    protected void appendByte(byte[] receivedBytes) {
        if (tmpBuffer == null || tmpBuffer.length == 0) {
            tmpBuffer = receivedBytes;
        } else {
            byte[] array = new byte[tmpBuffer.length + receivedBytes.length];
            System.arraycopy(tmpBuffer, 0, array, 0, tmpBuffer.length);
            System.arraycopy(receivedBytes, 0, array, tmpBuffer.length, receivedBytes.length);
            tmpBuffer = array;
        }
    }

    /**
     * Each segment runs from one header to the next, and the last runs to the end: with header AA
     * 55, bytes AA 55 01 AA 55 02 give AA 55 01 and AA 55 02.
     */
    public CopyOnWriteArrayList<byte[]> split(byte[] allBytes) {
        synchronized (this) {
            int from = 0;
            int to = 0;
            CopyOnWriteArrayList<byte[]> result = null;
            int pos = 0;

            while (true) {
                pos = indexHeader(allBytes, pos);
                if (pos < 0) {
                    return result;
                }
                if (result == null) {
                    result = new CopyOnWriteArrayList<byte[]>();
                }
                from = pos;
                // The search starts past the current header so the same header is not found again.
                to = indexHeader(allBytes, from + PREFIX_HEADER_LENGTH);
                // không tìm thấy chỉ mục kiểm tra ở phía tiếp theo
                if (to == -1) {
                    byte[] arrayToCheck = new byte[allBytes.length - from];
                    System.arraycopy(allBytes, from, arrayToCheck, 0, arrayToCheck.length);
                    // mảng đầu tiên sẽ là mảng cuối cùng nếu mảng tiếp theo là -1
                    result.add(arrayToCheck);
                    break;
                }
                if (to > 0) {
                    // chép mảng đến
                    byte[] arrayToCheck = new byte[to - from];
                    System.arraycopy(allBytes, from, arrayToCheck, 0, arrayToCheck.length);
                    result.add(arrayToCheck);
                }
                if (to >= from) {
                    pos = to;
                } else {
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Returns the first index at or after offset where the whole header matches, or -1.
     */
    public int indexHeader(byte[] data, int offset) {
        synchronized (this) {
            // A buffer no longer than the header itself is rejected, so at least one byte must
            // follow the header.
            if (PREFIX_HEADER_LENGTH > data.length - 1) {
                return -1; // mảng gốc quá ngắn để chứa header
            }
            for (int i = offset; i < data.length; i++) {
                boolean status = false;
                if ((PREFIX_MESSAGE_HEADER[0] & 0xff) == (data[i] & 0xff)) {
                    // A first-byte match too close to the end to hold the whole header is skipped.
                    if (data.length - i < PREFIX_HEADER_LENGTH)
                        continue;
                    // kiem tra cac bytes tiep theo
                    status = true;
                    for (int j = 1; j < PREFIX_HEADER_LENGTH; j++) {
                        if ((data[i + j] & 0xff) != (PREFIX_MESSAGE_HEADER[j] & 0xff)) {
                            status = false;
                            break;
                        } else if (j == PREFIX_HEADER_LENGTH - 1) {
                            status = true;
                        } else {
                            status = false;
                        }
                    }
                    if (status) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void clearBuffer() {
        this.tmpBuffer = null;
    }

    // endregion

    // region For override
    public abstract int getDataLength(byte[] data);

    /**
     * Length of a frame with no data; the full expected length is this plus getDataLength.
     */
    public abstract int getMinMessageLength();

    /**
     * received ignores the returned object.
     */
    public abstract Object onUnpacketize(byte[] data);

    /**
     * @param data mảng lỗi
     */
    public abstract void onChecksumError(byte[] data);
    // endregion
}
