package options;

/** Marker of one option value. */
public interface Option {
}
