/*
 * Bridges one TCP connection to React Native through a receive thread and a connection manager.
 * connectAndStartRecvThread stores the address, port and bookID, then on a new thread tears down
 * any earlier receive thread, reconnects, and starts RecvQThread with the inner RecvQMessage
 * listener. That listener turns socket callbacks into WritableMaps tagged by TCP_EVENT_KEY_TYPE
 * and emits them under TCP_EVENT_KEY. Outgoing data goes the other way, through sendRNMessage into
 * the ConnectionManager queue. Bytes cross the bridge as comma-separated decimal strings, and a
 * bookID of NO_CONNECTION mutes most callbacks and rejects sends for another connectionID.
 */
package com.peltafen.staxi.react.tcp;

import android.net.NetworkInfo;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.peltafen.staxi.react.OnModuleListener;
import com.peltafen.staxi.react.RNBaseJavaModule;
import com.peltafen.staxi.utils.LogFile;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

public class NativeTcpModule extends RNBaseJavaModule {
    /**
     * A connectionID of this value in sendRNMessage skips the bookID match.
     */
    public static final int ALL_CONNECTION = -1;
    /**
     * Threshold in ms that the accumulated keep-alive sleep times must reach before a
     * TYPE_KEEP_ALIVE event is sent.
     */
    public static final int PING_DELAY = 3000;// mili;
    /**
     * Set from JS by enableKeepAlive; while false, onKeepAlive emits nothing and leaves its
     * counter unchanged.
     */
    private boolean isEnableKeepAlive = false;
    private static final int TCP_QTHREAD = 1;
    private static final String TCP_EVENT_KEY = "TCP_EVENT_KEY";
    private static final String TCP_EVENT_KEY_TYPE = "TCP_EVENT_KEY_TYPE";
    private static final String TYPE_RECV_MSG = "TYPE_RECV_MSG";
    private static final String TYPE_SENT_MSG = "TYPE_SENT_MSG";
    private static final String TYPE_KEEP_ALIVE = "TYPE_KEEP_ALIVE";
    private static final String TYPE_CONNECTION_STATE = "TYPE_CONNECTION_STATE";
    private static final String TYPE_RECONNECT_SERVER = "TYPE_RECONNECT_SERVER";
    private static final String TYPE_FINISH_RECV = "TYPE_FINISH_RECV";
    private static final String TCP_DELAY_THREAD = "TCP_DELAY_THREAD";
    private static final String TCP_STATE = "TCP_STATE";

    private static final String TCP_DATA = "TCP_DATA";
    private static final int NO_CONNECTION = 0;
    /**
     * The current booking ID, compared with the int connectionID from JS; it stays NO_CONNECTION
     * until connectAndStartRecvThread sets it, and disconnect resets it.
     */
    private long bookID = NO_CONNECTION;
    /**
     * Kept so that reconnectTcp can reconnect after a connection-state change; null and 0 until
     * connectAndStartRecvThread runs.
     */
    private String ipAddress;
    private int port;
    /**
     * One listener instance is reused across reconnects, so its keep-alive counter carries over
     * when the receive thread restarts.
     */
    private RecvQMessage mRecvQMessage;
    /**
     * Set by requireReconnect and consumed by the next onKeepAlive, which clears it and throws.
     */
    private boolean isForceRelogin;

    private enum TcpEventType {
        TCP_CONNECTION,
        RECV_THREAD_CONNECT,
        SEND_MESSAGE,
        RECV_MESSAGE
    }

    private static final AtomicInteger mAtomic = new AtomicInteger(0);

    public NativeTcpModule(ReactApplicationContext reactContext) {
        super(reactContext, TCP_EVENT_KEY);
        mRecvQMessage = new RecvQMessage();
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        // Exports the event names so JS compares against the same strings; TCP_DELAY_THREAD
        // instead carries the value of RecvQThread.TIME_LOOP_WAITING_DATA.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(TCP_EVENT_KEY, TCP_EVENT_KEY);
        constants.put(TCP_EVENT_KEY_TYPE, TCP_EVENT_KEY_TYPE);
        constants.put(TYPE_RECV_MSG, TYPE_RECV_MSG);
        constants.put(TYPE_SENT_MSG, TYPE_SENT_MSG);
        constants.put(TYPE_KEEP_ALIVE, TYPE_KEEP_ALIVE);
        constants.put(TYPE_CONNECTION_STATE, TYPE_CONNECTION_STATE);
        constants.put(TYPE_FINISH_RECV, TYPE_FINISH_RECV);
        constants.put(TCP_STATE, TCP_STATE);
        constants.put(TCP_DATA, TCP_DATA);
        constants.put(TYPE_RECONNECT_SERVER, TYPE_RECONNECT_SERVER);
        constants.put(TCP_DELAY_THREAD, RecvQThread.TIME_LOOP_WAITING_DATA);

        return constants;
    }

