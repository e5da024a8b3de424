package codeinput

/** How the six code cells are painted. */
sealed class CodeInputState

object NormalState : CodeInputState()

object ErrorState : CodeInputState()
