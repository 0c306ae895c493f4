/*
 * Stand-in (stubs/) for the hearing server that the app talks to: its REST API (RestApi), its
 * socket.io relay (SocketRelay) and the speech-recognition WebSocket (SpeechServer), over the data
 * in stubs/seed.json (Store). Addresses and ports are the ones src/main/assets/config.properties
 * gives the app, and the seed's voice settings. Run from the project folder (see README).
 */
package hearingserver;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class HearingServer {
    private final RestApi rest;
    private final SocketRelay relay;
    private final SpeechServer speech;

    private HearingServer(Path projectDir) throws Exception {
        Properties config = new Properties();
        try (InputStream in = Files.newInputStream(projectDir.resolve("src/main/assets/config.properties"))) {
            config.load(in);
        }
        URI restUri = URI.create(config.getProperty("app.android.url"));
        URI socketUri = URI.create(config.getProperty("app.android.socket"));
        Store store = new Store(projectDir.resolve("stubs/seed.json"));
        JSONObject voice = store.seed.getJSONObject("config");
        relay = new SocketRelay(store, socketUri.getHost(), socketUri.getPort());
        rest = new RestApi(store, relay, restUri.getHost(), restUri.getPort());
        speech = new SpeechServer(voice.getString("voiceServerUrl"), Integer.parseInt(voice.getString("voiceServerPort")),
                projectDir.resolve("stubs/speech.p12"));
    }

    /** Starts every part; the project folder holds stubs/ and src/main/assets. */
    public static HearingServer start(Path projectDir) throws Exception {
        HearingServer server = new HearingServer(projectDir);
        server.relay.start();
        server.rest.start();
        server.speech.start();
        return server;
    }

    public void stop() throws InterruptedException {
        rest.stop();
        relay.stop();
        speech.stop(1000);
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "."));
        System.out.println("hearing server running; Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
