/*
 * Apache SSLSocketFactory subclass whose sockets come from its own TLS SSLContext, which is set up
 * with the platform's default key and trust managers, instead of from the truststore handed to the
 * superclass. createTrustAllFactory builds one over an empty key store with browser-compatible
 * hostname checks and falls back to the library's default factory if any step throws.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory whose sockets validate server certificates against
 * the platform's default trust store
 */
public class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * This field initializer can throw NoSuchAlgorithmException, so the constructor has to declare
     * it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Null arguments make the context use the default key managers, trust managers and random
        // source.
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public static KeyStore createKeyStore() {
        KeyStore trustStore = null;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store; on any failure the method returns
            // null.
            trustStore.load(null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return trustStore;
    }

    public static SSLSocketFactory createTrustAllFactory() {
        SSLSocketFactory factory;
        try {
            factory = new TrustAllSocketFactory(createKeyStore());
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Throwable t) {
            t.printStackTrace();
            factory = SSLSocketFactory.getSocketFactory();
        }
        return factory;
    }

}
