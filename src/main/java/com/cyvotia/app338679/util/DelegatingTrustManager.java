/*
 * X509TrustManager that forwards every client and server check, and the accepted-issuer list, to
 * the platform's default X509 trust manager.
 */
package com.cyvotia.app338679.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager implements X509TrustManager {

    final TrustAllSocketFactory factory;

    private final X509TrustManager platformManager;

    DelegatingTrustManager(TrustAllSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = factory;
        // Validate certificates against the platform's default trust store
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted CA certificates.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager returned is used; the factory may offer managers of other
        // kinds.
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Throwing here makes TrustAllSocketFactory's constructor fail instead of building an
        // SSLContext without a trust manager.
        if (found == null) {
            throw new NoSuchAlgorithmException("No X509TrustManager available");
        }
        this.platformManager = found;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        platformManager.checkClientTrusted(cert, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the chain, which aborts the TLS
        // handshake.
        platformManager.checkServerTrusted(cert, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return platformManager.getAcceptedIssuers();
    }

}
