// Stand-in for an error reporter's exception filter type (not served).
package filters

interface ExceptionFilter
