package inject;

import instances.InstanceSource;

/**
 * Marker type. DoubleCheck.of wraps one of these so it yields a single cached instance.
 */
public interface DelegateProvider extends InstanceSource {


}
