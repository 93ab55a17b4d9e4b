/*
 * Stand-in for the company's services, which can't be had here. It serves on this machine only:
 * https on port 18443 (version check and login, with the self-signed stubs/localhost.p12) and
 * http on port 18080 (promotions, SKU details, payment confirmation, images, the web pages and the
 * payment API that assets/test.html and test2.html call). Every answer is worked out from the
 * request and stubs/backend-data.xml.
 *
 * In-process: BackendServer.start(). Standalone: see README.md.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Answers the app's service, page and payment calls from a local HTTPS and HTTP server, working
 * each reply out of the request and the XML data file that start parses. Most handlers merge the
 * query and the URL-encoded body into one map, pass it to a service method, and wrap the result as
 * XML, HTML or JSON through send, which also records lastMethod. Most service calls check
 * AES-encrypted credentials against the data file after decrypt. paymentPage registers a new order
 * in dueByOrder, and payOrder lowers its balance only for a token that the token endpoint issued.
 */
public final class BackendServer {

    public static final int HTTPS_PORT = 18443;
    public static final int HTTP_PORT = 18080;
    public static final String HTTP_BASE = "http://localhost:" + HTTP_PORT;

    private static HttpServer http;
    private static HttpsServer https;
    private static Document data;
    /** The version the check reports; the data file gives its first value. */
    private static volatile String currentVersion;

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Amount still due by order number, for orders the payment page put up. */
    private static final Map<String, Double> dueByOrder = new ConcurrentHashMap<>();
    private static final AtomicInteger orderSequence = new AtomicInteger(5000);
    /** The method of the latest request answered, GET or POST. */
    public static volatile String lastMethod;

