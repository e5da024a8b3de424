package requests

/** The options a pending request runs with. */
open class RequestOptions
