/*
 * Marker subtype of sources.Source for the options package; adds no members.
 */
package options;

public interface OptionsSource extends sources.Source {

}
