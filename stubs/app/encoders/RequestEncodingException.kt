// Stand-in for the encoders library's exception under the name its callers use (EncodingException in the served firebase-encoders): a value that could not be encoded.
package app.encoders

class RequestEncodingException(message: String) : RuntimeException(message)
