/* Stand-in for the app's remote certificate API: a small loopback HTTP server keeping per-user state in memory. */
package certificateserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Serves four routes on a loopback HTTP server run by a cached thread pool. Progress sync stores
 * each posted language item by user and language id. Status reports, in this order, an existing
 * certificate, an unfinished course, or whether quizStatus is 1. Create draws the name, course and
 * date into a PNG and a PDF and records both. The /files/ route returns those bytes. Methods
 * touching the shared maps synchronize on the server. A certificate id is half the stored file
 * count plus one, so the first is 1 and the second 2. Requests that throw get 400, unknown routes
 * or files get 404, and any reply with a body gets 200.
 */
public class CertificateServer {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;
    // userId -> languageId -> last synced language item
    private final Map<String, Map<Integer, JsonObject>> progress = new HashMap<>();
    // "userId/languageId" -> certificate id; files: "<id>.png" / "<id>.pdf" -> bytes
    private final Map<String, String> certificates = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private CertificateServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static CertificateServer start(int port) {
        try {
            return new CertificateServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String type = "application/json";
        byte[] body = null;
        int code = 404;
        try {
            if (route.equals("GET /certificate/status")) {
                body = status(exchange.getRequestURI().getQuery());
            } else if (route.equals("POST /progress/sync")) {
                body = sync(read(exchange));
            } else if (route.equals("POST /certificate/create")) {
                body = create(read(exchange).getAsJsonObject("data"));
            } else if (route.startsWith("GET /files/")) {
                synchronized (this) {
                    body = files.get(route.substring(11));
                }
                type = route.endsWith(".png") ? "image/png" : "application/pdf";
            }
        } catch (RuntimeException e) {
            code = 400; // malformed or incomplete request
        }
        if (body != null) {
            code = 200;
        } else {
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized byte[] status(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            params.put(pair.replaceAll("=.*", ""), pair.replaceAll("^[^=]*=?", ""));
        }
        String user = params.get("userId");
        int language = Integer.parseInt(params.get("languageId"));
        String id = certificates.get(user + "/" + language);
        JsonObject item = progress.getOrDefault(user, new HashMap<>()).get(language);
        JsonObject out = new JsonObject();
        JsonArray data = new JsonArray();
        if (id != null) {
            out.addProperty("reason", "certificate_already_created");
            data.add(links(id, "certImgLink", "certPDFLink"));
        } else if (item == null || !"1".equals(String.valueOf(item.get("courseCompleted")))) {
            out.addProperty("reason", "course_not_completed");
        } else {
            out.addProperty("reason", "1".equals(params.get("quizStatus")) ? "certificate_not_created" : "quiz_not_completed");
        }
        out.add("data", data);
        return bytes(out);
    }

    private synchronized byte[] sync(JsonObject request) {
        Map<Integer, JsonObject> items = progress.computeIfAbsent(request.get("userId").getAsString(), k -> new HashMap<>());
        for (JsonElement item : request.getAsJsonArray("language")) {
            items.put(item.getAsJsonObject().get("languageId").getAsInt(), item.getAsJsonObject());
        }
        JsonObject data = new JsonObject();
        data.addProperty("updated_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonObject out = new JsonObject();
        out.addProperty("message", "SUCCESS");
        out.add("data", data);
        return bytes(out);
    }

    private synchronized byte[] create(JsonObject data) throws IOException {
        String user = data.get("userId").getAsString();
        int language = data.get("languageId").getAsInt();
        String id = String.valueOf(files.size() / 2 + 1);
        String[] lines = {"Certificate of Completion", text(data, "name"), "Course " + language, text(data, "date")};
        // Image
        BufferedImage image = new BufferedImage(800, 560, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 560);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SERIF, Font.BOLD, 32));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 80, 140 + 100 * i);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // PDF
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 24);
                content.newLineAtOffset(72, 680);
                for (String line : lines) {
                    content.showText(line.replaceAll("[^ -~]", "?")); // Helvetica here is ASCII only
                    content.newLineAtOffset(0, -48);
                }
                content.endText();
            }
            document.save(pdf);
        }
        files.put(id + ".png", png.toByteArray());
        files.put(id + ".pdf", pdf.toByteArray());
        certificates.put(user + "/" + language, id);
        return bytes(links(id, "certimagelink", "certpdflink"));
    }

    private JsonObject links(String id, String imageKey, String pdfKey) {
        JsonObject links = new JsonObject();
        links.addProperty(imageKey, url() + "files/" + id + ".png");
        links.addProperty(pdfKey, url() + "files/" + id + ".pdf");
        return links;
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static byte[] bytes(JsonObject object) {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }
}
