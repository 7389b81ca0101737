// Stand-in for the game's servers (LinkingSDK under /lk/, XPlatform under /x/): JDK HttpServer on 127.0.0.1:18080.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class StubServer {
    public static final int PORT = 18080;
    private static HttpServer server;

    /** Starts the server once in this process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        LkRoutes.register(server);
        XRoutes.register(server);
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + PORT);
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
