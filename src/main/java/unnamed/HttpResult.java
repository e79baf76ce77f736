package unnamed;

import org.json.JSONObject;

/** One answer of the backend: its status, its body and the server's time (0 when not sent). */
public final class HttpResult {
    public final int statusCode;
    public final String body;
    public final long serverTime;

    public HttpResult(int statusCode, String body, long serverTime) {
        this.statusCode = statusCode;
        this.body = body;
        this.serverTime = serverTime;
    }

    public final boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    /** The server's {@code message}, else null. */
    public final String errorMessage() {
        try {
            String message = new JSONObject(body).optString("message");
            return message.isEmpty() ? null : message;
        } catch (Exception e) {
            return null;
        }
    }
}
