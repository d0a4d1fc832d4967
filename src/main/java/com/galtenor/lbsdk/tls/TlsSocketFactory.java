/*
 * Wraps the platform's default HTTPS socket factory and, on each socket it creates, enables every
 * supported protocol whose name starts with TLS. Cipher suites come unchanged from the delegate.
 * All five createSocket overloads call the delegate first and then pass the result through the
 * same protocol step.
 */
package com.galtenor.lbsdk.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Read once at construction, so a later change to the default HttpsURLConnection factory does
     * not affect this instance.
     */
    final SSLSocketFactory delegate;

    public TlsSocketFactory() {
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    /**
     * Non-SSL sockets are returned untouched; if no supported protocol starts with TLS, the socket
     * keeps the protocols it already had enabled.
     */
    private Socket enableAllProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            List<String> protocols = new ArrayList<>();
            for (String protocol : ((SSLSocket) socket).getSupportedProtocols()) {
                // Null entries and any name not starting with TLS, such as SSLv3, are left out.
                if (protocol != null && protocol.startsWith("TLS")) {
                    protocols.add(protocol);
                }
            }
            if (!protocols.isEmpty()) {
                ((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableAllProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableAllProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableAllProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableAllProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, with autoClose deciding whether closing the
        // result also closes it; protocols are set the same way as for new sockets.
        return enableAllProtocols(delegate.createSocket(socket, host, port, autoClose));
    }
}
