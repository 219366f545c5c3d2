/*
 * Stand-in for the app's servers (the 203.0.113.x mobile and file services, api.students.example,
 * forum.example) and Qiniu's upload host: one HTTP server on loopback, on the JDK's own
 * com.sun.net.httpserver, answering from the JSON data files in stubs/server/data. The app is
 * pointed at it by the system property gallaren.server (see com.gallaren.app.ServerAddress), set
 * to baseUrl().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (0 picks a free port), point the app at {@link #baseUrl()}, stop
 * with {@link #stop()}. The data is read once at start and changed in memory by the writes; the
 * files are not written back.
 */
public final class StubServer {

    /** the app's setting that sends its requests here */
    public static final String APP_PROPERTY = "gallaren.server";
    /** where the data files are, when not stubs/server/data under the working directory */
    public static final String DATA_PROPERTY = "stubserver.data";

    private static HttpServer server;
    private static ExecutorService pool;
    private static DataStore data;

    private StubServer() {
    }

    /**
     * Starts the server on 127.0.0.1 with the default data directory.
     *
     * @return the base URL, for example "http://127.0.0.1:8765"
     */
    public static synchronized String start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static synchronized String start(int port, File dataDir) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already running at " + baseUrl());
        }
        data = DataStore.load(dataDir);
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", new Router(data));
        pool = Executors.newFixedThreadPool(8);
        s.setExecutor(pool);
        s.start();
        server = s;
        return baseUrl();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
            data = null;
        }
    }

    public static synchronized boolean isRunning() {
        return server != null;
    }

    public static synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("not running");
        }
        return server.getAddress().getPort();
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** the live data, for tests that look at what a write changed */
    public static synchronized DataStore data() {
        return data;
    }

    static File defaultDataDir() {
        String dir = System.getProperty(DATA_PROPERTY);
        return new File(dir != null ? dir : "stubs/server/data");
    }

    /**
     * java stubserver.StubServer [port] [data dir]
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = args.length > 1 ? new File(args[1]) : defaultDataDir();
        String base = start(port, dir);
        System.out.println("stand-in server at " + base + " (data " + dir.getAbsolutePath() + "); run the app with -D"
                + APP_PROPERTY + "=" + base);
    }

    /**
     * Sends each request to the service its path names.
     */
    static final class Router implements HttpHandler {
        private final MobileService mobile;
        private final FileService files;
        private final Resources resources;
        private final ApiService api;
        private final QiniuUpload qiniu;

        Router(DataStore data) {
            this.mobile = new MobileService(data);
            this.files = new FileService(data);
            this.resources = new Resources(data);
            this.api = new ApiService(data);
            this.qiniu = new QiniuUpload(data);
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                Call call = Call.read(exchange);
                String first = call.segments.isEmpty() ? "" : call.segments.get(0).toLowerCase();
                if (first.equals("mobileservice.svc")) {
                    mobile.handle(call);
                } else if (first.equals("fileservice.svc")) {
                    files.handle(call);
                } else if (first.equals("res")) {
                    resources.handle(call);
                } else if (first.equals("v1") || first.equals("v2") || first.equals("api")) {
                    api.handle(call);
                } else if (first.isEmpty() && call.method.equals("POST")) {
                    qiniu.handle(call);
                } else {
                    call.sendJson(404, Json.fail("no service at " + call.path));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                Call.sendError(exchange, e);
            } finally {
                exchange.close();
            }
        }
    }
}
