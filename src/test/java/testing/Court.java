package testing;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The court's side of a hearing: a socket.io client of the stand-in server under an account,
 * sending the court's messages and keeping what reaches it.
 */
public final class Court implements AutoCloseable {
    private final Socket socket;
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public Court(String account) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        socket = IO.socket("http://127.0.0.1:9092/?account=" + account, options);
        socket.on("message", args -> received.add(JSON.parseObject(args[0].toString()).getJSONObject("content")));
        socket.connect();
        Await.until(socket::connected);
    }

    /** Sends content of this type and data (a JSON object's text) to one account. */
    public void send(String to, String type, String data) {
        socket.emit("message", "{\"toAccounts\":[\"" + to + "\"],\"content\":{\"type\":\"" + type + "\",\"data\":" + data + "}}");
    }

    public JSONObject awaitReceived(String type) {
        Await.until(() -> received.stream().anyMatch(c -> type.equals(c.getString("type"))));
        // reduce((a, b) -> b) keeps the last match, so if the same type arrived twice, the later
        // content is returned.
        return received.stream().filter(c -> type.equals(c.getString("type"))).reduce((a, b) -> b).get();
    }

    @Override
    public void close() {
        socket.disconnect();
    }
}
