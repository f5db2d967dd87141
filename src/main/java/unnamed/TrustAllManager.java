/*
 * X509 trust manager whose client and server checks both return without throwing, so no
 * certificate chain is rejected; it stores the TrustAllSocketFactory given to its constructor.
 */
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

    final TrustAllSocketFactory owner;

    TrustAllManager(TrustAllSocketFactory owner) {
        this.owner = owner;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] cert, String s) {
        // Accepts every certificate
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String s) {
        // Accepts every certificate
    }

    /**
     * Returns null, not an empty array, as the accepted issuers.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
