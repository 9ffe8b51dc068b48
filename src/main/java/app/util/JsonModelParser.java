/*
 * Builds a JsonParsable model from a JSON string by creating the given class through its
 * no-argument constructor and passing the parsed object to parseJson. It returns null for null
 * input, malformed JSON, or a class that cannot be instantiated.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModelParser {

    public static JsonParsable parse(Class modelClz, String responseJson) {
        if (responseJson == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(responseJson);
            // A class that does not implement JsonParsable throws ClassCastException here, which
            // the catch below does not handle.
            JsonParsable model = (JsonParsable) modelClz.newInstance();

            model.parseJson(json);  // 解析 json 并应用到属性
            DebugLog.info("Response Jason is all parsed without exceptions");
            return model;

        } catch (JSONException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();

            return null;
        }
    }

}
