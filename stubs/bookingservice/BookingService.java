/*
 * Stand-in for the booking service the app calls (data/Endpoints.java), which cannot be had here.
 * It serves the six calls the app makes on 127.0.0.1, works them out from stubs/booking-data.txt
 * (stations, routes, departure times, fares, passenger types and promotions) and keeps the rides,
 * bookings and locks it hands out in memory. Payment itself is a provider that is not rebuilt:
 * pay/ answers with the URL of a plain page served here and the form to post to it; no payment is
 * taken.
 */
package bookingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;

public class BookingService {

    static final String API = "/api/";
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final List<String> PAYMENT_METHODS = Arrays.asList("wirecard", "sofort", "paypal");

    static class Ride {
        String hashcode;
        String[] route;
        LocalDateTime departure;
        int passengers;
    }

    static class Booking {
        String hashcode;
        List<Ride> rides = new ArrayList<>();
        int passengers;
        double fare;
        Double lockedTotal;
    }

    final HttpServer server;
    String currency;
    final List<String[]> stations = new ArrayList<>();
    final List<String[]> routes = new ArrayList<>();
    final List<String[]> types = new ArrayList<>();
    final List<String[]> promotions = new ArrayList<>();
    final Map<String, Ride> rides = new ConcurrentHashMap<>();
    final Map<String, Booking> bookings = new ConcurrentHashMap<>();
    final AtomicInteger nextBooking = new AtomicInteger(1);

