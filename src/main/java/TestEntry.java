/**
 * The result record for one test. readLengths and readTimes stay null until something sets them.
 */
public final class TestEntry {
  public String   name;
  public int      count;
  public int      sampleCount;
  public long[]   samples;
  public int[]  readLengths;
  public long[] readTimes;
  public int      kind;
  public int      limit;
  public String   description;

  /**
   * limit defaults to count here; samples always starts as 13 zeroed slots, whatever count is.
   */
  public TestEntry(String name, int kind, String description, int count) {
    this.name = name;
    this.kind = kind;
    this.description = description;
    this.count = count;
    this.limit = count;
    this.samples = new long[13];
  }

  /**
   * Same as above, but limit is supplied separately from count, so the two values can differ.
   */
  public TestEntry(String name, int kind, String description, int count, int limit) {
    this.name = name;
    this.kind = kind;
    this.description = description;
    this.count = count;
    this.limit = limit;
    this.samples = new long[13];
  }
}
