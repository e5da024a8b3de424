// Stand-in for the data-binding runtime's listener factory type (runtime not served): marks a class that creates binding listeners.
package binding

interface BindingListenerFactory
