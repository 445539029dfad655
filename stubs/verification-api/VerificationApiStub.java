// Stand-in for the verification API (selfie comparison and audit trail), which cannot be reached
// from here. Run it with: java stubs/verification-api/VerificationApiStub.java PORT
// It listens on 127.0.0.1 only; point VFYConfigSettings.apiBaseUrl at the URL it prints.
//   POST <base>SelfieCompare {"source": base64 image, "target": base64 image}
//        -> "failed" when either image is missing or does not decode, "true" when the two look
//           alike, else "false".
//   POST <base>Audit <event JSON> -> prints the event and answers its id, counting up from 1.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class VerificationApiStub {
    private static final String BASE = "/sandbox/";
    /** Mean difference per colour channel (0-255) under which two faces count as alike. */
    private static final double ALIKE_LIMIT = 32;
    private static final int SAMPLE = 16;
    private static final AtomicLong nextEventId = new AtomicLong(1);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE + "SelfieCompare", exchange -> answer(exchange, compare(body(exchange))));
        server.createContext(BASE + "Audit", exchange -> {
            String event = body(exchange);
            long id = nextEventId.getAndIncrement();
            System.out.println("AUDIT " + id + " " + event.replace('\n', ' '));
            answer(exchange, Long.toString(id));
        });
        server.start();
        System.out.println("Verification API stand-in listening on http://127.0.0.1:"
                + server.getAddress().getPort() + BASE);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String compare(String json) {
        BufferedImage source = image(json, "source");
        BufferedImage target = image(json, "target");
        if (source == null || target == null) {
            return "failed";
        }
        double difference = 0;
        for (int y = 0; y < SAMPLE; y++) {
            for (int x = 0; x < SAMPLE; x++) {
                int a = sample(source, x, y);
                int b = sample(target, x, y);
                for (int shift = 0; shift <= 16; shift += 8) {
                    difference += Math.abs(((a >> shift) & 0xFF) - ((b >> shift) & 0xFF));
                }
            }
        }
        return difference / (SAMPLE * SAMPLE * 3) < ALIKE_LIMIT ? "true" : "false";
    }

    /** The pixel at the centre of cell (x, y) of a SAMPLE x SAMPLE grid laid over the image. */
    private static int sample(BufferedImage image, int x, int y) {
        return image.getRGB((2 * x + 1) * image.getWidth() / (2 * SAMPLE), (2 * y + 1) * image.getHeight() / (2 * SAMPLE));
    }

    /** The image in the request's string field, or null. The field's text may hold line breaks. */
    private static BufferedImage image(String json, String field) {
        Matcher matcher = Pattern.compile("\"" + field + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!matcher.find()) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(matcher.group(1))));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