    @Override
    @ReactMethod
    public void attachModuleToActivity(Promise promise) {
        // A null current activity fails the instanceof test, so the Promise resolves false.
        if (getCurrentActivity() instanceof OnModuleListener) {
            ((OnModuleListener) getCurrentActivity()).attachModule(NativeTcpModule.this);
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void sendRNMessage(ReadableMap map, Promise promise) {
        int connectionID = map.getInt("connectionID");
        // A message aimed at a connectionID other than the active bookID is dropped and resolves
        // false; ALL_CONNECTION skips this check.
        if (connectionID != ALL_CONNECTION) {
            if (bookID != connectionID) {
                LogFile.e("sendRNMessage: 2 bookId khách nhau oldBook:" + bookID + "; nextBook" + connectionID);
                promise.resolve(false);
                return;
            }
        }

        RNMessage msg = new RNMessage();
        msg.isProcessFailMessage = map.getBoolean("isFail");
        // data is a comma-separated byte list such as "1,255,3"; see stringToArray.
        msg.result = stringToArray(map.getString("data"));
        msg.type = map.getInt("type");
        LogFile.logBinary(msg.result);
        // Resolves true once the message is queued; the send result arrives later through
        // onSentSuccess or onSentFail.
        ConnectionManager.get().enqueue(msg);
        promise.resolve(true);
    }

    @Override
    public void sendEventToJs(Object data) {

        // Every listener callback builds a WritableMap, so any other type here is a programming
        // error and fails fast.
        if (!(data instanceof WritableMap)) {
            throw new IllegalArgumentException("Gửi sự kiện tcp xuống RN đối số phải là WritableMap");
        }
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(TCP_EVENT_KEY, data);
    }

    private WritableMap getWritableMap() {
        return new WritableNativeMap();
    }

    /**
     * Translates RecvQThread callbacks into JS events; messageReceived, onFinishReceived and the
     * two send callbacks are dropped while bookID is NO_CONNECTION.
     */
    private class RecvQMessage implements OnMessageReceived {
        /**
         * Milliseconds of sleep accumulated since the last keep-alive event.
         */
        private int maxTimeForSendPing = 0;

        @Override
        public <T> void messageReceived(byte[] message) throws Exception {
            if (isInvalidConnection()) return;

            WritableMap map = getWritableMap();
            map.putString(TCP_EVENT_KEY_TYPE, TYPE_RECV_MSG);
            map.putString(TCP_DATA, arrayToString(message));
            sendEventToJs(map);
        }

        @WorkerThread
        @Override
        public void onConnectionState(NetworkInfo.State state, RNMessage msg) {
            // This callback has no bookID check, so the state event and the reconnect attempt also
            // happen after disconnect.
            WritableMap map = getWritableMap();
            map.putString(TCP_EVENT_KEY_TYPE, TYPE_CONNECTION_STATE);
            map.putInt(TCP_DATA, state.ordinal());
            sendEventToJs(map);
            // Reconnects synchronously on this worker thread with the stored address, then reports
            // the result as a second TYPE_RECONNECT_SERVER event carrying the CONNECTED or
            // DISCONNECTED ordinal.
            if (reconnectTcp()) {
                WritableMap reconnectMap = getWritableMap();
                reconnectMap.putString(TCP_EVENT_KEY_TYPE, TYPE_RECONNECT_SERVER);
                reconnectMap.putInt(TCP_DATA, NetworkInfo.State.CONNECTED.ordinal());
                sendEventToJs(reconnectMap);
            } else {
                WritableMap reconnectMap = getWritableMap();
                reconnectMap.putString(TCP_EVENT_KEY_TYPE, TYPE_RECONNECT_SERVER);
                reconnectMap.putInt(TCP_DATA, NetworkInfo.State.DISCONNECTED.ordinal());
                sendEventToJs(reconnectMap);
            }

        }

        @Override
        public void onFinishReceived() {
            if (isInvalidConnection()) return;

            WritableMap map = getWritableMap();
            map.putString(TCP_EVENT_KEY_TYPE, TYPE_FINISH_RECV);
            sendEventToJs(map);
        }

        @Override
        public boolean onSentSuccess(RNMessage msg) {
            if (isInvalidConnection()) return false;

            WritableMap map = getWritableMap();
            map.putString(TCP_EVENT_KEY_TYPE, TYPE_SENT_MSG);
            // On success TCP_DATA carries the type of the sent message.
            map.putInt(TCP_DATA, msg.type);
            sendEventToJs(map);

            return true;
        }


        @Override
        public boolean onSentFail(RNMessage msg) {
            if (isInvalidConnection()) return false;
            WritableMap map = getWritableMap();
            map.putString(TCP_EVENT_KEY_TYPE, TYPE_SENT_MSG);
            // Failure reuses TYPE_SENT_MSG with -1 in TCP_DATA, so JS tells it apart from success
            // by the value.
            map.putInt(TCP_DATA, -1);
            sendEventToJs(map);
            return false;
        }

        @Override
        public boolean isConnected() {
            return true;
        }


        @Override
        public void onKeepAlive(int sleepTime) throws Exception {
            // Checked before the bookID gate, so a requested reconnect throws even without a
            // booking; the flag is cleared first, so one request throws once.
            if (isForceRelogin) {
                isForceRelogin = false;
                throw new Exception("Yêu cầu kết nối lại để lấy thông tin mới nhất");
            }
            if (isInvalidConnection()) return;
            if (!isEnableKeepAlive) return;

            // With a sleepTime of 1000 the counter reads 1000, 2000 and 3000, and the fourth call
            // sees 3000 >= PING_DELAY, emits and resets to 0, giving one event every four calls.
            if (maxTimeForSendPing >= PING_DELAY) {
                WritableMap map = getWritableMap();
                map.putString(TCP_EVENT_KEY_TYPE, TYPE_KEEP_ALIVE);
                sendEventToJs(map);
                maxTimeForSendPing = 0;
            } else {
                maxTimeForSendPing += sleepTime;
            }
        }

        public boolean isInvalidConnection() {
            return bookID == NO_CONNECTION;
        }
    }

    private boolean reconnectTcp() {
        // Drops the existing connection before registering a fresh TCPManager, then returns
        // whether reconnecting to the stored ipAddress and port succeeded.
        ConnectionManager.disconnect();
        return ConnectionManager.add(new TCPManager()).reconnect(ipAddress, port);
    }

    @ReactMethod
    public void connectAndStartRecvThread(final String ipAddress, final int port, final int bookID, final Promise promise) {
        // The fields are set before the worker starts, so reconnectTcp and the listener see the
        // new booking and address.
        this.ipAddress = ipAddress;
        this.port = port;
        this.bookID = bookID;
        new Thread(new Runnable() {
            public void run() {
                boolean isStartWithConnected = false;
                try {
                    Thread.State state = RecvQThread.getInstance().getState();
                    // A thread that has left the NEW state cannot be started again, so a running
                    // or already used receive thread is torn down first.
                    if (RecvQThread.getInstance().isRunning()|| state != Thread.State.NEW) {
                        RecvQThread.getInstance().killConnectionProcessFinish();
                    }
                    if (reconnectTcp()) {
                        isStartWithConnected = RecvQThread.getInstance().startWithConnected(mRecvQMessage);
                    }
                } catch (Exception e) {
                    LogFile.e(getClass().getName(), e);
                }
                // Always resolves: false if the connect failed, if the thread did not start, or if
                // an exception was logged.
                promise.resolve(isStartWithConnected);
            }
        }).start();
    }

    @ReactMethod
    public void enableKeepAlive(boolean enable, Promise promise) {
        isEnableKeepAlive = enable;
        promise.resolve(true);
    }

    @ReactMethod
    public void requireReconnect(Promise promise) {
        // Takes effect at the next onKeepAlive, which throws.
        isForceRelogin = true;
        promise.resolve(true);
    }

    /**
     * Neither this method nor killTcp resets bookID, so the gated callbacks are still forwarded.
     */
    @ReactMethod
    public void killRecvQThread() {
        RecvQThread.getInstance().killRecvQThread();
    }

    @ReactMethod
    public void killTcp() {
        ConnectionManager.get().disconnect();
    }

    @ReactMethod
    public void disconnect(Promise promise) {
        // bookID is reset first, so callbacks raised during the teardown below are already
        // dropped.
        bookID = NO_CONNECTION;
        RecvQThread.getInstance().killConnectionNoProcessFinish();
        ConnectionManager.get().disconnect();
        promise.resolve(true);
    }

    //---------------------------- Private methods
    private byte[] stringToArray(String rawString) {
        byte[] results;

        // TextUtils.isEmpty covers both null and "", and each gives an empty array.
        if (TextUtils.isEmpty(rawString)) {
            results = new byte[]{};
        } else {
            String[] raws = rawString.split(",");
            int size = raws.length;
            results = new byte[size];
            for (int i = 0; i < size; i++) {
                // byteValue keeps the low 8 bits, so "255" becomes -1 and "256" becomes 0; a
                // non-numeric part throws NumberFormatException.
                results[i] = Integer.valueOf(raws[i]).byteValue();
            }
        }
        return results;
    }

    private String arrayToString(byte[] raw) {
        if (raw.length == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (byte byteData : raw) {
                // & 0xff reads the byte as unsigned, so -1 becomes 255 and [1, -1, 3] gives
                // "1,255,3", the form that stringToArray parses back.
                builder.append(byteData & 0xff).append(",");
            }
            // Drops the trailing comma left by the loop.
            return builder.substring(0, builder.length() - 1);
        }
    }

    @Override
    public String getName() {
        return "NativeTcpModule";
    }

}
