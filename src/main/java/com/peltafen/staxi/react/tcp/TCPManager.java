/*
 * Owns one TCP socket and an outgoing message queue. connect and reconnect open the socket with a
 * 10 s timeout and keep-alive, exposing output as mRequest and input as the public mResponse;
 * sendMessage writes and flushes a message's bytes and marks the connection lost on IOException.
 * Sending, connecting, closing and queue access are synchronized on the instance so a loop thread
 * and callers do not interleave. Both connecting and closing empty the queue, so messages queued
 * before a (re)connect are dropped. Each instance takes an increasing id from a shared counter for
 * its log lines.
 */
package com.peltafen.staxi.react.tcp;

import android.util.Log;

import com.peltafen.staxi.utils.LogFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class TCPManager {
    private static final String TAG = "TCPManager";
    public static final int TIMEOUT_CONNECT = 10000;
    /**
     * Shared by all instances, so ids start at 1 and never repeat within the process.
     */
    private static final AtomicInteger mAtomic = new AtomicInteger(0);

    private boolean isConnected = false;
    private Socket mSocket;
    private OutputStream mRequest;
    public DataInputStream mResponse;
    private Vector<RNMessage> myQueue = null;
    private int mId;
    public byte[] sessionKey;

    public TCPManager(byte[] key) {
        myQueue = new Vector<RNMessage>();
        isConnected = false;
        mId = mAtomic.incrementAndGet();
        sessionKey = key;
    }

    public TCPManager() {
        this(null);
    }

    /**
     * gửi message không cần thread riêng
     */
    public synchronized Exception sendMessage(RNMessage message) {
        // Returns the failure instead of throwing; null means the bytes were written and flushed,
        // and callers branch on the returned type.
        if (mRequest == null) {
            return new IOException("Lỗi mất kết nối với server mRequest = null");
        }
        if (message == null) {
            return new IllegalArgumentException("Dữ liệu đầu vào khi gửi bị null");
        }

        try {
            mRequest.write(message.result);
            mRequest.flush();
            return null;
        } catch (IOException ex) {
            isConnected = false;
            log("sendMessage lỗi khi gửi message = " + message.type);
            return ex;
        }
    }

    /**
     * gửi message bằng mảng byte không cần thread riêng
     */
    public synchronized boolean sendMessage(byte[] bytes) throws Exception {
        if (mRequest == null) {
            throw new IOException("Lỗi mất kết nối với server mRequest = null");
        }
        if (bytes == null) {
            log("sendMessage: Mảng byte[] gửi bị null");
            return false;
        }
        try {
            mRequest.write(bytes);
            mRequest.flush();
            return true;
        } catch (IOException ioe) {
            isConnected = false;
            throw ioe;
        }
    }

    /**
     * ngắt kết nối tới server
     */
    public synchronized void disconnect() {
        close();
    }

    /**
     * đóng kết nối
     */
    public synchronized void close() {
        // The flag is cleared first; an exception from any close skips the later steps and is only
        // logged.
        isConnected = false;
        try {
            if (mRequest != null) {
                mRequest.close();
                mRequest = null;
            }
            if (mResponse != null) {
                mResponse.close();
                mResponse = null;
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            emptyQueue();
        } catch (Exception e) {
            log("Lỗi xảy ra khi disconnect với server...", e);
        }
    }

    /**
     * kết nối tới server
     * @param ip ip cần kết nối
     * @param port cổng kết nối
     * @return true nếu kết nối thành công, false nếu không thành công
     */
    private synchronized boolean connect(String ip, int port) {
        isConnected = false;
        try {
            // Resolves a host name to an address and connects to its textual form.
            InetAddress address = InetAddress.getByName(ip);
            String hostName = address.getHostAddress();
            InetSocketAddress socketAddress = new InetSocketAddress(hostName, port);

            mSocket = new Socket();
            mSocket.connect(socketAddress, TIMEOUT_CONNECT);
            mSocket.setKeepAlive(true);

            mRequest = mSocket.getOutputStream();
            mResponse = new DataInputStream(mSocket.getInputStream());
            // On any failure the catch calls disconnect, releasing whatever was partly opened, and
            // isConnected stays false.
            isConnected = mSocket.isConnected();
            emptyQueue();
            log("run: kết nối với server: " + hostName + ":" + port + "; isConnected = " + isConnected);
        } catch (Exception e) {
            disconnect();
            log("run: kết nối không thành công: IP: " + ip + "; Port: " + port);
        }
        return isConnected;
    }

    /**
     * kết nối lại tới địa chỉ cổng của server, thử 3 lần
     */
    public boolean reconnect(String ip, int port) {
        synchronized (this) {
            emptyQueue();
            boolean result = false;
            for (int i = 0; i < 3; i++) {
                result = connect(ip, port);
                if (result)
                    break;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt during the pause is logged and the next attempt still runs.
                    log("reconnect", e);
                }
            }
            return result;
        }
    }

    public synchronized boolean isConnected() {
        return isConnected;
    }

    /**
     * kiểm tra buffer nhận được từ server
     */
    public synchronized int available() {
        // Returns 0 when there is no stream, the manager is not connected, or available throws.
        try {
            if (mResponse != null)
                if (isConnected())
                    return mResponse.available();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return 0;
    }

    public int getId() {
        return mId;
    }

    // region For message queue
    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public synchronized RNMessage dequeue() throws Exception {
        // Removes the oldest message first; returns null rather than waiting when the queue is
        // empty.
        if (!isQueueEmpty()) {
            return myQueue.remove(0);
        } else {
            return null;
        }
    }

    public synchronized void enqueue(RNMessage message) {
        myQueue.add(message);
    }

    public synchronized boolean isQueueEmpty() {
        return myQueue.isEmpty();
    }

    public synchronized void emptyQueue() {
        myQueue.clear();
    }

    // endregion

    private void log(String msg, Exception... exceptions) {
        StringBuilder sb = new StringBuilder();
        sb.append("[TCPManager-");
        sb.append(mId);
        sb.append("]");
        sb.append(msg);
        if (exceptions != null && exceptions.length > 0) {
            LogFile.e(sb.toString(), exceptions[0]);
        } else
            LogFile.e(sb.toString());
    }

}
