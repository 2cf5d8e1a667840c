/*
 * Runs a single background loop for the connection from ConnectionManager.get(). Each pass first
 * dequeues one message and writes it, reporting success, failure or a keep-alive to the
 * OnMessageReceived callback, then reads whatever bytes are available and passes them to the
 * callback, then sleeps 200 ms. Errors inside a pass are reported as DISCONNECTED with the current
 * message and the loop keeps going; only clearing isRunning or an interrupt ends it. On exit the
 * singleton is cleared so getInstance builds a new thread, since a finished Thread cannot be
 * started again.
 */
package com.peltafen.staxi.react.tcp;

import android.accounts.NetworkErrorException;
import android.net.NetworkInfo;

import com.peltafen.staxi.utils.LogFile;

import java.io.IOException;

public class RecvQThread extends Thread {
    private static final String SEND_SUCCESS_LOG = "Gửi thành công: #";
    private static final String SEND_FAIL_LOG = "Gửi không thành công: #";
    public static final int TIME_LOOP_WAITING_DATA = 200;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile RecvQThread instance = null;

    private OnMessageReceived onMessageReceived;

    // region constructor
    private RecvQThread() {
        isRunning = false;
        isFinished = true;
    }

    public static RecvQThread getInstance() {
        if (instance == null) {
            synchronized (RecvQThread.class) {
                if (instance == null) {
                    instance = new RecvQThread();
                }
            }
        }
        return instance;
    }

    /**
     * Calls super.start directly, so the null-callback check in start is skipped; a second start
     * throws, which disconnects and returns false.
     */
    public synchronized boolean startWithConnected(OnMessageReceived onMessageReceived) {
        this.onMessageReceived = onMessageReceived;
        try {
            setPriority(Thread.MAX_PRIORITY);
            super.start();
            return true;
        } catch (Exception e) {
            ConnectionManager.disconnect();
            return false;
        }
    }

    /**
     * The callback must be set before starting, otherwise run would fail on its first use.
     */
    @Override
    public synchronized void start() throws IllegalThreadStateException {
        if (onMessageReceived == null)
            throw new IllegalArgumentException("OnMessageReceived null");
        setPriority(Thread.MAX_PRIORITY);
        super.start();
    }
    // endregion

    // region Business
    private volatile boolean isRunning;
    /**
     * Decides whether onFinishReceived fires when run ends; killConnectionNoProcessFinish sets it
     * false.
     */
    private boolean isFinished;

