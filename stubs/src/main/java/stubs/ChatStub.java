// Stand-in for the chat websocket (wss://streaming.example/ws/chat/?token=<auth token>) that ChatActivity opens; BackendStub serves it under ws/chat/ to tokens it issued.
//
// Each user's messages start from the "chat" history of the data file (stubs/data.json) and live in memory.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Clock;
import java.time.temporal.ChronoUnit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/** On connect it sends the user's history; each {"type":"message","message":text} it stores and sends back. */
final class ChatStub {
    private final JsonObject chat;   // username -> [{id, message, sender, timestamp}]
    private final Clock clock;

    ChatStub(JsonObject chat, Clock clock) {
        this.chat = chat;
        this.clock = clock;
    }

    /** The websocket upgrade for a signed-in user. */
    MockResponse connect(String username) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                JsonObject history = new JsonObject();
                history.addProperty("type", "history");
                synchronized (ChatStub.this) {
                    history.add("items", messages(username).deepCopy());
                }
                socket.send(history.toString());
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                String type, message;
                try {
                    JsonObject in = JsonParser.parseString(text).getAsJsonObject();
                    type = in.get("type").getAsString();
                    message = in.get("message").getAsString();
                } catch (RuntimeException e) {
                    return;                                   // not {"type", "message"}: ignored
                }
                if (!type.equals("message")) return;
                JsonObject out = new JsonObject();
                out.addProperty("type", "message");
                synchronized (ChatStub.this) {
                    JsonObject stored = new JsonObject();
                    stored.addProperty("id", nextId());
                    stored.addProperty("message", message);
                    stored.addProperty("sender", "user");
                    stored.addProperty("timestamp", clock.instant().truncatedTo(ChronoUnit.SECONDS).toString());
                    messages(username).add(stored);
                    stored.entrySet().forEach(en -> out.add(en.getKey(), en.getValue()));
                }
                socket.send(out.toString());
            }
        });
    }

    private JsonArray messages(String username) {
        if (!chat.has(username)) chat.add(username, new JsonArray());
        return chat.getAsJsonArray(username);
    }

    private long nextId() {
        long max = 0;
        for (String user : chat.keySet())
            for (JsonElement m : chat.getAsJsonArray(user)) max = Math.max(max, m.getAsJsonObject().get("id").getAsLong());
        return max + 1;
    }
}
