/*
 * Marker subtype of Provider that DoubleCheck.of accepts; declares no members.
 */
package inject;

import javax.inject.Provider;

public interface DelegateProvider<T> extends Provider<T> {


}
