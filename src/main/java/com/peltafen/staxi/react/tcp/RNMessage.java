/*
 * Holds a message's result type and byte payload.
 */
package com.peltafen.staxi.react.tcp;

public class RNMessage {


    public enum CallbackType {
        NONE,
        SENT_SUCCESS,
        SENT_FAIL,
        SENT_INVALID_DATA;

        public static CallbackType getCallbackType(int type) {
            // Out-of-range codes such as -1 or 4 fall back to index 0, which is NONE.
            if (type < 0 || type >= CallbackType.values().length) type = 0;
            return CallbackType.values()[type];
        }
    }

    public int type;
    public byte[] result;

    public boolean isProcessFailMessage = false;




}
