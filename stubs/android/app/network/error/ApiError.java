/*
 * Stand-in for the networking library's error type, which no registry serves: the error that
 * ApiClient hands to ApiCallback.onError. Only the members the app calls: getMessage() its text,
 * getDetail() the HTTP code or the answer's body, as text.
 */
package app.network.error;

public class ApiError extends Exception {

    private final String detail;

    public ApiError(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
