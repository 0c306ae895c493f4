/*
 * A Serializable holder for a socket message's type string and data map. @Keep makes code
 * shrinking leave its members in place.
 */
package com.zennotec.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The content of a socket message: its type and its data, a map that is never null.
 */
@Keep
public class ContentSocket implements Serializable {
    private String type;
    private Map<String, Object> data = new HashMap<>();

    public String getType() {
        return this.type;
    }

    public Map<String, Object> getData() {
        return this.data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(Map<String, Object> data) {
        // A null map is replaced by a new empty HashMap. Any other map is kept as it is, not
        // copied, so later changes to it show through getData.
        this.data = data == null ? new HashMap<>() : data;
    }
}
