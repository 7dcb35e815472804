// A stand-in for the app's wallpaper CDN: an HTTP server on this machine that answers each .jpg path
// with a placeholder wallpaper, one solid colour taken from the path. Reach it through the JVM's
// http.proxyHost and http.proxyPort settings.
package cdn;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WallpaperCdn {

  /** The size of a full wallpaper, portrait. */
  public static final int FULL_WIDTH = 480, FULL_HEIGHT = 800;
  private static final Pattern THUMBNAIL_QUERY = Pattern.compile("imageView2/1/w/(\\d+)/h/(\\d+)");

  private final HttpServer server;

  private WallpaperCdn(HttpServer server) {
    this.server = server;
  }

  /** Starts the server on a free loopback port. */
  public static WallpaperCdn start() throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        answer(exchange);
      }
    });
    server.start();
    return new WallpaperCdn(server);
  }

  public int port() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** The colour of the wallpaper at this path, the same on every call. */
  public static int color(String path) {
    return path.hashCode() & 0xffffff;
  }

  private static void answer(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String query = exchange.getRequestURI().getQuery();
    Matcher thumbnail = THUMBNAIL_QUERY.matcher(query == null ? "" : query);
    if (!exchange.getRequestMethod().equals("GET") || path == null || !path.endsWith(".jpg")
            || (query != null && !thumbnail.matches())) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    int width = query == null ? FULL_WIDTH : Integer.parseInt(thumbnail.group(1));
    int height = query == null ? FULL_HEIGHT : Integer.parseInt(thumbnail.group(2));
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(new Color(color(path)));
    graphics.fillRect(0, 0, width, height);
    graphics.dispose();
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    ImageIO.write(image, "jpg", jpeg);
    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
    exchange.sendResponseHeaders(200, jpeg.size());
    try (OutputStream body = exchange.getResponseBody()) {
      jpeg.writeTo(body);
    }
  }
}
