// Stand-in for the error of the unserved feature-availability client.
package feature

class AvailabilityException(message: String? = null) : Exception(message)
