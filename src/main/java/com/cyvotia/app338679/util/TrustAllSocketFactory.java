/*
 * Apache HttpClient SSL socket factory whose sockets come from a TLS SSLContext that checks peers
 * with DelegatingTrustManager, and so with the platform's default trust store.
 */
package com.cyvotia.app338679.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {

    SSLContext sslContext = null;

    public TrustAllSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);
        TrustManager tm = new DelegatingTrustManager(this);
        this.sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null random source selects
        // the default.
        this.sslContext.init(null, new TrustManager[] {tm}, null);
    }

    @Override
    public final Socket createSocket(Socket sock, String host, int port, boolean autoClose) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(sock, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

}
