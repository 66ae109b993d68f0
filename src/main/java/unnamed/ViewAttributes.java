/*
 * Holds name-to-value strings from the page; the getter returns the held map itself, possibly
 * null.
 */
package unnamed;

import java.util.Map;

/**
 * View attributes by name, such as "visibility" or "alpha".
 */
public class ViewAttributes {

    private Map<String, String> values;

    public Map<String, String> getValues() {
        return values;
    }
}
