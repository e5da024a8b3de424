package sources;

/** Marker of a source of options. */
public interface Source {
}
