// Stand-in for the transport runtime's batched log request (library not served): the request body as JSON fields.
package app.cct.model

typealias RequestPayload = Map<String, Any?>
