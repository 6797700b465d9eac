/*
 * Stand-in for the fuel price web service that the app calls (an outside server that can't be
 * reached here). It answers GetPetrolDieselPriceWithState?days=N&state=CODE with a JSON array of
 * {city, company, date, price, type} rows: for each of the last N days ending today, newest
 * first, each city and company of that state in prices.csv, its petrol and then its diesel
 * price. An unknown state gets []. The file is read again for every request.
 *
 * Run alone: java -cp target/classes fuelservice.FuelPriceServer [port [prices.csv]]
 */
package fuelservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuelPriceServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** Starts the service on this machine's loopback address; port 0 takes a free port. */
    public static HttpServer start(int port, final Path prices) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/GetPetrolDieselPriceWithState", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            try {
                int days = Integer.parseInt(query.getOrDefault("days", "7"));
                respond(exchange, 200, answer(prices, query.getOrDefault("state", ""), days, LocalDate.now()));
            } catch (NumberFormatException e) {
                respond(exchange, 400, "{\"error\":\"days must be a number\"}");
            }
        });
        server.start();
        return server;
    }

    static String answer(Path prices, String state, int days, LocalDate today) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(prices, StandardCharsets.UTF_8)) {
            String[] row = line.split(",");
            if (!line.startsWith("#") && row.length == 5 && row[0].trim().equalsIgnoreCase(state.trim())) {
                rows.add(row);
            }
        }
        StringBuilder json = new StringBuilder("[");
        for (int day = 0; day < days; day++) {
            String date = today.minusDays(day).format(DATE);
            for (String[] row : rows) {
                row(json, row[1], row[2], date, row[3], "Petrol");
                row(json, row[1], row[2], date, row[4], "Diesel");
            }
        }
        return json.append("]").toString();
    }

    private static void row(StringBuilder json, String city, String company, String date, String price, String type) {
        if (json.length() > 1) {
            json.append(',');
        }
        json.append("{\"city\":").append(quote(city)).append(",\"company\":").append(quote(company))
                .append(",\"date\":").append(quote(date)).append(",\"price\":").append(quote(price))
                .append(",\"type\":").append(quote(type)).append('}');
    }

    private static String quote(String value) {
        return '"' + value.trim().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path prices = Paths.get(args.length > 1 ? args[1] : "stubs/fuelservice/prices.csv");
        start(port, prices);
        System.out.println("Fuel price service on http://127.0.0.1:" + port + "/GetPetrolDieselPriceWithState, prices from " + prices);
    }
}
