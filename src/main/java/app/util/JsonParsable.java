package app.util;

import org.json.JSONObject;

/**
 * 定义需要进行 JSON 转换的 Model 行为：
 * 分析 JSON 并填充属性
 */
public interface JsonParsable {
    void parseJson(JSONObject root);
}
