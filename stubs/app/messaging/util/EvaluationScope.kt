// Stand-in for the scope that the unserved measurement engine evaluates its stored functions in.
package app.messaging.util

class EvaluationScope
