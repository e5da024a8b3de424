// Stand-in for the security SDK's configuration (Talsec freeRASP, not served): the package, signing certificates and installers the checks expect.
package encoding

/** What the security checks compare the running app against: its package, signing certificates and installers. */
class ThirdPartyConfig(builder: Builder) {
    val expectedPackageName: String = builder.expectedPackageName
    val expectedSigningCertificateHashes: List<String> = builder.expectedSigningCertificateHashBase64.toList()
    val supportedAlternativeStores: List<String> = builder.supportedAlternativeStores.toList()

    class Builder(val expectedPackageName: String, val expectedSigningCertificateHashBase64: Array<String>) {
        var supportedAlternativeStores: Array<String> = emptyArray()
    }
}