    private BackendServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub backend: https://localhost:" + HTTPS_PORT + " and " + HTTP_BASE + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    /** Starts both servers once; later calls do nothing while they run. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        File stubs = new File("stubs");
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(stubs, "backend-data.xml"));
        if (currentVersion == null) {
            currentVersion = data.getDocumentElement().getAttribute("currentVersion");
        }

        https = HttpsServer.create(new InetSocketAddress("localhost", HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(stubs, "localhost.p12"))));
        https.createContext("/service/checkMobileApplicationVersion", exchange -> reply(exchange, checkVersion(form(exchange))));
        https.createContext("/service/login", exchange -> reply(exchange, login(form(exchange))));

        http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 0);
        http.createContext("/service/promotion", exchange -> reply(exchange, promotion(form(exchange))));
        http.createContext("/service/promotionDetails", exchange -> reply(exchange, promotionDetails(form(exchange))));
        http.createContext("/service/confirmMposPayment", exchange -> reply(exchange, confirmPayment(form(exchange))));
        http.createContext("/images/", BackendServer::image);
        http.createContext("/forgotpassword", exchange -> page(exchange, forgotPassword(form(exchange))));
        http.createContext("/timeout", exchange -> page(exchange, "<p>Your session has timed out.</p>"));
        http.createContext("/menuFull2018", exchange -> page(exchange, paymentPage()));
        http.createContext("/checkout/multi/hop/mpos", exchange -> page(exchange, checkoutPage(query(exchange))));
        http.createContext("/api/token", exchange -> json(exchange, token(form(exchange))));
        http.createContext("/api/order", exchange -> json(exchange, payOrder(form(exchange))));
        https.start();
        http.start();
    }

    /** Stops both servers, so that calls to them fail until the next start. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    /** Sets the app version that the version check reports as current. */
    public static void setCurrentVersion(String version) {
        currentVersion = version;
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // ---- services -------------------------------------------------------------------------

    private static String checkVersion(Map<String, String> form) {
        Map<String, String> answer = new LinkedHashMap<>();
        if (!isService(decrypt(form.get("userEncrypt")), decrypt(form.get("pwdEncrypt")))) {
            answer.put("replyCode", "401");
            answer.put("replyMessage", "Unknown service user");
            return xml(answer, "");
        }
        answer.put("replyCode", "000");
        answer.put("replyMessage", currentVersion.equals(form.get("appVersion")) ? "Up to date" : "Version " + currentVersion + " is available");
        answer.put("appName", form.getOrDefault("appName", ""));
        answer.put("appVersion", form.getOrDefault("appVersion", ""));
        answer.put("currVersion", currentVersion);
        return xml(answer, "");
    }

    private static String login(Map<String, String> form) {
        Map<String, String> answer = new LinkedHashMap<>();
        Element account = account(decrypt(form.get("encUsername")));
        boolean serviceOk = isService(form.get("authUser"), form.get("authPwd"));
        boolean passwordOk = account != null && account.getAttribute("password").equals(decrypt(form.get("encPassword")));
        answer.put("reasonCode", serviceOk && passwordOk ? "A" : "F");
        answer.put("replymessage", !serviceOk ? "Unknown service user" : passwordOk ? "Welcome " + account.getAttribute("user") : "Wrong user name or password");
        answer.put("requestType", form.getOrDefault("requestType", ""));
        return xml(answer, "");
    }

    private static String promotion(Map<String, String> form) {
        Map<String, String> answer = new LinkedHashMap<>();
        String code = form.getOrDefault("qrcode", "");
        answer.put("qrcode", code);
        if (!isService(decrypt(form.get("userEncrypt")), decrypt(form.get("pwdEncrypt")))) {
            answer.put("replyCode", "401");
            answer.put("replyMessage", "Unknown service user");
            return xml(answer, "");
        }
        Element promotion = find("promotion", code);
        Element sku = find("sku", code);
        StringBuilder items = new StringBuilder();
        if (promotion != null) {
            answer.put("content", imageUrl(promotion.getAttribute("image")));
            answer.put("orderType", "N");
            answer.put("promotionDescription", promotion.getAttribute("description"));
            answer.put("promotionNo", promotion.getAttribute("promotionNo"));
            answer.put("promotionStartValue", promotion.getAttribute("startValue"));
            answer.put("promotionType", "P");
            answer.put("qcType", promotion.getAttribute("qcType"));
            answer.put("replyCode", "000");
            answer.put("replyMessage", "Found");
            answer.put("status", promotion.getAttribute("status"));
            answer.put("statusDescription", statusDescription(promotion.getAttribute("status")));
            NodeList list = promotion.getElementsByTagName("item");
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                Map<String, String> fields = itemFields(item);
                fields.put("qualificationQuantity", item.getAttribute("quantity"));
                fields.put("qualificationItemType", item.getAttribute("group"));
                items.append(xmlElement("promotionItems", fields, ""));
            }
        } else if (sku != null) {
            answer.put("promotionDescription", sku.getAttribute("name"));
            answer.put("qcType", "SKU");
            answer.put("replyCode", "000");
            answer.put("replyMessage", "Found");
            answer.put("status", "3");
            answer.put("statusDescription", statusDescription("3"));
        } else {
            answer.put("replyCode", "404");
            answer.put("replyMessage", "No promotion for code " + code);
            answer.put("status", "0");
        }
        return xml(answer, items.toString());
    }

    private static String promotionDetails(Map<String, String> form) {
        Map<String, String> answer = new LinkedHashMap<>();
        String code = form.getOrDefault("itemCode", "");
        answer.put("itemCode", code);
        Element sku = find("sku", code);
        if (sku == null || !isService(decrypt(form.get("userEncrypt")), decrypt(form.get("pwdEncrypt")))) {
            answer.put("replyCode", "404");
            answer.put("replyMessage", "No product for item " + code);
            return xml(answer, "");
        }
        NodeList list = sku.getElementsByTagName("item");
        answer.put("itemGroup", sku.getAttribute("group"));
        answer.put("productGroup", String.valueOf(list.getLength() > 1));
        answer.put("groupName", sku.getAttribute("name"));
        answer.put("groupStatus", sku.getAttribute("status"));
        answer.put("groupStatusDesc", statusDescription(sku.getAttribute("status")));
        answer.put("groupImage", imageUrl(sku.getAttribute("image")));
        answer.put("replyCode", "000");
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < list.getLength(); i++) {
            items.append(xmlElement("productItems", itemFields((Element) list.item(i)), ""));
        }
        return xml(answer, items.toString());
    }

    private static String confirmPayment(Map<String, String> form) {
        Map<String, String> answer = new LinkedHashMap<>();
        String orderNo = form.getOrDefault("orderNo", "");
        if (!isService(decrypt(form.get("userEncrypt")), decrypt(form.get("pwdEncrypt")))) {
            answer.put("replyCode", "401");
            answer.put("replyMessage", "Unknown service user");
        } else if (orderNo.isEmpty() || parseAmount(form.get("amount")) == null) {
            answer.put("replyCode", "400");
            answer.put("replyMessage", "Order number and amount are needed");
        } else {
            answer.put("replyCode", "000");
            answer.put("replyMessage", String.format(Locale.US, "Payment of %.2f for order %s confirmed (%s)",
                    parseAmount(form.get("amount")), orderNo, form.getOrDefault("transAuthCode", "")));
        }
        return xml(answer, "");
    }

    // ---- pages and the payment API -----------------------------------------------------------

    private static String forgotPassword(Map<String, String> form) {
        String user = form.get("user");
        if (user == null) {
            return "<form method=\"post\"><input name=\"user\"><button>Send a new password</button></form>";
        }
        Element account = account(user);
        return account == null ? "<p>No member " + escape(user) + ".</p>"
                : "<p>A new password was sent to " + escape(account.getAttribute("email")) + ".</p>";
    }

    /** Puts up a new order for the menu's account, with its checkout link. */
    private static String paymentPage() {
        Element menu = (Element) data.getElementsByTagName("menu").item(0);
        Element account = account(menu.getAttribute("account"));
        String orderNo = "SO" + orderSequence.incrementAndGet();
        String amount = menu.getAttribute("amount");
        dueByOrder.put(orderNo, parseAmount(amount));
        String reference = UUID.randomUUID().toString().substring(0, 8);
        String link = "/checkout/multi/hop/mpos?amount=" + amount + "&mid=" + menu.getAttribute("mid")
                + "&currency=" + menu.getAttribute("currency") + "&transaction_type=sale&requested_amount=" + amount
                + "&timestamp=" + System.currentTimeMillis() / 1000 + "&tpi_reference_no=" + reference
                + "&order=" + orderNo + "_" + reference + "&consumer_id=" + account.getAttribute("user")
                + "&verified=1&partyId=" + account.getAttribute("partyId") + "&email=" + account.getAttribute("email")
                + "&phone=" + account.getAttribute("phone");
        return "<h1>Order " + orderNo + "</h1><p>Amount due: " + amount + "</p><a id=\"pay\" href=\"" + link.replace("&", "&amp;") + "\">Pay by card</a>";
    }

    private static String checkoutPage(Map<String, String> query) {
        return "<p>Paying " + escape(query.getOrDefault("requested_amount", "")) + " for order "
                + escape(query.getOrDefault("order", "")) + " on the card terminal.</p>";
    }

    private static String token(Map<String, String> form) {
        NodeList clients = data.getElementsByTagName("client");
        for (int i = 0; i < clients.getLength(); i++) {
            Element client = (Element) clients.item(i);
            if (client.getAttribute("id").equals(form.get("client_id")) && client.getAttribute("secret").equals(form.get("client_secret"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                return "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\"}";
            }
        }
        return "{\"error\":\"invalid_client\"}";
    }

    private static String payOrder(Map<String, String> form) {
        if (!tokens.contains(form.getOrDefault("access_token", ""))) {
            return "{\"error\":\"invalid_token\"}";
        }
        String orderNo = form.getOrDefault("orderNumber", "");
        Double due = dueByOrder.get(orderNo);
        Double paid = parseAmount(form.get("amount"));
        if (due == null || paid == null) {
            return "{\"error\":\"unknown_order\"}";
        }
        double balance = due - paid;
        dueByOrder.put(orderNo, balance);
        return String.format(Locale.US, "{\"orderNumber\":\"%s\",\"approvalCode\":\"%s\",\"balanceAmount\":\"%.2f\"}",
                orderNo, form.getOrDefault("approvalCode", ""), balance);
    }

    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst("^/images/", "").replaceFirst("\\.png$", "");
        Element image = find("image", name, "name");
        if (image == null) {
            send(exchange, 404, "text/plain", "No image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(image.getAttribute("color")).getRGB();
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    // ---- data ---------------------------------------------------------------------------------

    private static boolean isService(String user, String password) {
        NodeList services = data.getElementsByTagName("service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            if (service.getAttribute("user").equals(user) && service.getAttribute("password").equals(password)) {
                return true;
            }
        }
        return false;
    }

    private static Element account(String user) {
        return find("account", user, "user");
    }

    private static Element find(String tag, String code) {
        return find(tag, code, "code");
    }

    private static Element find(String tag, String value, String attribute) {
        NodeList list = data.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            Element element = (Element) list.item(i);
            if (element.getAttribute(attribute).equals(value)) {
                return element;
            }
        }
        return null;
    }

    private static Map<String, String> itemFields(Element item) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("item", item.getAttribute("id"));
        fields.put("itemDescription", item.getAttribute("description"));
        fields.put("itemImage", imageUrl(item.getAttribute("image")));
        fields.put("pv", item.getAttribute("pv"));
        fields.put("bv", item.getAttribute("bv"));
        fields.put("memberPrice", item.getAttribute("memberPrice"));
        fields.put("originalPrice", item.getAttribute("originalPrice"));
        return fields;
    }

    private static String imageUrl(String name) {
        return name.isEmpty() ? "" : HTTP_BASE + "/images/" + name + ".png";
    }

    private static String statusDescription(String status) {
        switch (status) {
            case "1": return "Available";
            case "2": return "Not on sale";
            case "3": return "Product";
            case "4": return "Ended";
            default: return "Not available";
        }
    }

    /** Decrypts what utils.AESEncrypter made: Base64 of a 16-byte IV and the AES/CBC text. */
    private static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] message = Base64.getDecoder().decode(value);
            byte[] key = data.getElementsByTagName("aesKey").item(0).getTextContent().trim().getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(message, 0, 16));
            return new String(cipher.doFinal(message, 16, message.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Double parseAmount(String value) {
        try {
            return Double.valueOf(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = query(exchange);
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        return form;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parse(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
                values.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String xml(Map<String, String> fields, String children) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + xmlElement("return", fields, children) + "</response>";
    }

    private static String xmlElement(String name, Map<String, String> fields, String children) {
        StringBuilder xml = new StringBuilder("<" + name + ">");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
                    .append("</").append(field.getKey()).append('>');
        }
        return xml.append(children).append("</").append(name).append('>').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        lastMethod = exchange.getRequestMethod();
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
