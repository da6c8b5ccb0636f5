package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

/**
 * Stand-in for the video sites and services that the parsers read, which are gone: an HTTP proxy
 * on this machine that answers from files. A request for http://HOST/PATH?QUERY (GET or POST) gets
 * the file ROOT/HOST/PATH?QUERY if there is one, else ROOT/HOST/PATH, or ROOT/HOST/PATH/index.html
 * when PATH ends in "/"; 404 when there is none. Each "Name: value" line of a file PATH.headers
 * beside it is added to the response. Point http.proxyHost/http.proxyPort at it.
 */
public class SiteServer {

    public static HttpServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(root, exchange));
        server.start();
        return server;
    }

    private static void answer(File root, HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().endsWith("/") ? uri.getPath() + "index.html" : uri.getPath();
        File host = new File(root, uri.getHost());
        File file = new File(host, path + "?" + uri.getRawQuery());
        if (!file.isFile()) {
            file = new File(host, path);
        }
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        File headers = new File(file.getPath() + ".headers");
        if (headers.isFile()) {
            for (String line : Files.readAllLines(headers.toPath())) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("sites from " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
    }
}
