package unnamed;

/**
 * App-wide switches.
 */
public class AppConfig {

    /**
     * A field without an error style shows an error icon instead of an error background.
     */
    public static boolean showErrorIcon = false;
}
