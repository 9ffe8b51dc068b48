/*
 * Receives the result of a referrer lookup: a JSON object, or a failure reason.
 */
package install.referrer;

import org.json.JSONObject;

public interface ReferrerCallback {
    void onSuccess(JSONObject referrer);

    void onFailure(String errorMsg);
}
