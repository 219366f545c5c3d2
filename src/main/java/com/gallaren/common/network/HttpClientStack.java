/*
 * Volley stack that passes ordinary requests to HurlStack and sends every request implementing
 * MultipartParams through an Apache HttpClient, so file and text parts can go out as one multipart
 * entity. For that path it builds the Apache method object and applies headers and the socket
 * timeout. It then registers plain http on port 80 and https on 443, the latter through
 * TlsSocketFactory with a browser-compatible hostname verifier. A new connection manager and
 * client are built for each multipart request.
 */
package com.gallaren.common.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A HttpStack implementation based on Apache HttpClient
 */
public class HttpClientStack extends com.android.volley.toolbox.HurlStack {

    private static final String TAG = HttpClientStack.class.getSimpleName();

    /**
     * Dispatch depends only on the request's type: a MultipartParams request never reaches
     * HurlStack, whatever its method.
     */
    @Override
    public HttpResponse performRequest(Request<?> request,
                               Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        if(!(request instanceof MultipartParams))
            return super.performRequest(request,additionalHeaders);
        else
            return executeRequest(request, additionalHeaders); // perform multipart/form-data request
    }

    /**
     * Hostname check that TlsSocketFactory runs on each layered TLS socket; one instance serves
     * every request this stack sends.
     */
    X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

    private static void setHeaders(HttpUriRequest httpRequest,
                                   Map<String, String> additionalHeaders) {
        // setHeader replaces any header of the same name, so a later call overrides an earlier
        // one.
        for (String headerName : additionalHeaders.keySet()) {
            httpRequest.setHeader(headerName, additionalHeaders.get(headerName));
        }
    }

    public HttpResponse executeRequest(Request<?> request,
                                       Map<String, String> additionalHeaders) throws IOException, AuthFailureError {

        HttpUriRequest httpRequest = createRequest(request, additionalHeaders);
        // Request headers are applied after the additional headers, so when both give the same
        // name the request's own value wins.
        setHeaders(httpRequest, additionalHeaders);
        setHeaders(httpRequest, request.getHeaders());

        HttpParams httpParams = httpRequest.getParams();
        // Only the socket read timeout is set; a value of -1 leaves the client default in place.
        int timeoutMs = request.getTimeoutMs();
        if(timeoutMs != -1) {
            HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        }

        // Stays null if any step in the try block throws; the stack trace is printed and that null
        // is what DefaultHttpClient receives.
        ThreadSafeClientConnManager ccm = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty keystore; TlsSocketFactory takes its trust from
            // the platform defaults rather than from this store.
            trustStore.load(null, null);

            TlsSocketFactory sf =
                    new TlsSocketFactory(trustStore);

            sf.setHostnameVerifier(hostnameVerifier);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            ccm = new ThreadSafeClientConnManager(
                    httpParams, schemeRegistry);

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        DefaultHttpClient client = new DefaultHttpClient(ccm, httpParams);
        return client.execute(httpRequest);
    }

    @SuppressWarnings("deprecation")
    /* package */ static HttpUriRequest createRequest(Request<?> request,
        Map<String, String> additionalHeaders) throws AuthFailureError {
        // Maps Volley's method constants to Apache request objects; any other constant throws
        // IllegalStateException.
        switch (request.getMethod()) {
        // POST when getBody() returns bytes, otherwise GET.
        case Method.DEPRECATED_GET_OR_POST:
            byte[] postBody = request.getBody();
            if (postBody != null) {
                HttpPost postRequest = new HttpPost(request.getUrl());
                // The Content-Type header is added only when getBodyContentType() is non-null.
                if(request.getBodyContentType() != null)
                    postRequest.addHeader("Content-Type", request.getBodyContentType());
                HttpEntity entity = new ByteArrayEntity(postBody);
                postRequest.setEntity(entity);
                return postRequest;
            } else {
                return new HttpGet(request.getUrl());
            }
        case Method.GET:
            return new HttpGet(request.getUrl());
        // GET and DELETE are sent without a body.
        case Method.DELETE:
            return new HttpDelete(request.getUrl());
        case Method.POST:
            HttpPost postRequest = new HttpPost(request.getUrl());
            if(request.getBodyContentType() != null)
                postRequest.addHeader("Content-Type", request.getBodyContentType());
            // A body is attached only when the request implements MultipartParams; any other POST
            // or PUT built here goes out with no entity.
            addMultipartBody(postRequest, request);
            return postRequest;
        case Method.PUT:
            HttpPut putRequest = new HttpPut(request.getUrl());
            if(request.getBodyContentType() != null)
                putRequest.addHeader("Content-Type", request.getBodyContentType());
            addMultipartBody(putRequest, request);
            return putRequest;
        case Method.PATCH:
            // PATCH can get a Content-Type header but never a body.
            HttpPatch patch = new HttpPatch(request.getUrl());
            if(request.getBodyContentType() != null)
                patch.addHeader("Content-Type", request.getBodyContentType());
            return patch;
        default:
            throw new IllegalStateException("Unknown request method.");
        }
    }

    /**
     * Adds all file parts first and then the text parts, each under its map key; within each group
     * the order follows the supplied maps' iteration order.
     */
    private static void addMultipartBody(HttpEntityEnclosingRequestBase builder, Request<?> request)
            throws AuthFailureError {
        if (request instanceof MultipartParams) {
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            //We have to set the multipart subtype here (either form-data or mixed)
            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            //Now we are adding all files t the multipart entity
            for (Map.Entry<String, File> e : ((MultipartParams) request).getFiles().entrySet())
                multipartEntityBuilder.addPart(e.getKey(), new FileBody(e.getValue()));

            //Text parts too
            ContentType contentType = ContentType.create("text/plain", "UTF-8");
            // Text values are encoded as text/plain in UTF-8; a part whose creation throws is
            // printed and left out, and the remaining parts are still added.
            for (Map.Entry<String, String> e : ((MultipartParams) request).getTextParams().entrySet())
                try {
                    multipartEntityBuilder.addPart(e.getKey(), new StringBody(e.getValue(), contentType));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            //Save all things!
            builder.setEntity(multipartEntityBuilder.build());

        }
    }

}
