/*
 * A stateless singleton. check blocks its caller for up to the connect timeout, and every path
 * ends with exactly one onFinish: "unknown host", "success" or "failed".
 */
package com.wellevia.dfga.sdk.netcheck.module;

import com.wellevia.dfga.sdk.netcheck.module.listener.TelnetListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A "telnet" style test: opens a TCP connection to the address and port (3 s timeout) on the
 * calling thread and tells the listener how long it took or why it failed.
 */
public class TelnetChecker {
    private static final int TIMEOUT_MS = 3000;
    private static final TelnetChecker INSTANCE = new TelnetChecker();

    private TelnetChecker() {
    }

    public static TelnetChecker getInstance() {
        return INSTANCE;
    }

    public void check(InetAddress address, String port, TelnetListener listener) {
        // A null address reports only onFinish, with no onData line before it.
        if (address == null) {
            listener.onFinish("unknown host");
            return;
        }
        long start = System.currentTimeMillis();
        // try-with-resources closes the socket after both success and failure; the test only
        // checks that the connect completes.
        try (Socket socket = new Socket()) {
            // A port that is not a number throws NumberFormatException, which is caught below as a
            // RuntimeException and reported as failed. The time reported runs from just before the
            // socket is created, for example "in 42ms".
            socket.connect(new InetSocketAddress(address, Integer.parseInt(port)), TIMEOUT_MS);
            listener.onData("connected " + address.getHostAddress() + ":" + port + " in "
                    + (System.currentTimeMillis() - start) + "ms");
            listener.onFinish("success");
        } catch (IOException | RuntimeException e) {
            listener.onData("connect " + address.getHostAddress() + ":" + port + " failed: " + e.getMessage());
            listener.onFinish("failed");
        }
    }
}
