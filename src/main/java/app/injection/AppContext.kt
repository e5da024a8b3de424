package app.injection

/**
 * The module object the scheduler providers take: it holds no state, the schedulers are the
 * shared RxJava ones.
 */
class AppContext
