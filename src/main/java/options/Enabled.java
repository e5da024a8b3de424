package options;

/** An {@link Option} carrying an enabled flag. */
public final class Enabled implements Option {
  public final boolean enabled;

  public Enabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * The default instance has the flag set to true.
   */
  public static Enabled create() {
    return new Enabled(true);
  }

}
