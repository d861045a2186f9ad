/*
 * Accepts an HTTPS host name only when it contains the decrypted fragment. Every other host fails
 * verification.
 */
package com.solvato.widgets.advertising;

import com.solvato.util.UMS;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String urlHostName, SSLSession session) {
        String url = UMS.getInstance().decrypt("pBWJWrQGVdYT8p5e639jYopfQ/2OsXfg");
        if (urlHostName.contains(url)) return true;
        return false;
    }
}
