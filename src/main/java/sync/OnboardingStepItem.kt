package sync

/** Hidden-string helper of the security start-up. */
object OnboardingStepItem {
    /** Left without a decoder: the bytes stay as they are. */
    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray) {
    }
}
