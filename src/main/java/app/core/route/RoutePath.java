package app.core.route;

public class RoutePath {

    /** The main screen (a class name, opened through Router). */
    public static final String ZHUAN = "com.meldeno.index.ui.MainActivity";
}
