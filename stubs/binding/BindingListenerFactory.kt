// Stand-in for the data-binding runtime's listener factory type (CreateWeakListener, package-private in the served databinding-runtime): marks a class that creates binding listeners.
package binding

interface BindingListenerFactory
