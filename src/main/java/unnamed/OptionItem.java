/*
 * Plain data; the activity adds each option's label to its field.
 */
package unnamed;

/**
 * One option of a field: the label in the list, the value sent, and the text told to the page.
 */
public class OptionItem {

    public String label;
    public String value;
    public String displayText;
}
