// Stand-in for the game's word server, which can't be had here. A small JDK HttpServer on
// 127.0.0.1 that answers /tabu/getSessiz.php with {"data":[{"word":...},...]}, built on each
// request from stubs/server/words.txt, one word a line, in file order. It listens on the port of
// the http.proxyHost/http.proxyPort setting, so the app's own url reaches it.
package wordserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.StringJoiner;

public class WordServer {
    private static HttpServer server;

    /** Starts the stand-in once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/tabu/getSessiz.php", exchange -> {
            StringJoiner json = new StringJoiner(",", "{\"data\":[", "]}");
            for (String word : Files.readAllLines(Paths.get("stubs/server/words.txt"))) {
                json.add("{\"word\":\"" + word + "\"}");
            }
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
