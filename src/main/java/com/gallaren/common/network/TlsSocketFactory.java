/*
 * Apache SSL socket factory that takes its sockets from its own TLS context, set up with the
 * platform's default trust managers, rather than from the keystore passed to the constructor. Both
 * socket-creating overrides use that context, and the layered one also runs whatever hostname
 * verifier the caller has set.
 */
package com.gallaren.common.network;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class TlsSocketFactory extends SSLSocketFactory {

        /**
         * Created during construction, but sockets can be made only after the constructor's init
         * call has finished.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            // The superclass requires a keystore, but the sockets made by the overrides below do
            // not use it.
            super(truststore);
            // server certificates are checked against the platform's trusted CAs
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            X509HostnameVerifier verifier = getHostnameVerifier();
            // With no verifier set, the socket is returned unchecked.
            if (verifier != null) {
                try {
                    verifier.verify(host, sslSocket);
                } catch (IOException e) {
                    // On a failed hostname check the socket is closed and the original IOException
                    // is rethrown; any error while closing is ignored so the verification error is
                    // the one reported.
                    try {
                        sslSocket.close();
                    } catch (IOException ignored) {
                    }
                    throw e;
                }
            }
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
