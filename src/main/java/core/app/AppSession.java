package core.app;

/**
 * The user's session; set expired when the backend answers 6001.
 */
public class AppSession {

    private static final AppSession INSTANCE = new AppSession();

    private boolean expired;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
