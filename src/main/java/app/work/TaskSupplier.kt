package app.work

import java.util.concurrent.Callable

/** Supplies the next task of a continuation. */
typealias TaskSupplier = Callable<*>
