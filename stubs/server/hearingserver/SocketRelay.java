/*
 * Part of the stand-in (stubs/) for the hearing server: its socket.io server. A client joins the
 * room of the account named in its address (?account=...); a "message" is acknowledged with
 * SEND_OK and relayed to the accounts in its toAccounts. Mute and shield events also change what
 * trial search answers, and OPEN_NOTE and JUDGE_SIGNATURE_SIGN the hearing's reserve status.
 */
package hearingserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;
import java.util.UUID;

class SocketRelay {
    private final Store store;
    private final SocketIOServer server;

    SocketRelay(Store store, String host, int port) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            String account = client.getHandshakeData().getSingleUrlParam("account");
            if (account != null) {
                client.joinRoom(account);
            }
        });
        server.addEventListener("message", String.class, (client, data, ack) -> {
            JSONObject message = JSON.parseObject(data);
            apply(message.getJSONObject("content"));
            relay(message.getJSONArray("toAccounts"), data);
            ack.sendAckData("{\"status\":\"SEND_OK\"}");
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    private void relay(JSONArray toAccounts, String data) {
        if (toAccounts == null) {
            return;
        }
        for (Object account : toAccounts) {
            server.getRoomOperations(String.valueOf(account)).sendEvent("message", data);
        }
    }

    /** Sends content to the accounts, as the server's own message. */
    void push(JSONArray toAccounts, JSONObject content) {
        JSONObject message = new JSONObject();
        message.put("msgId", UUID.randomUUID().toString());
        message.put("fromAccount", "server");
        message.put("toAccounts", toAccounts);
        message.put("content", content);
        relay(toAccounts, message.toJSONString());
    }

    private void apply(JSONObject content) {
        if (content == null || content.getJSONObject("data") == null) {
            return;
        }
        String type = content.getString("type");
        JSONObject data = content.getJSONObject("data");
        String reserveId = data.getString("reserveId");
        JSONObject hearing = reserveId == null ? null : store.hearing(reserveId);
        if (hearing == null) {
            return;
        }
        switch (type) {
            case "MUTE":
            case "UNMUTE":
                store.trialState(reserveId, "mute").put(data.getString("mark"), "MUTE".equals(type) ? 1 : 0);
                break;
            case "ALL_MUTE":
            case "ALL_UNMUTE":
                setAll(store.trialState(reserveId, "mute"), hearing, "ALL_MUTE".equals(type) ? 1 : 0);
                break;
            case "SHIELD_SCREEN":
            case "UNBLOCK":
                store.trialState(reserveId, "shieldScreen").put(data.getString("mark"), "SHIELD_SCREEN".equals(type) ? 1 : 0);
                break;
            case "ALL_SHIELD_SCREEN":
            case "ALL_UNBLOCK":
                setAll(store.trialState(reserveId, "shieldScreen"), hearing, "ALL_SHIELD_SCREEN".equals(type) ? 1 : 0);
                break;
            case "OPEN_NOTE":
                store.reserveStatus(reserveId).put(data.getIntValue("noteType") == 1 ? "record_publish" : "agreementPublish", 1);
                break;
            case "JUDGE_SIGNATURE_SIGN":
                store.reserveStatus(reserveId).put(data.getIntValue("noteType") == 1 ? "signature_sponsor" : "agreementSignature",
                        data.getBooleanValue("signatrueState") ? 1 : 0);
                break;
            default:
                break;
        }
    }

    private static void setAll(Map<String, Integer> state, JSONObject hearing, int value) {
        for (Object mark : Store.marks(hearing)) {
            state.put((String) mark, value);
        }
    }
}
