// Stand-in for YouTube Data API search (https://www.googleapis.com/youtube/v3/search) that the phone's search calls; BackendStub serves it under youtube/v3/.
//
// It answers from the "youtube" videos of the data file (stubs/data.json).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Locale;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/** search?part=snippet&q=..&type=video&maxResults=..&key=..: the videos whose title contains q, at most maxResults. */
final class YouTubeStub {
    private final JsonArray videos;

    YouTubeStub(JsonArray videos) {
        this.videos = videos;
    }

    /** The matches, thumbnails made absolute against base. */
    MockResponse search(String base, HttpUrl url) {
        String max = url.queryParameter("maxResults");
        int limit = max == null ? 5 : Integer.parseInt(max);
        String q = url.queryParameter("q") == null ? "" : url.queryParameter("q").toLowerCase(Locale.ROOT);
        JsonArray items = new JsonArray();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject();
            if (items.size() == limit) break;
            if (!v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject medium = new JsonObject();
            medium.addProperty("url", base + v.get("thumbnail").getAsString());
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("medium", medium);
            JsonObject snippet = new JsonObject();
            for (String f : new String[] {"title", "description", "duration"}) snippet.add(f, v.get(f));
            snippet.add("thumbnails", thumbnails);
            JsonObject id = new JsonObject();
            id.add("videoId", v.get("videoId"));
            JsonObject item = new JsonObject();
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return BackendStub.json(200, out);
    }
}
