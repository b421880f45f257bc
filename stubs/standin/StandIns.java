package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in: brings up the servers that can't be had here on a loopback port, and points Java's
 * HTTP proxy setting at them, so the host names and addresses written in the app stay as they are
 * and every request is answered by its path; brings the BLE SIM card up, and gives the location
 * stand-in a city (北京市, 131) unless the run gives one.
 */
public class StandIns {
    private static HttpServer server;

    public static synchronized void up() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/tsm-c", new TsmServer());
            PlatformServer.register(server);
            server.start();
        }
        if (System.getProperty("location.city") == null) {
            // the city that the location stand-in reports when the run names none
            System.setProperty("location.city", "北京市");
            System.setProperty("location.cityCode", "131");
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        BleSimCard.up();
    }
}
