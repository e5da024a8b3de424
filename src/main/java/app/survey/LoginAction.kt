/*
 * Runs one of three routines picked by `kind`, and `source` must have the type that routine
 * expects. Kind 0 checks the login view model's email field against the chosen login method. If it
 * passes, it sends a login request on the IO scheduler and handles the result on the main
 * scheduler; otherwise it emits an error event. Kinds 1 and 2 find the first delimiter at or after
 * a start index in a character sequence and return (index, length), or null when none is found.
 */
package app.survey

import app.flow.LoginMethod
import app.data.AuthRepository
import com.fenlevio.core.entity.api.requests.LoginRequest
import core.CoreApplication

class LoginAction(private val source: Any, private val kind: Int) : (Any?, Any?) -> Any? {
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val viewModel = source as LoginViewModel
                val email = p1 as String
                val password = p2 as String
                // Validation reads the view model's own email field, while the request below uses
                // the `p1` and `p2` arguments; both are trimmed.
                val trimmedEmail = (viewModel.email.get()!! as String).trim()
                val emailIsValid = when (viewModel.loginMethod) {
                    // Email and Phone each allow one check. Every other method accepts an
                    // email that passes either check.
                    LoginMethod.Email -> LoginMethod.isEmail(trimmedEmail)
                    LoginMethod.Phone -> LoginMethod.isPhone(trimmedEmail)
                    else -> LoginMethod.isEmail(trimmedEmail) || LoginMethod.isPhone(trimmedEmail)
                }

                if (emailIsValid) {
                    // Loading is switched on before the request starts; this code does not switch
                    // it off, so the handlers passed to subscribe are left to do that.
                    viewModel.loading.set(true)

                    val authenticationModel = viewModel.authenticationModel as AuthRepository
                    val username = email.trim()
                    val pwd = password.trim()
                    val userAgent = viewModel.resourceModel.userAgent
                    val login = authenticationModel.service
                            .login(CoreApplication.CLIENT_UUID, LoginRequest(username, pwd, LoginRequest.Meta.forUserAgent(userAgent)))
                            .map(FunctionAdapter(14, ResponseMapper(14)))

                    // The subscription goes into the view model's disposables so it is cleared
                    // with them. Success goes to ResultHandler2 with the trimmed email, and errors
                    // go to LoginStep kind 1.
                    viewModel.disposables.add(
                            login
                                    .subscribeOn(viewModel.ioScheduler)
                                    .observeOn(viewModel.mainScheduler)
                                    .subscribe(
                                            ResultHandler2(viewModel, trimmedEmail, 8, false)::invoke,
                                            LoginStep(viewModel, 1)::invoke
                                    ))

                } else {
                    // An invalid email sends no request and only emits a LoginStep kind 2 event.
                    viewModel.events.onNext(LoginStep(viewModel, 2))
                    Unit
                }
            }
            1 -> {
                // In kind 1 each delimiter is a single character, so every match has length 1; for
                // example delimiters ',' and ';' on "a;b,c" from index 0 give (1, 1).
                val delimiters = source as CharArray
                val input = p1 as CharSequence
                val startIndex = p2 as Int
                val index = input.indexOfAny(delimiters, startIndex, false)
                if (index < 0) null else Pair(index, 1)
            }
            else -> {
                // Finds the first delimiter at or after startIndex, as (index, length)
                val delimiters = source as List<*>
                val input = p1 as CharSequence
                var startIndex = p2 as Int
                val match: Pair<Int, String>?
                if (delimiters.size == 1) {
                    // With a single delimiter, indexOf is used directly with the given start
                    // index, without the clamp applied in the multi-delimiter path.
                    val single = delimiters.single() as String
                    val index = input.indexOf(single, startIndex, false)
                    match = if (index >= 0) Pair(index, single) else null
                } else {
                    // A negative start is clamped to 0 before the manual scan.
                    startIndex = if (startIndex < 0) 0 else startIndex
                    var found: Pair<Int, String>? = null
                    // The scan runs up to input.length inclusive, so an empty delimiter can still
                    // match at the end. At each index the first matching delimiter in list order
                    // wins, so with ["a", "ab"] on "xab" the result is (1, 1), not (1, 2).
                    for (index in startIndex..input.length) {
                        val delimiter = delimiters.firstOrNull {
                            val candidate = it as String
                            // Strings use regionMatches and other sequences use startsWith at the
                            // offset; both are case-sensitive because ignoreCase is false.
                            if (input is String) {
                                candidate.regionMatches(0, input, index, candidate.length, false)
                            } else {
                                input.startsWith(candidate, index, false)
                            }
                        } as String?
                        if (delimiter != null) {
                            found = Pair(index, delimiter)
                            break
                        }
                    }
                    match = found
                }

                // The matched delimiter is replaced by its length, so callers only get the
                // position and how many characters to skip.
                if (match == null) null else Pair(match.first, match.second.length)
            }
        }
    }
}
