// Stand-in for the answers of the unserved feature-availability client.
package feature

enum class Availability { SYSTEM_FEATURE, SUPPORTED, UNSUPPORTED, FAILED }
