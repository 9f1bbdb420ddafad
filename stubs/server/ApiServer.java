// Stands in for the web APIs the app calls (Unsplash, ipstack, HERE weather): one loopback server
// answering from the small tables in stubs/server/data. Run: java stubs/server/ApiServer.java [port]
package server;

import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves Unsplash, ipstack and HERE weather style JSON from tab-separated tables that start()
 * loads into static lists before the server opens. Each request goes to handle(), which picks a
 * branch by path, and a NoSuchElementException from any branch becomes a 404 error body while any
 * other exception becomes a 400. The static tables are shared by every request, and calling
 * start() again reloads them.
 */
public class ApiServer {
  static List<String[]> photos, collections, ips, stations;

  public static void main(String[] args) throws IOException {
    System.out.println("ApiServer on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).getAddress());
  }

  /** Starts the server on 127.0.0.1:port; stop it with stop(0). */
  public static HttpServer start(int port) throws IOException {
    photos = tsv("photos.tsv");
    collections = tsv("collections.tsv");
    ips = tsv("ips.tsv");
    stations = tsv("stations.tsv");
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", ex -> {
      try {
        handle(ex);
      } catch (Exception e) {
        json(ex, e instanceof NoSuchElementException ? 404 : 400, "{\"errors\":[" + s(e.getMessage()) + "]}");
      }
    });
    server.start();
    return server;
  }

  static List<String[]> tsv(String name) throws IOException {
    List<String[]> rows = new ArrayList<>();
    for (String line : Files.readAllLines(Path.of(System.getProperty("stub.data", "stubs/server/data"), name)))
      if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t"));
    return rows;
  }

  static void handle(HttpExchange ex) throws Exception {
    String p = ex.getRequestURI().getPath(), id = p.replaceAll("^/unsplash/\\w+/(\\w+).*", "$1");
    Map<String, String> q = new HashMap<>();
    for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&"))
      q.put(URLDecoder.decode(kv.replaceAll("=.*", ""), UTF_8), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), UTF_8));
    String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/unsplash/";
    Function<String[], String> photo = r -> "{\"id\":" + s(r[0]) + ",\"width\":" + r[1] + ",\"height\":" + r[2]
        + ",\"description\":" + s(r[7]) + ",\"location\":{\"country\":" + s(r[5].equals("-") ? null : r[5])
        + "},\"urls\":{\"regular\":" + s(base + "img/" + r[0] + "?ixid=x&fm=png&w=1080") + "},\"user\":{\"name\":" + s(r[4]) + "}}";
    if (p.matches("/unsplash/img/\\w+")) {
      // Unlike Unsplash, which serves the real photo, this returns a PNG filled with one colour
      // from the photo's row, w wide (clamped to 1..4096) and w*9/16 high, so w=1080 gives
      // 1080x607.
      int w = Math.max(1, Math.min(4096, num(q, "w", 1080))), h = Math.max(1, w * 9 / 16);
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      int[] px = new int[w * h];
      Arrays.fill(px, Integer.parseInt(find(photos, id)[3], 16));
      img.setRGB(0, 0, w, h, px, 0, w);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(img, "png", out);
      send(ex, 200, "image/png", out.toByteArray());
    } else if (p.startsWith("/unsplash/") && !String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).startsWith("Client-ID ")) {
      json(ex, 401, "{\"errors\":[\"OAuth error: The access token is invalid\"]}");
    } else if (p.equals("/unsplash/photos/random")) {
      List<String[]> l = filter(q);
      Collections.shuffle(l);
      if (l.isEmpty()) throw new NoSuchElementException("No photos found.");
      json(ex, 200, !q.containsKey("count") ? photo.apply(l.get(0))
          : array(l.subList(0, Math.min(l.size(), Math.min(30, num(q, "count", 1)))), photo));
    } else if (p.matches("/unsplash/collections/\\d+/photos")) {
      q.put("collections", find(collections, id)[0]);
      json(ex, 200, array(page(filter(q), q), photo));
    } else if (p.equals("/unsplash/search/photos") && q.containsKey("query")) {
      List<String[]> l = filter(q);
      int pp = Math.min(30, num(q, "per_page", 10));
      json(ex, 200, "{\"total\":" + l.size() + ",\"total_pages\":" + (l.size() + pp - 1) / pp + ",\"results\":" + array(page(l, q), photo) + "}");
    } else if (p.matches("/unsplash/users/\\w+/collections")) {
      List<String[]> l = collections.stream().filter(c -> c[1].equals(id)).collect(Collectors.toList());
      json(ex, 200, array(page(l, q), c -> "{\"id\":" + c[0] + ",\"title\":" + s(c[3]) + ",\"total_photos\":" + c[2] + "}"));
    } else if (p.equals("/ipstack/check")) {
      if (q.getOrDefault("access_key", "").isEmpty()) throw new IllegalArgumentException("missing_access_key");
      InetAddress a = ex.getRemoteAddress().getAddress();
      String[] r = new String[9];
      // The first row whose CIDR range holds the caller's address wins, and with no match every
      // field is null, rather than a lookup of the real address.
      for (String[] row : ips) if (r[0] == null && in(row[0], a)) r = row;
      String[] f = {"country_code", "country_name", "region_code", "region_name", "city", "zip", "latitude", "longitude"};
      StringBuilder b = new StringBuilder("{\"ip\":" + s(a.getHostAddress()));
      for (int i = 0; i < f.length; i++) b.append(",\"" + f[i] + "\":" + (i < 6 ? s(r[i + 1]) : r[i + 1]));
      json(ex, 200, b + "}");
    } else if (p.equals("/here/weather/1.0/report.json") && "observation".equals(q.get("product"))) {
      if (q.get("app_id") == null || q.get("app_code") == null) throw new IllegalArgumentException("app_id, app_code");
      double la = Double.parseDouble(q.get("latitude")), lo = Double.parseDouble(q.get("longitude"));
      // Reports the stored reading of the nearest table station instead of live observations.
      String[] st = Collections.min(stations, Comparator.comparingDouble(r -> km(la, lo, r)));
      boolean metric = !"false".equals(q.get("metric"));
      double t = metric ? Double.parseDouble(st[4]) : Double.parseDouble(st[4]) * 1.8 + 32;
      json(ex, 200, String.format(Locale.ROOT, "{\"observations\":{\"location\":[{\"observation\":[{\"temperature\":\"%.2f\","
          + "\"iconName\":%s,\"description\":%s,\"skyDescription\":%s,\"humidity\":\"%s\"}],\"city\":%s,\"country\":%s,"
          + "\"latitude\":%s,\"longitude\":%s,\"distance\":%.2f}]},\"feedCreation\":\"%s\",\"metric\":%b}",
          t, s(st[5]), s(st[6]), s(st[7]), st[8], s(st[0]), s(st[1]), st[2], st[3], km(la, lo, st), java.time.Instant.now(), metric));
    } else {
      throw new NoSuchElementException("Not found: " + p);
    }
  }

  /** Photos in any of the collections asked for, of the orientation asked for, with every query word. */
  static List<String[]> filter(Map<String, String> q) {
    List<String> cs = q.get("collections") == null ? null : List.of(q.get("collections").split(","));
    String words = q.getOrDefault("query", "").toLowerCase().trim();
    return photos.stream().filter(r -> {
      int w = Integer.parseInt(r[1]), h = Integer.parseInt(r[2]);
      String o = w > h ? "landscape" : w < h ? "portrait" : "squarish";
      return (cs == null || !Collections.disjoint(cs, List.of(r[6].split(","))))
          && q.getOrDefault("orientation", o).equals(o)
          && (words.isEmpty() || List.of(r[7].split(" ")).containsAll(List.of(words.split("\\s+"))));
    }).collect(Collectors.toList());
  }

  static <T> List<T> page(List<T> l, Map<String, String> q) {
    int pp = Math.min(30, num(q, "per_page", 10)), from = Math.min(l.size(), (Math.max(1, num(q, "page", 1)) - 1) * pp);
    return l.subList(from, Math.min(l.size(), from + pp));
  }

  static String[] find(List<String[]> rows, String id) {
    return rows.stream().filter(r -> r[0].equals(id)).findFirst().orElseThrow(() -> new NoSuchElementException(id));
  }

  static boolean in(String cidr, InetAddress a) throws IOException {
    String[] c = cidr.split("/");
    byte[] n = a.getAddress(), b = InetAddress.getByName(c[0]).getAddress();
    int bits = c.length > 1 ? Integer.parseInt(c[1]) : b.length * 8;
    for (int i = 0; i < bits && n.length == b.length; i++) if (((n[i / 8] ^ b[i / 8]) >> (7 - i % 8) & 1) != 0) return false;
    return n.length == b.length;
  }

  static double km(double la, double lo, String[] st) {
    double a = Math.toRadians(la), b = Math.toRadians(Double.parseDouble(st[2])), d = Math.toRadians(Double.parseDouble(st[3]) - lo);
    return 6371 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d)));
  }

  static int num(Map<String, String> q, String key, int def) {
    return q.containsKey(key) ? Integer.parseInt(q.get(key)) : def;
  }

  static String array(List<String[]> rows, Function<String[], String> f) {
    return rows.stream().map(f).collect(Collectors.joining(",", "[", "]"));
  }

  static String s(String v) {
    return v == null ? "null" : "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  static void json(HttpExchange ex, int code, String body) throws IOException {
    send(ex, code, "application/json", body.getBytes(UTF_8));
  }

  static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }
}
