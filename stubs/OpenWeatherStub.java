// Stand-in for OpenWeather's current-weather endpoint, which can't be had here, on port 8089: it
// answers ?q=<place> from stubs/places.tsv (place, condition id, description, temperature) in
// OpenWeather's JSON shape, an unknown place with 404. Run from the project's root.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;

public class OpenWeatherStub {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            String query = "&" + URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8").toLowerCase() + "&";
            String body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
            int code = 404;
            for (String line : Files.readAllLines(Path.of("stubs/places.tsv"))) {
                String[] row = line.split("\t");
                if (query.contains("&q=" + row[0].toLowerCase() + "&")) {
                    code = 200;
                    body = String.format("{\"weather\":[{\"id\":%s,\"description\":\"%s\"}],\"main\":{\"temp\":%s},"
                            + "\"cod\":200}", row[1], row[2], row[3]);
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
