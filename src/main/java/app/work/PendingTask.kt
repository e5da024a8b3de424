package app.work

/** A piece of work that a function reference runs. */
interface PendingTask {
    fun execute(): Any?
}
