/*
 * Hostname verifier that hands every check to the platform's default HttpsURLConnection verifier;
 * verify never reads the stored client.
 */
package org.jalnobex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HostnameVerifierImpl implements HostnameVerifier {

    final HttpClient client;

    HostnameVerifierImpl(HttpClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
