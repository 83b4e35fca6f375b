/*
 * Stand-in for the payment API server, which can't be had here: it answers, under /RestApi/v2/,
 * the form-encoded POSTs that the library sends, from their usertoken header and fields.
 * Start it with: java stubs/PayApiServer.java PORT; tests start it in-process.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves the library's form POSTs under the barcode path with canned JSON, always sent as HTTP 200
 * whatever its code field says: a missing token or a non-positive or unparsable amount is refused
 * before the path picks the qrcode or pay answer, and both of those answers take order numbers
 * from one shared counter. It only imitates the payment API, so what it answers proves nothing
 * about the real server.
 */
public class PayApiServer {
    private static final AtomicLong orders = new AtomicLong();

    /** Starts the server on 127.0.0.1:port (0 takes a free port); the base url is the result. */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/RestApi/v2/app/barcode/", PayApiServer::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/RestApi/v2/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("PayApiServer at " + start(Integer.parseInt(args[0])));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange.getRequestBody());
        String token = exchange.getRequestHeaders().getFirst("usertoken");
        String path = exchange.getRequestURI().getPath();
        String answer;
        long amount;
        try {
            amount = Long.parseLong(form.get("order_amt"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (token == null || token.isEmpty()) {
            answer = error(100012, "登录已失效，请重新登录");
        } else if (amount <= 0) {
            answer = error(100020, "金额无效");
        } else if (path.endsWith("/qrcode")) {
            answer = qrcode(form.get("pay_type"), amount);
        } else if (path.endsWith("/pay")) {
            answer = pay(form.get("auth_code"), amount, token);
        } else {
            answer = error(404, "没有这个接口");
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** pay_type 1 Alipay, 2 WeChat, 3 UnionPay: the url carries a new order number. */
    private static String qrcode(String payType, long amount) {
        if (!"1".equals(payType) && !"2".equals(payType) && !"3".equals(payType)) {
            return error(100021, "不支持的支付方式");
        }
        String url = "https://qr.pay.example/" + payType + "/" + newOrderNo() + "?order_amt=" + amount;
        return "{\"code\":200,\"message\":\"ok\",\"data\":{\"url\":\"" + url + "\"}}";
    }

    /** The channel is read from the pay code's first two digits. */
    private static String pay(String authCode, long amount, String token) {
        int prefix = authCode != null && authCode.matches("\\d{16,24}") ? Integer.parseInt(authCode.substring(0, 2)) : -1;
        int orderType = prefix >= 10 && prefix <= 15 ? 2 : prefix >= 25 && prefix <= 30 ? 1 : prefix == 62 ? 3 : 0;
        if (orderType == 0) {
            return error(100022, "无效的付款码");
        }
        String payTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return "{\"code\":200,\"message\":\"ok\",\"data\":{\"order_no\":\"" + newOrderNo()
                + "\",\"result_code\":\"000000\",\"result_msg\":\"SUCCESS\",\"order_amt\":" + amount
                + ",\"mchnt_cd\":\"M" + Integer.toHexString(token.hashCode()) + "\",\"order_type\":" + orderType
                + ",\"pay_time\":\"" + payTime + "\"}}";
    }

    private static String newOrderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", orders.incrementAndGet());
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
