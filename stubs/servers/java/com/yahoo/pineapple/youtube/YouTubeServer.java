/*
 * Imitates the YouTube Data API search and videos endpoints and the suggestion service, all
 * answered from one in-memory catalogue that addVideo fills. Every context goes through handle,
 * which parses the query and checks the key on the two API paths. It then records q when present
 * and builds the JSON answer while holding the instance lock, so addVideo, queries and the answers
 * never interleave.
 */
package com.yahoo.pineapple.youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Local stand-in for the two services the video search calls (base URLs in the string resources
 * youtube_data_api_url and search_suggestions_url):
 * <ul>
 * <li>the YouTube Data API v3: {@code GET /youtube/v3/search?q=..} answers the ids of the catalogue
 * videos whose title holds every word of q, {@code GET /youtube/v3/videos?id=a,b} the details
 * (snippet title and thumbnails, contentDetails duration) of those ids, and
 * {@code GET /youtube/v3/videos?chart=mostPopular} every video of the catalogue, most viewed first;
 * the key parameter must be the one given to start;</li>
 * <li>the search suggestions service: {@code GET /complete/search?q=..} answers
 * {@code ["q", [suggestions]]}, the suggestions being the catalogue titles that start with q, or
 * else hold it.</li>
 * </ul>
 * The catalogue is what the test or the start puts in with {@link #addVideo}.
 * <p>
 * Run: {@code YouTubeServer.start(4081, "local-youtube-key")} (the port and key in the resources).
 */
public class YouTubeServer {
    public static final int PORT = 4081;

    private static final class CatalogueVideo {
        final String id;
        final String title;
        final String duration;
        final long views;

        CatalogueVideo(String id, String title, String duration, long views) {
            this.id = id;
            this.title = title;
            this.duration = duration;
            this.views = views;
        }
    }

    private final HttpServer server;
    private final String key;
    private final Map<String, CatalogueVideo> catalogue = new LinkedHashMap<>();
    private final List<String> queries = new ArrayList<>();

    private YouTubeServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/youtube/v3/search", exchange -> handle(exchange, true, this::search));
        server.createContext("/youtube/v3/videos", exchange -> handle(exchange, true, this::videos));
        server.createContext("/complete/search", exchange -> handle(exchange, false, this::suggestions));
        server.start();
    }

    public static YouTubeServer start(int port, String key) throws IOException {
        return new YouTubeServer(port, key);
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts a video into the catalogue; duration is ISO-8601 (PT4M13S). */
    public synchronized void addVideo(String id, String title, String duration, long views) {
        catalogue.put(id, new CatalogueVideo(id, title, duration, views));
    }

    /** The q of every search and suggestion request received, in order. */
    public synchronized List<String> queries() {
        return new ArrayList<>(queries);
    }

    private interface Answer {
        String answer(Map<String, String> query) throws JSONException;
    }

    private void handle(HttpExchange exchange, boolean keyed, Answer answer) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body;
        if (keyed && !key.equals(query.get("key"))) {
            status = 403;
            body = "{\"error\":{\"code\":403,\"message\":\"bad key\"}}";
        } else {
            synchronized (this) {
                if (query.containsKey("q")) {
                    queries.add(query.get("q"));
                }
                try {
                    body = answer.answer(query);
                } catch (JSONException e) {
                    status = 500;
                    body = e.toString();
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Unlike the real search.list, this ignores the part parameter and gives each item only its
     * id, with no snippet, pageInfo or page token. maxResults also defaults to 50 here rather than
     * the API's 5.
     */
    private String search(Map<String, String> query) throws JSONException {
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.US).trim().split("\\s+");
        JSONArray items = new JSONArray();
        int max = Integer.parseInt(query.getOrDefault("maxResults", "50"));
        for (CatalogueVideo video : catalogue.values()) {
            String title = video.title.toLowerCase(Locale.US);
            boolean all = true;
            for (String word : words) {
                all &= title.contains(word);
            }
            if (all && items.length() < max) {
                items.put(new JSONObject().put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.id)));
            }
        }
        return new JSONObject().put("kind", "youtube#searchListResponse").put("items", items).toString();
    }

    private String videos(Map<String, String> query) throws JSONException {
        List<CatalogueVideo> videos = new ArrayList<>();
        if ("mostPopular".equals(query.get("chart"))) {
            videos.addAll(catalogue.values());
            videos.sort((a, b) -> Long.compare(b.views, a.views));
        } else {
            for (String id : query.getOrDefault("id", "").split(",")) {
                CatalogueVideo video = catalogue.get(id.trim());
                if (video != null) {
                    videos.add(video);
                }
            }
        }
        int max = Integer.parseInt(query.getOrDefault("maxResults", "50"));
        JSONArray items = new JSONArray();
        for (CatalogueVideo video : videos.subList(0, Math.min(max, videos.size()))) {
            // Thumbnail URLs point back at this server under /vi/, where no context is registered,
            // whereas the real API links to YouTube's own image host.
            JSONObject thumbnail = new JSONObject().put("url", "http://" + server.getAddress().getHostString() + ":"
                    + server.getAddress().getPort() + "/vi/" + video.id + "/hq.jpg");
            items.put(new JSONObject().put("kind", "youtube#video").put("id", video.id)
                    .put("snippet", new JSONObject().put("title", video.title)
                            .put("thumbnails", new JSONObject().put("high", thumbnail)))
                    .put("contentDetails", new JSONObject().put("duration", video.duration))
                    .put("statistics", new JSONObject().put("viewCount", String.valueOf(video.views))));
        }
        return new JSONObject().put("kind", "youtube#videoListResponse").put("items", items).toString();
    }

    private String suggestions(Map<String, String> query) {
        String q = query.getOrDefault("q", "");
        String lower = q.toLowerCase(Locale.US);
        List<String> starting = new ArrayList<>();
        List<String> holding = new ArrayList<>();
        for (CatalogueVideo video : catalogue.values()) {
            String title = video.title.toLowerCase(Locale.US);
            if (title.startsWith(lower)) {
                starting.add(title);
            } else if (title.contains(lower)) {
                holding.add(title);
            }
        }
        starting.addAll(holding);
        return new JSONArray().put(q).put(new JSONArray(starting.subList(0, Math.min(10, starting.size())))).toString();
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                // A parameter given twice (client=youtube&client=firefox) keeps its first value.
                query.putIfAbsent(name.trim(), value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    /** Runs alone with a small catalogue: java ... YouTubeServer [port]. */
    public static void main(String[] args) throws IOException {
        YouTubeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, "local-youtube-key");
        for (String[] video : Arrays.asList(
                new String[]{"vid00000001", "Cats playing piano", "PT3M10S", "900"},
                new String[]{"vid00000002", "Surfing big waves", "PT5M2S", "700"},
                new String[]{"vid00000003", "Cooking pasta at home", "PT9M41S", "500"})) {
            server.addVideo(video[0], video[1], video[2], Long.parseLong(video[3]));
        }
        System.out.println("http://127.0.0.1:" + server.server.getAddress().getPort() + "/");
    }
}