    /** Starts the service on 127.0.0.1 at the given port (0: any free port). */
    public BookingService(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split(";", -1);
            switch (f[0]) {
                case "currency": currency = f[1]; break;
                case "station": stations.add(f); break;
                case "route": routes.add(f); break;
                case "type": types.add(f); break;
                case "promotion": promotions.add(f); break;
                default: break;
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.startsWith(API) ? path.substring(API.length()) : path;
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> body = form(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
        Booking paying = call.startsWith("payment/") ? bookings.get(call.substring("payment/".length())) : null;
        Object reply;
        if (call.equals("origins/")) {
            reply = origins();
        } else if (call.startsWith("destinations/")) {
            reply = destinations(call.substring("destinations/".length()));
        } else if (call.equals("search/")) {
            reply = search(query);
        } else if (call.equals("select/")) {
            reply = select(body);
        } else if (call.equals("lock/")) {
            reply = lock(body);
        } else if (call.equals("pay/")) {
            reply = pay(body);
        } else if (paying != null) {
            send(exchange, 200, "text/html", paymentPage(paying, body));
            return;
        } else {
            send(exchange, 404, "text/plain", "no such call: " + path);
            return;
        }
        send(exchange, 200, "application/json", json(reply));
    }

    List<Object> origins() {
        List<Object> list = new ArrayList<>();
        for (String[] station : stations) {
            if (!routesFrom(station[1]).isEmpty()) {
                list.add(station(station));
            }
        }
        return list;
    }

    /** The stations reachable from the origin; an unknown origin has none. */
    List<Object> destinations(String originId) {
        List<Object> list = new ArrayList<>();
        for (String[] route : routesFrom(originId)) {
            list.add(station(find(stations, route[2])));
        }
        return list;
    }

    Map<String, Object> search(Map<String, String> q) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String from = q.getOrDefault("place_from_id", "");
        String to = q.getOrDefault("place_to_id", "");
        int passengers = number(q.get("passenger_count"));
        LocalDate dateFrom = date(q.get("date_from"));
        if (passengers < 1 || dateFrom == null) {
            reply.put("forward_rides", new ArrayList<>());
            return reply;
        }
        reply.put("forward_rides", rides(from, to, dateFrom, passengers));
        LocalDate dateTo = date(q.get("date_to"));
        if (dateTo != null) {
            reply.put("backward_rides", rides(to, from, dateTo, passengers));
        }
        return reply;
    }

    List<Object> rides(String from, String to, LocalDate date, int passengers) {
        List<Object> list = new ArrayList<>();
        for (String[] route : routesFrom(from)) {
            if (!route[2].equals(to)) {
                continue;
            }
            for (String time : route[6].split(",")) {
                Ride ride = new Ride();
                ride.route = route;
                ride.departure = date.atTime(LocalTime.parse(time));
                ride.passengers = passengers;
                ride.hashcode = "R" + from + "-" + to + "-" + ride.departure.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + "-" + passengers;
                rides.put(ride.hashcode, ride);

                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("hashcode", ride.hashcode);
                entry.put("departure_date", ride.departure.format(ISO));
                entry.put("arrival_date", ride.departure.plusMinutes(Long.parseLong(route[5])).format(ISO));
                entry.put("price", round(fare(route) * passengers));
                entry.put("currency", currency);
                entry.put("stop_count", route[4]);
                entry.put("station_from", name(find(stations, from)));
                entry.put("station_to", name(find(stations, to)));
                list.add(entry);
            }
        }
        return list;
    }

    /** Books the chosen rides: a forward ride, and a backward ride back from its destination. */
    Map<String, Object> select(Map<String, String> body) {
        Ride forward = rides.get(body.getOrDefault("forward_ride_hashcode", ""));
        String backwardHashcode = body.get("backward_ride_hashcode");
        Ride backward = backwardHashcode == null ? null : rides.get(backwardHashcode);
        if (forward == null || (backwardHashcode != null && (backward == null
                || !backward.route[1].equals(forward.route[2]) || !backward.route[2].equals(forward.route[1])
                || backward.passengers != forward.passengers))) {
            return failure();
        }
        Booking booking = new Booking();
        booking.hashcode = "B" + nextBooking.getAndIncrement();
        booking.passengers = forward.passengers;
        for (Ride ride : backward == null ? Arrays.asList(forward) : Arrays.asList(forward, backward)) {
            booking.rides.add(ride);
            booking.fare += fare(ride.route);
        }
        bookings.put(booking.hashcode, booking);

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("booking_hashcode", booking.hashcode);
        reply.put("total_price", round(booking.fare * booking.passengers));
        List<Object> typeList = new ArrayList<>();
        for (String[] type : types) {
            typeList.add(object("id", type[1], "name", type[2], "code", type[3], "short_name", type[4]));
        }
        reply.put("passenger_types", typeList);
        List<Object> promotionList = new ArrayList<>();
        for (String[] promotion : promotions) {
            promotionList.add(object("id", promotion[1], "name", promotion[2], "price", promotion[3], "code", promotion[4]));
        }
        reply.put("promotions", promotionList);
        return reply;
    }

    /**
     * Locks the booking for its passengers: each needs a name, a surname and a known type, and a
     * promotion, when given, must be one for that type. Each passenger pays the type's share of the
     * fare, less the promotion's amount.
     */
    Map<String, Object> lock(Map<String, String> body) {
        Booking booking = bookings.get(body.getOrDefault("booking_hashcode", ""));
        if (booking == null || booking.lockedTotal != null || number(body.get("passenger_count")) != booking.passengers) {
            return failure();
        }
        double total = 0;
        for (int i = 0; i < booking.passengers; i++) {
            String[] type = find(types, body.get("passenger_type_id_" + i));
            String promotionId = body.get("promotion_id_" + i);
            String[] promotion = promotionId == null ? null : find(promotions, promotionId);
            if (body.getOrDefault("first_name_" + i, "").trim().isEmpty() || body.getOrDefault("last_name_" + i, "").trim().isEmpty()
                    || type == null || (promotionId != null && (promotion == null
                    || !(promotion[5].isEmpty() || promotion[5].equals(type[1]))))) {
                return failure();
            }
            double price = booking.fare * Double.parseDouble(type[5]) / 100;
            if (promotion != null) {
                price = Math.max(0, price - Double.parseDouble(promotion[3]));
            }
            total += price;
        }
        booking.lockedTotal = round(total);
        return object("success", true, "currency", currency, "total_price", booking.lockedTotal);
    }

    /** Hands a locked booking on to the payment page, with the customer's details. */
    Map<String, Object> pay(Map<String, String> body) {
        Booking booking = bookings.get(body.getOrDefault("booking_hashcode", ""));
        String method = body.getOrDefault("payment_method", "");
        for (String field : Arrays.asList("customer_first_name", "customer_last_name", "customer_email")) {
            if (body.getOrDefault(field, "").trim().isEmpty()) {
                return failure();
            }
        }
        if (booking == null || booking.lockedTotal == null || !PAYMENT_METHODS.contains(method)) {
            return failure();
        }
        String form = "booking_hashcode=" + booking.hashcode + "&amount=" + booking.lockedTotal + "&currency=" + currency
                + "&payment_method=" + method;
        return object("success", true, "url", baseUrl() + "payment/" + booking.hashcode, "form", form);
    }

    String paymentPage(Booking booking, Map<String, String> form) {
        return "<html><body><h1>Payment page (stand-in)</h1><p>Booking " + booking.hashcode + ": "
                + currency + " " + booking.lockedTotal + " by " + form.getOrDefault("payment_method", "?")
                + ".</p><p>This stand-in takes no payment.</p></body></html>";
    }

    List<String[]> routesFrom(String stationId) {
        List<String[]> list = new ArrayList<>();
        for (String[] route : routes) {
            if (route[1].equals(stationId)) {
                list.add(route);
            }
        }
        return list;
    }

    static String[] find(List<String[]> records, String id) {
        for (String[] record : records) {
            if (record[1].equals(id)) {
                return record;
            }
        }
        return null;
    }

    static Map<String, Object> station(String[] station) {
        Map<String, Object> entry = object("id", station[1], "city", station[2]);
        for (int i = 3; i < station.length; i++) {
            String[] name = station[i].split("=", 2);
            entry.put(name[0], name[1]);
        }
        return entry;
    }

    static Map<String, Object> name(String[] station) {
        return object("name", station[2]);
    }

    static double fare(String[] route) {
        return Double.parseDouble(route[3]);
    }

    static double round(double price) {
        return Math.round(price * 100) / 100.0;
    }

    static Map<String, Object> failure() {
        return object("success", false);
    }

    static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, APP_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
