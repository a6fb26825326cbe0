/*
 * Stand-in for the game's SDK server, not the server itself: answers LoginImplAPI's three calls on this
 * machine, computed from their input. SMS codes are printed, not sent. Start: java stubs/server/SdkServer.java PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {
    /** The last code sent to each phone. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    private final HttpServer server;

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/user/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String phone = form.get("phone");
        String answer;
        if (path.endsWith("getcode")) {
            if (!phone.matches("1[3-9]\\d{9}")) {
                answer = answer(400, "手机号格式错误");
            } else {
                sms.put(phone, String.format("%06d", new Random().nextInt(1000000)));
                System.out.println("SMS to " + phone + ": " + sms.get(phone));
                answer = answer(200, "验证码已发送");
            }
        } else if (path.endsWith("bindphone")) {
            answer = form.get("code").equals(sms.get(phone)) ? answer(200, "绑定成功") : answer(400, "验证码错误");
        } else if (form.get("name").isEmpty() || form.get("card").length() != 18) {
            answer = answer(400, "姓名或身份证号码有误");
        } else {
            LocalDate birth = LocalDate.parse(form.get("card").substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            int age = Period.between(birth, LocalDate.now()).getYears();
            answer = "{\"code\":200,\"message\":\"认证成功\",\"data\":{\"age\":" + age + ",\"count_open\":1,\"night_open_sign_out\":0,\"msg\":\""
                    + (age < 18 ? "未成年人游戏时间受限" : "") + "\",\"sign_out_msg\":\"" + (age < 18 ? "今日游戏时间已用完" : "") + "\"}}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String answer(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("SDK stand-in server: http://127.0.0.1:" + new SdkServer(Integer.parseInt(args[0])).port() + "/v1/");
    }
}
