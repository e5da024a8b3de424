// Stand-in for the Play in-app review flow's details (library not served): a review flow that can be launched.
package app.review

class ReviewDetails
