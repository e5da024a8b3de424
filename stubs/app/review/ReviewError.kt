// Stand-in for the Play in-app review error (library not served): the failure of a review request with its status code.
package app.review

class ReviewError(@JvmField val status: Status) : Exception("Review request failed: " + status.code) {
    class Status(@JvmField val code: Int)
}
