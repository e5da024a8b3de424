// Stand-in for the task library's internal success relay (not public in play-services-tasks): holds the source it completes.
package app.tasks

class SuccessRelay(@JvmField val source: Any?)
