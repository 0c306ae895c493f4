/*
 * Holds a whiteboard operation made of a url, a media value and a prop string, and renders it as a
 * JSON string.
 */
package vulture.module.sharing.message;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteBoardOpMessage extends BaseMessage {

    private String url;
    private int media;
    private String prop;

    public WhiteBoardOpMessage() {
        super(0);
    }

    /**
     * Chains to the no-argument constructor so the base class is set up the same way before the
     * three fields are set.
     */
    public WhiteBoardOpMessage(String url, int media, String prop) {
        this();
        this.url = url;
        this.media = media;
        this.prop = prop;
    }

    public int getMedia() {
        return media;
    }

    public String getProp() {
        return prop;
    }

    public String getUrl() {
        return url;
    }

    public void setMedia(int media) {
        this.media = media;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", getType());
            // A missing url is written as an explicit JSON null and media and prop are then left
            // out, so a reader sees a null url and no other operation fields.
            jsonObject.put("url", getUrl() == null ? JSONObject.NULL : getUrl());
            if (getUrl() != null) {
                jsonObject.put("media", media);
                jsonObject.put("prop", prop);
            }
        } catch (JSONException e) {
            // Any JSON error yields null instead of a partial string, so callers must handle a
            // null result.
            return null;
        }
        return jsonObject.toString();
    }
}
