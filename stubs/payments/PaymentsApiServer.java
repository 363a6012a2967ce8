/*
 * Stand-in for the council's payments API, which can't be had here: a small HTTPS server on
 * 127.0.0.1:443 that answers the app's three POST calls (parse/, commision/, pay/) from what each
 * request holds. Its key is the keystore named by javax.net.ssl.trustStore, the same file the
 * app's JVM trusts; a hosts file points the API's host name at this machine.
 * Run it alone with its main, or call start() and stop() from the tests.
 */
package payments;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.UnaryOperator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PaymentsApiServer {

    static final String BASE_PATH = "/api/v1/organismos/";

    /** Barcode prefixes: a receipt has 46 digits, a self-assessment 37. */
    static final String RECEIPT_PREFIX = "90502";
    static final String SELF_ASSESSMENT_PREFIX = "90521";
    static final int RECEIPT_LENGTH = 46;
    static final int SELF_ASSESSMENT_LENGTH = 37;

    /** The commission is 0.5 % of the amount, at least 0,30 €; both in hundredths. */
    static final long COMMISSION_PER_THOUSAND = 5;
    static final long COMMISSION_MINIMUM = 30;

    private static final AtomicInteger payments = new AtomicInteger();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Payments API replacement on https://127.0.0.1:443" + BASE_PATH);
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        handle("parse/", PaymentsApiServer::parse);
        handle("commision/", PaymentsApiServer::commission);
        handle("pay/", PaymentsApiServer::pay);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(String method, UnaryOperator<JsonObject> answer) {
        server.createContext(BASE_PATH + method, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            send(exchange, answer.apply(JsonParser.parseString(body).getAsJsonObject()));
        });
    }

    private static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decodes a receipt or self-assessment barcode into its fields. */
    static JsonObject parse(JsonObject request) {
        String code = text(request, "barcode");
        if (!code.matches("\\d+")) {
            return refusal(null, "El código de barras solo puede contener dígitos");
        }
        String prefix = code.substring(0, Math.min(5, code.length()));
        boolean receipt = prefix.equals(RECEIPT_PREFIX);
        if (!receipt && !prefix.equals(SELF_ASSESSMENT_PREFIX)) {
            return refusal(null, "Prefijo " + prefix + " desconocido: se espera " + RECEIPT_PREFIX
                    + " (recibo) o " + SELF_ASSESSMENT_PREFIX + " (autoliquidación)");
        }
        int length = receipt ? RECEIPT_LENGTH : SELF_ASSESSMENT_LENGTH;
        if (code.length() != length) {
            return refusal(null, "Un código " + prefix + " tiene " + length + " dígitos y este tiene " + code.length());
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("es_autoliquidacion", !receipt);
        answer.addProperty("emisora", code.substring(5, 11));
        answer.addProperty("sufijo", code.substring(11, 14));
        // A receipt's 12-digit reference is followed by its identification; a justificante has 13.
        answer.addProperty("referencia_justificante", code.substring(14, receipt ? 26 : 27));
        if (receipt) {
            answer.addProperty("identificacion", code.substring(26, 36));
        }
        answer.addProperty("importe", String.valueOf(Long.parseLong(code.substring(length - 10))));
        return answer;
    }

    /** Works out the commission for a card payment of the given amount. */
    static JsonObject commission(JsonObject request) {
        if (!text(request, "tarjeta").matches("\\d{16}")) {
            return refusal(null, "La tarjeta debe tener 16 dígitos");
        }
        long amount = hundredths(text(request, "importe"));
        if (amount <= 0) {
            return refusal(null, "El importe debe ser un número positivo de céntimos");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("comision", String.valueOf(
                Math.max(COMMISSION_MINIMUM, (amount * COMMISSION_PER_THOUSAND + 500) / 1000)));
        return answer;
    }

    /** Takes a payment when it holds all a payment needs, and gives it a new reference. */
    static JsonObject pay(JsonObject request) {
        String tipo = text(request, "tipo");
        if (!(tipo.equals("R") && !text(request, "id_cobro").isEmpty() && !text(request, "ref_cobro").isEmpty())
                && !(tipo.equals("A") && !text(request, "justificante").isEmpty())) {
            return refusal("E01", "Faltan los datos del recibo o de la autoliquidación");
        }
        if (text(request, "emisora").isEmpty()) {
            return refusal("E02", "Falta la emisora");
        }
        if (hundredths(text(request, "importe")) <= 0) {
            return refusal("E03", "El importe no es válido");
        }
        String card = text(request, "tarjeta");
        if (!card.matches("\\d{16}") || !passesLuhn(card)) {
            return refusal("E04", "El número de tarjeta no es válido");
        }
        String expiry = text(request, "fecha_caducidad_tarjeta");
        if (!expiry.matches("(0[1-9]|1[0-2])\\d\\d") || YearMonth.of(2000 + Integer.parseInt(expiry.substring(2)),
                Integer.parseInt(expiry.substring(0, 2))).isBefore(YearMonth.now())) {
            return refusal("E05", "La tarjeta está caducada o su fecha de caducidad no es válida");
        }
        if (!text(request, "cvv").matches("\\d{3}")) {
            return refusal("E06", "El CVV debe tener 3 dígitos");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("referencia", String.format("%1$tY%1$tm%1$td%2$06d", LocalDate.now(), payments.incrementAndGet()));
        return answer;
    }

    private static boolean passesLuhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** A whole number of hundredths, or -1 when the text is not one. */
    private static long hundredths(String amount) {
        return amount.matches("\\d{1,15}") ? Long.parseLong(amount) : -1;
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    private static JsonObject refusal(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", false);
        if (code != null) {
            answer.addProperty("codigo_error", code);
        }
        answer.addProperty("mensaje_error", message);
        return answer;
    }
}
