package app.core.net;

/**
 * A reply of the backend whose code is not 0; the message is the server's.
 */
public class ApiException extends RuntimeException {

    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
