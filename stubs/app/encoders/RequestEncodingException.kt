// Stand-in for the encoders library's exception (library not served): a value that could not be encoded.
package app.encoders

class RequestEncodingException(message: String) : RuntimeException(message)
