/*
 * Stand-in for the app's backend and its music file host (servers that can't be had here): one small
 * HTTP server on this machine. It answers the settings endpoint (app_settings) from a JSON file,
 * builds Get_music_list from the mp3 files of a folder (one category per subfolder; durations read
 * with ffprobe; a missing folder answers 500) and serves those files for download. Runs and tests
 * reach it under the names api.example and music-assets.example through -Djdk.net.hosts.file
 * (tools/hosts).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class BackendStandIn {
    private static HttpServer server;

    private BackendStandIn() {
    }

    /**
     * Starts the server once, on port 80 of the address api.example names (tools/hosts); later calls
     * only change the files it serves. The files are kept in system properties, which every class
     * loader of this JVM shares, so a server started from another test sandbox serves them too.
     */
    public static synchronized void start(File settings, File music) throws IOException {
        System.setProperty("backend.settings", settings.getAbsolutePath());
        System.setProperty("backend.music", music.getAbsolutePath());
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 80), 0);
        } catch (BindException alreadyServing) {
            // Only a server this JVM started may answer; another process on the port would not
            // serve these files.
            if (System.getProperty("backend.started") == null) {
                throw alreadyServing;
            }
            return;
        }
        server.createContext("/", BackendStandIn::handle);
        server.start();
        System.setProperty("backend.started", "true");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File settingsFile = new File(System.getProperty("backend.settings"));
        File musicDir = new File(System.getProperty("backend.music"));
        try {
            if (path.equals("/app_settings")) {
                send(exchange, 200, Files.readAllBytes(settingsFile.toPath()), "application/json");
            } else if (path.equals("/Get_music_list")) {
                send(exchange, 200, musicList(musicDir).toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                File file = new File(musicDir, URLDecoder.decode(path, "UTF-8"));
                boolean inside = file.getCanonicalPath().startsWith(musicDir.getCanonicalPath() + File.separator);
                if (inside && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()), "audio/mpeg");
                } else {
                    send(exchange, 404, new byte[0], "text/plain");
                }
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    static JsonObject musicList(File musicDir) throws IOException {
        if (!musicDir.isDirectory()) {
            throw new FileNotFoundException("no music folder " + musicDir);  // answered with a 500
        }
        JsonArray categories = new JsonArray();
        File[] folders = musicDir.listFiles(File::isDirectory);
        Arrays.sort(folders == null ? new File[0] : folders);
        for (File folder : folders == null ? new File[0] : folders) {
            File[] songs = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".mp3"));
            Arrays.sort(songs);
            JsonArray list = new JsonArray();
            for (File song : songs) {
                JsonObject item = new JsonObject();
                item.addProperty("title", song.getName());
                item.addProperty("duration", duration(song));
                item.addProperty("assets", encode(folder.getName()) + "/" + encode(song.getName()));
                item.addProperty("assets_size", song.length());
                item.addProperty("type", "music");
                list.add(item);
            }
            JsonObject category = new JsonObject();
            category.addProperty("title", folder.getName());
            category.add("newmusic", list);
            categories.add(category);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("flag", true);
        answer.add("data", categories);
        return answer;
    }

    private static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    /** The track's length as mm:ss, read with the machine's ffprobe. */
    private static String duration(File song) throws IOException {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", song.getAbsolutePath()).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        int seconds;
        try {
            seconds = (int) Math.round(Double.parseDouble(out));
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone: java backend.BackendStandIn SETTINGS.json MUSIC_DIR */
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), new File(args[1]));
    }
}
