package com.peltafen.staxi.react.tcp;

import android.net.NetworkInfo;

public interface OnMessageReceived {
    /**
     * Nhận dữ liệu từ server
     * @param message
     */
    <T> void messageReceived(byte[] message) throws Exception;

    /**
     * Gọi khi kiểm tra kết nối tới server
     */
    void onConnectionState(NetworkInfo.State state, RNMessage msg);

    /**
     * Gọi khi gửi tin nhắn thành công
     *
     * @param msg
     * @return
     */
    boolean onSentSuccess(RNMessage msg);

    /**
     * Gọi khi gửi tin nhắn thất bại
     *
     * @param msg
     * @return
     */
    boolean onSentFail(RNMessage msg);

    void onFinishReceived();

    boolean isConnected();

    void onKeepAlive(int sleepTime) throws Exception;
}
