/*
 * Keeps one shared TCPManager in a static map under a single key, starting with a fresh instance.
 * add replaces it and get returns the current one. After clear, get returns null until add is
 * called again, and disconnect then does nothing.
 */
package com.peltafen.staxi.react.tcp;

import java.util.concurrent.ConcurrentHashMap;

public class ConnectionManager {
    private static final int TCP = 1;
    private static final ConcurrentHashMap<Integer, TCPManager> connections =
            new ConcurrentHashMap<Integer, TCPManager>(1) {
                private static final long serialVersionUID = 1L;
                {
                    put(TCP, new TCPManager());
                }
            };

    public static TCPManager add(TCPManager tcpManager) {
        connections.put(TCP, tcpManager);
        return tcpManager;
    }

    public static TCPManager get() {
        return connections.get(TCP);
    }

    public static void clear() {
        connections.clear();
    }

    public static void disconnect() {
        if (get() != null) {
            get().disconnect();
        }
    }
}