    @Override
    public void run() {
        isRunning = true;
        RNMessage message = null;
        try {
            // Vòng lặp ngắn để xử lý nhiều tác vụ khác nhau
            while (isRunning) {
                try {
                    // GỬI DỮ LIỆU TRƯỚC
                    // lấy từ trong hàng đợi ra
                    message = ConnectionManager.get().dequeue();
                    if (message != null) {
                        // Failure markers are never written; they are published as DISCONNECTED,
                        // and continue skips the read and the sleep for this pass.
                        if (message.isProcessFailMessage) {
                            // xử lí khi nhận được message lỗi
                            publishError(message);
                            continue;
                        } else {
                            // xử lý bình thường
                            Exception exception = ConnectionManager.get().sendMessage(message);
                            // xử lý lỗi gửi nếu lỗi
                            if (exception != null) {
                                onMessageReceived.onSentFail(message);
                                // Only IOException escalates to the outer catch and publishes an
                                // error; other send exceptions only trigger onSentFail.
                                if (exception instanceof IOException) {
                                    // sẽ đi đến catch bên dưới
                                    throw exception;
                                }
                            } else if (!onMessageReceived.isConnected()) {
                                // nếu thành công nhưng broadcast vẫn ở trạng thái không connect
                                // thì báo lỗi
                                onMessageReceived.onSentFail(message);
                                // A write that succeeds while the callback reports no connection
                                // is treated as a failure and reaches the generic catch below.
                                throw new NetworkErrorException(
                                        "Gửi thành công message khi thiết bị "
                                                + "có dấu hiệu mất kết nối: " + message.type);
                            } else
                                onMessageReceived.onSentSuccess(message);
                        }
                    } else
                        // gửi bản tin keep alive để tự động kiểm tra kết nối
                        onMessageReceived.onKeepAlive(TIME_LOOP_WAITING_DATA);
                    // NHẬN DỮ LIỆU SAU
                    // kiểm tra dữ liệu sẵn sàng
                    int sizeBuffer = ConnectionManager.get().available();
                    if (sizeBuffer > 0) {
                        // ghi vào mảng tạm
                        byte[] buffer = new byte[sizeBuffer];
                        // đọc vào bộ đệm
                        if (ConnectionManager.get().mResponse.read(buffer) != -1) {
                            log("Nhận trên thread tcp:" + ConnectionManager.get().getId());
                            processMessageReceived(buffer);
                        } else
                            log("Lỗi không đọc được dữ liệu nhận về từ server:");
                    }
                } catch (IllegalArgumentException e) {
                    // Caught before the generic handler, so this case is logged without publishing
                    // an error.
                    log("Không đóng gói được message:");
                } catch (Exception e) {
                    // message is still the one dequeued in this pass, or null when the queue was
                    // empty; an interrupt during the sleep that follows ends the loop.
                    log("Lỗi khi gửi và nhận từ server: TCP ID: " + e.getMessage());
                    // bật lỗi thread
                    publishError(message);
                }
                // ngủ ngắn
                Thread.sleep(TIME_LOOP_WAITING_DATA);
            }
        } catch (InterruptedException e) {
            // hủy tác vụ thread
        } catch (Exception e) {
            log("TCP Client: Lỗi xảy ra", e);
        } finally {
            isRunning = false;
        }
        // Runs after the finally, so the callback sees isRunning already false.
        if (onMessageReceived != null && isFinished)
            onMessageReceived.onFinishReceived();
        onMessageReceived = null;
        // Cleared so the next getInstance call creates a fresh thread.
        instance = null;
    }

    public boolean isRunning() {
        // A thread not yet started counts as not running even if the flag was set.
        return isRunning && getState() != Thread.State.NEW;
    }

    public void killConnectionProcessFinish() {
        killConnectionProcessFinish(true);
    }

    /**
     * Stops the loop first, then closes the connection, then waits one loop period so the loop can
     * observe the flag.
     */
    private void killConnectionProcessFinish(boolean isFinished) {
        this.isFinished = isFinished;
        killRecvQThread();
        ConnectionManager.disconnect();
        try {
            Thread.sleep(TIME_LOOP_WAITING_DATA);
        } catch (InterruptedException e) {
            log("", e);
        }
    }

    public void killConnectionNoProcessFinish() {
        killConnectionProcessFinish(false);
    }

    // kill thread trước
    public void killRecvQThread() {
        isRunning = false;
        // The interrupt wakes the loop from its sleep.
        if (getState() != State.NEW)
            interrupt();
    }

    // endregion

    // region Quản lý và xử lý bản tin trả về
    /**
     * gọi khi nhận được message trả về
     */
    private synchronized void processMessageReceived(byte[] datas) {
        // Exceptions from the callback are logged and swallowed so one bad packet does not stop
        // the loop.
        try {
            if (datas == null || datas.length == 0) {
                log("onProgressUpdate: dữ liệu trả về null");
                return;
            }
            onMessageReceived.messageReceived(datas);
        } catch (Exception ex) {
            log("onProgressUpdate:", ex);
        }
    }

    private synchronized void publishError(RNMessage rn) {
        onMessageReceived.onConnectionState(NetworkInfo.State.DISCONNECTED, rn);
    }

    // endregion

    private void log(String msg, Exception... exceptions) {
        // Only the first exception passed is logged.
        if (exceptions != null && exceptions.length > 0) {
            LogFile.e(msg, exceptions[0]);
        } else
            LogFile.e(msg);
    }

}
