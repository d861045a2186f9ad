/*
 * Wraps the platform's default X.509 trust manager and forwards each client check, server check
 * and issuer request to it, so certificates are accepted or rejected exactly as the default would.
 * The wrapped manager is built once, in the constructor.
 */
package com.solvato.mixlr;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check goes to the platform's default trust manager, the one MixlrClient's SSL context uses.
 */
public class TrustAllManager  implements X509TrustManager {
    private final X509TrustManager defaultManager;

    public TrustAllManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store; any failure
        // leaves the constructor as a GeneralSecurityException.
        factory.init((KeyStore) null);
        defaultManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    public void checkClientTrusted(X509Certificate[] chain,
            String authType) throws CertificateException {
        defaultManager.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain,
            String authType) throws CertificateException {
        // A CertificateException from the default manager passes straight through, which rejects
        // the chain.
        defaultManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return defaultManager.getAcceptedIssuers();
    }
    
}
