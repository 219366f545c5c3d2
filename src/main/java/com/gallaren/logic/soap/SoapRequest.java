/*
 * Builds a SOAP 1.1 envelope from an operation name and the arguments a subclass adds, POSTs it to
 * the resolved file-service address, and reads the {operation}Response element back out of the
 * reply. A subclass passes the operation name to the constructor and then calls addArgument in the
 * order the elements should appear. call() runs envelope, post and parse in that order. Any I/O or
 * XML error along the way becomes a null answer.
 */
package com.gallaren.logic.soap;

import android.util.Base64;
import android.util.Xml;

import com.gallaren.app.NBConfig;
import com.gallaren.app.ServerAddress;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One SOAP 1.1 call to the file service (NBConfig.UPLOAD_VIDEO_SERVICE_URL_HEADER), made on the
 * calling thread with HttpURLConnection; callers run it off the main thread. The answer's
 * {operation}Response element comes back as a SoapObject whose properties are its child elements'
 * texts, in order (property 0 is the {operation}Result).
 */
public abstract class SoapRequest {

    static final String NAMESPACE = "http://tempuri.org/";
    static final String SERVICE = "IFileService";
    /**
     * Applied separately to connecting and to each read, so a slow answer can take longer than 60
     * seconds in total.
     */
    static final int TIMEOUT_MS = 60000;

    private final String operation;
    /**
     * Insertion order is kept so elements are written in the order they were added; adding a name
     * a second time replaces its value but keeps its first place.
     */
    private final Map<String, String> arguments = new LinkedHashMap<String, String>();

    protected SoapRequest(String operation) {
        this.operation = operation;
    }

    protected void addArgument(String name, Object value) {
        // A null value becomes an empty element; any other value is written as String.valueOf, so
        // an int duration of 42 goes out as "42".
        arguments.put(name, value == null ? "" : String.valueOf(value));
    }

    protected void addArgument(String name, byte[] value) {
        // Java picks this overload over the Object one for byte[] arguments; NO_WRAP keeps the
        // Base64 text free of line breaks inside the element.
        arguments.put(name, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    /**
     * Sends the call and returns its answer, or null when the service could not be reached or did
     * not answer with a SOAP body.
     */
    public SoapObject call() {
        // Both failure kinds are only logged. A reply with no {operation}Response element also
        // yields null, through parse.
        try {
            return parse(post(envelope()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The same as {@link #call()}.
     */
    public SoapObject request() {
        return call();
    }

    String envelope() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>")
                .append('<').append(operation).append(" xmlns=\"").append(NAMESPACE).append("\">");
        for (Map.Entry<String, String> e : arguments.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        sb.append("</").append(operation).append("></s:Body></s:Envelope>");
        return sb.toString();
    }

    private String post(String envelope) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(
                ServerAddress.resolve(NBConfig.UPLOAD_VIDEO_SERVICE_URL_HEADER)).openConnection();
        try {
            byte[] bytes = envelope.getBytes("UTF-8");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + SERVICE + "/" + operation + "\"");
            // The length is the count of UTF-8 bytes, not of characters, so the body streams out
            // with a matching Content-Length.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // For codes of 400 and above the error stream is read, so the server's fault text ends
            // up in the IOException message. A missing stream yields an exception carrying only
            // the code.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                if (code >= 400) {
                    throw new IOException("HTTP " + code + ": " + body.toString("UTF-8"));
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on every exception, after the stream has been closed.
            conn.disconnect();
        }
    }

    /**
     * Namespace processing makes getName return local names, such as "Envelope" rather than
     * "s:Envelope".
     * <UploadFileResponse><UploadFileResult>true</UploadFileResult></UploadFileResponse> gives one
     * property, UploadFileResult = "true".
     */
    SoapObject parse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        SoapObject result = null;
        String child = null;
        StringBuilder text = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (result == null && (operation + "Response").equals(parser.getName())) {
                    // Only the first matching element starts the result; tags before it are
                    // skipped.
                    result = new SoapObject(parser.getNamespace(), parser.getName());
                } else if (result != null && child == null) {
                    child = parser.getName();
                    text = new StringBuilder();
                }
            } else if (event == XmlPullParser.TEXT && text != null) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG && result != null) {
                if (child != null && child.equals(parser.getName())) {
                    result.addProperty(child, text.toString());
                    child = null;
                    text = null;
                } else if (child == null) {
                    // An end tag with no child open closes the Response element, so the rest of
                    // the document is not read.
                    break;
                }
            }
        }
        return result;
    }

    private static String escape(String s) {
        // & is replaced first so the & in &lt; and &gt; is not escaped again; "a<b&c" becomes
        // "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
