// Stand-in for the CCT batched log request as the JSON fields that its callers' writer (app/encoding) writes (the served transport-backend-cct's BatchedLogRequest needs the package-private writer of firebase-encoders-json).
package app.cct.model

typealias RequestPayload = Map<String, Any?>
