// Stand-in for the scope that the measurement engine evaluates its stored functions in, under the name its callers use (the served play-services-measurement keeps its engine internal, under other shrunk names).
package app.messaging.util

class EvaluationScope
