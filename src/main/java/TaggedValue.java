/**
 * Holds an int value with a text label; both fields are public and mutable.
 */
public final class TaggedValue {
    public TaggedValue(int value, String label) {
        this.value = value;
        this.label = label;
    }
    public int   value;
    public String label;
}
