// Stand-in for the LinkingSDK game server: the routes under /lk/.
package stubserver;

import com.sun.net.httpserver.HttpServer;

public class LkRoutes {
    static void register(HttpServer server) {
    }
}
