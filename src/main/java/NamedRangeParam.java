/**
 * Pairs one GL query code with the labels for the two integers it returns.
 */
public final class NamedRangeParam
{
    public int code;
    public String minName;
    public String maxName;
    
    public NamedRangeParam(final int code, final String minName, final String maxName) {
        this.code = code;
        this.minName = minName;
        this.maxName = maxName;
    }
}
