// Stand-in for the XPlatform game server: the routes under /x/.
package stubserver;

import com.sun.net.httpserver.HttpServer;

public class XRoutes {
    static void register(HttpServer server) {
    }
}
