// Replacement for a small JSON library: reads and writes objects through Gson.
package com.json.core;

import com.google.gson.Gson;

public class JsonParser {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
