/*
 * Part of the stand-in (stubs/) for the hearing server: what it stores. Loaded from stubs/seed.json;
 * changes made through the API live in memory while the server runs.
 */
package hearingserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Store {
    final JSONObject seed;
    /** token -> id number */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** storageId -> material, and its bytes */
    final Map<String, JSONObject> materials = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** reserveId -> status type (e.g. meetingLogin) -> marks */
    final Map<String, Map<String, Set<String>>> statuses = new ConcurrentHashMap<>();
    /** reserveId -> "mute" / "shieldScreen" -> mark -> 0 or 1 */
    final Map<String, Map<String, Map<String, Integer>>> trial = new ConcurrentHashMap<>();
    /** reserveId + "/" + noteType -> member id -> signature */
    final Map<String, Map<String, JSONObject>> signatures = new ConcurrentHashMap<>();

    Store(Path seedFile) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        // hearing times are given as hh:mm of today
        for (JSONObject hearing : hearings()) {
            hearing.put("startTime", today(hearing.getString("startTime")));
            hearing.put("endTime", today(hearing.getString("endTime")));
        }
        for (Object o : seed.getJSONArray("materials")) {
            JSONObject material = (JSONObject) o;
            byte[] bytes = material.getString("text").getBytes(StandardCharsets.UTF_8);
            material.remove("text");
            addMaterial(material, bytes);
        }
    }

    private static long today(String time) {
        return LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Iterable<JSONObject> hearings() {
        return seed.getJSONArray("hearings").toJavaList(JSONObject.class);
    }

    JSONObject user(String zjhm) {
        for (Object o : seed.getJSONArray("users")) {
            if (((JSONObject) o).getString("zjhm").equals(zjhm)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The hearing with this reserve id, or the one whose series holds it. */
    JSONObject hearing(String reserveId) {
        for (JSONObject hearing : hearings()) {
            if (hearing.getString("reserveId").equals(reserveId)) {
                return hearing;
            }
            for (Object c : hearing.getJSONArray("seriesCases")) {
                if (((JSONObject) c).getString("id").equals(reserveId)) {
                    return hearing;
                }
            }
        }
        return null;
    }

    static boolean takesPart(JSONObject hearing, String zjhm) {
        for (Object o : hearing.getJSONArray("participants")) {
            JSONObject p = (JSONObject) o;
            if (zjhm.equals(p.getString("idNumber")) || p.getString("mark").endsWith(zjhm)) {
                return true;
            }
        }
        return false;
    }

    /** Every mark of the hearing: participants, clerks and jury. */
    static JSONArray marks(JSONObject hearing) {
        JSONArray marks = new JSONArray();
        for (Object o : hearing.getJSONArray("participants")) {
            marks.add(((JSONObject) o).getString("mark"));
        }
        for (String list : new String[]{"clerk", "jury"}) {
            for (Object o : hearing.getJSONArray(list)) {
                marks.add(((JSONObject) o).getString("juryMark"));
            }
        }
        return marks;
    }

    JSONObject addMaterial(JSONObject material, byte[] bytes) {
        String storageId = material.containsKey("storageId") ? material.getString("storageId") : UUID.randomUUID().toString();
        material.put("storageId", storageId);
        material.put("originalFileUrl", "/ots/api/v1/files/download?storageId=" + storageId);
        material.put("size", bytes.length);
        material.put("status", "approving");
        material.put("process", "finished");
        material.putIfAbsent("time", System.currentTimeMillis());
        materials.put(storageId, material);
        files.put(storageId, bytes);
        return material;
    }

    Map<String, Integer> trialState(String reserveId, String kind) {
        return trial.computeIfAbsent(reserveId, k -> new ConcurrentHashMap<>()).computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
    }

    Set<String> status(String reserveId, String type) {
        return statuses.computeIfAbsent(reserveId, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(type, k -> ConcurrentHashMap.newKeySet());
    }

    JSONObject reserveStatus(String reserveId) {
        JSONObject all = seed.getJSONObject("reserveStatus");
        if (!all.containsKey(reserveId)) {
            all.put(reserveId, new JSONObject());
        }
        return all.getJSONObject(reserveId);
    }
}
