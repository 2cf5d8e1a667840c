/*
 * Tests NativeTcpModule against a ServerSocket on the loopback address. Each test instance opens
 * its own server on a free port, and the @After method disconnects the module and closes that
 * server. connect starts the client with a book id, accepts its socket on the server side and
 * awaits a true answer; send builds the message map that sendRNMessage takes. Module events are
 * awaited on one event name and told apart by their type field, and TCP_DATA carries their value.
 * Data crosses the bridge as comma-separated decimal byte values.
 */
package com.peltafen.staxi.react.tcp;

import android.net.NetworkInfo;

import com.facebook.react.bridge.WritableNativeMap;
import com.peltafen.staxi.JsSide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Job 7: the TCP client against a server on this machine, on a port chosen at run time.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeTcpModuleTest {
    private static final String EVENT = "TCP_EVENT_KEY";
    private static final String TYPE = "TCP_EVENT_KEY_TYPE";
    private final JsSide js = new JsSide();
    private final NativeTcpModule tcp = js.module(NativeTcpModule.class);
    private final ServerSocket server;

    public NativeTcpModuleTest() throws Exception {
        // Port 0 lets the system choose a free port, with a backlog of 5, bound to the loopback
        // address only.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // accept waits at most 10 s and then throws, so a client that never connects fails the
        // test instead of hanging it.
        server.setSoTimeout(10000);
    }

    @After
    public void disconnect() throws Exception {
        JsSide.Answer answer = new JsSide.Answer();
        tcp.disconnect(answer);
        assertEquals(true, answer.value);
        server.close();
    }

    @Test
    public void sendsReceivesKeepsAliveAndReconnects() throws Exception {
        Socket peer = connect(42);

        // "1,2,255" goes out as three bytes, with 255 sent as 0xFF.
        assertEquals(true, send(42, "1,2,255", 7).await());
        assertArrayEquals(new byte[]{1, 2, (byte) 255}, read(peer.getInputStream(), 3));
        // The sent-message event echoes the message type, 7, in TCP_DATA.
        assertEquals(7, js.await(EVENT, TYPE, "TYPE_SENT_MSG").getInt("TCP_DATA"));

        peer.getOutputStream().write(new byte[]{5, 6, (byte) 200});
        // Incoming bytes are reported as unsigned decimals, so 0xC8 reads "200" and not "-56".
        assertEquals("5,6,200", js.await(EVENT, TYPE, "TYPE_RECV_MSG").getString("TCP_DATA"));

        tcp.enableKeepAlive(true, new JsSide.Answer());
        js.await(EVENT, TYPE, "TYPE_KEEP_ALIVE");

        tcp.requireReconnect(new JsSide.Answer());
        // The reconnect opens a second socket to the same server; its DISCONNECTED event comes
        // before CONNECTED, both as NetworkInfo.State ordinals.
        Socket second = server.accept();
        assertEquals(NetworkInfo.State.DISCONNECTED.ordinal(), js.await(EVENT, TYPE, "TYPE_CONNECTION_STATE").getInt("TCP_DATA"));
        assertEquals(NetworkInfo.State.CONNECTED.ordinal(), js.await(EVENT, TYPE, "TYPE_RECONNECT_SERVER").getInt("TCP_DATA"));
        peer.setSoTimeout(5000);
        // read returns -1 only at end of stream, which shows the old socket was closed; the 5 s
        // timeout keeps a failure from hanging the test.
        assertEquals("the first connection is dropped", -1, peer.getInputStream().read());

        assertEquals(true, send(42, "9", 8).await());
        assertArrayEquals(new byte[]{9}, read(second.getInputStream(), 1));
    }

    @Test
    public void wrongConnectionOrNoServerResolvesFalse() throws Exception {
        Socket peer = connect(42);
        // The connection id 43 does not match the book id 42 given at connect, so the answer is
        // false. value is read without await, so the answer is given before sendRNMessage returns.
        assertEquals(false, send(43, "1,2,3", 7).value);
        // After 600 ms no byte of the refused message has reached the peer.
        Thread.sleep(600);
        assertEquals(0, peer.getInputStream().available());

        int port = server.getLocalPort();
        server.close();
        JsSide.Answer connected = new JsSide.Answer();
        tcp.connectAndStartRecvThread("127.0.0.1", port, 44, connected);
        // Nothing listens on the closed server's port, so the connect attempt answers false.
        assertEquals(false, connected.await());
    }

    @Test
    public void connectingTwiceAtOnceAnswersBoth() throws Exception {
        JsSide.Answer first = new JsSide.Answer();
        JsSide.Answer second = new JsSide.Answer();
        tcp.connectAndStartRecvThread("127.0.0.1", server.getLocalPort(), 42, first);
        // Both calls share one id and are made before either connects; the test passes only if
        // each answer completes.
        tcp.connectAndStartRecvThread("127.0.0.1", server.getLocalPort(), 42, second);
        first.await();
        second.await();
    }

    private Socket connect(int bookID) throws Exception {
        JsSide.Answer connected = new JsSide.Answer();
        // The book id given here becomes the connection id that later sends must carry.
        tcp.connectAndStartRecvThread("127.0.0.1", server.getLocalPort(), bookID, connected);
        Socket peer = server.accept();
        assertEquals(true, connected.await());
        return peer;
    }

    private JsSide.Answer send(int connectionID, String data, int type) {
        WritableNativeMap message = new WritableNativeMap();
        message.putInt("connectionID", connectionID);
        message.putBoolean("isFail", false);
        message.putString("data", data);
        message.putInt("type", type);
        JsSide.Answer answer = new JsSide.Answer();
        tcp.sendRNMessage(message, answer);
        return answer;
    }

    private static byte[] read(InputStream in, int length) throws Exception {
        byte[] bytes = new byte[length];
        // InputStream.read may return fewer bytes than asked, so it loops until length bytes are
        // in.
        for (int n = 0; n < length; ) {
            n += in.read(bytes, n, length - n);
        }
        return bytes;
    }
}
