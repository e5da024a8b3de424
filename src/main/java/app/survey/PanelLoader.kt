/*
 * A one-argument action whose kind selects a step of panel selection on a PanelSelectionViewModel.
 * Kind 0 takes a list of NetID panel ids and returns a chain built on fetchPanelIndex. That chain
 * maps each item through two FunctionAdapter steps, the second of which is this class with kind 1.
 * Kinds 1 and 3 pick a preferred panel from a list. Kinds 2 and 4 turn off the enabled state, and
 * any other kind emits a LoginRedirect event.
 */
package app.survey

import com.fenlevio.core.entity.domain.Panel
import java.util.Locale

class PanelLoader(val viewModel: PanelSelectionViewModel, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                // The chain is returned to the caller rather than subscribed here.
                val netIdPanelIds = o as List<*>
                viewModel.authentificationModel.fetchPanelIndex()
                        .map { FunctionAdapter(3, AnswerConditionHandler(5, netIdPanelIds)).apply(it!!) }
                        .map { FunctionAdapter(4, PanelLoader(viewModel, 1)).apply(it!!) }
                        .doOnNext(SwitchConsumer(9, PanelLoader(viewModel, 2)))
                        .doOnError(SwitchConsumer(10, ScreenActionHandler(10)))
            }

            1 -> {
                val subscriptionPlatformsWithPanelIds = o as List<Panel>

                // here try to find best panel for us based on country and language
                val defaultPanelByCountryAndLang = subscriptionPlatformsWithPanelIds.find { panel ->
                    val localeCode = panel.locale?.code
                    val deviceLanguage = viewModel.resourceModel
                    localeCode.equals(Locale.getDefault().toLanguageTag(), ignoreCase = true)
                }

                // Preference order: first the first panel whose locale code equals the device
                // language tag, ignoring case. Next comes the first panel whose country code
                // equals the device country, and otherwise null. The choice is paired with the
                // full list.
                val panel: Panel? = defaultPanelByCountryAndLang
                        ?: subscriptionPlatformsWithPanelIds.find { panel: Panel ->
                            val deviceCountry = viewModel.resourceModel
                            panel.countryCode.equals(Locale.getDefault().country, ignoreCase = true)
                        }

                Pair(subscriptionPlatformsWithPanelIds, panel)
            }

            2 -> {
                viewModel.enabledState.set(false)
            }

            // Same choice as kind 1, applied directly to the argument list.
            3 -> {
                val panels: List<Panel> = o as List<Panel>

                // here try to find best panel for us based on country and language
                val defaultPanelByCountryAndLang = panels.find { panel ->
                    val localeCode = panel.locale?.code
                    val deviceLanguage = viewModel.resourceModel
                    localeCode.equals(Locale.getDefault().toLanguageTag(), ignoreCase = true)
                }

                val panel: Panel? = defaultPanelByCountryAndLang
                        ?: o.find { panel: Panel ->
                            val deviceCountry = viewModel.resourceModel
                            panel.countryCode.equals(Locale.getDefault().country, ignoreCase = true)
                        }

                Pair(o, panel)
            }

            4 -> {
                viewModel.enabledState.set(false)
            }
            else -> {
                // Any other kind sends a LoginRedirect carrying an extra_flags value and the
                // activate netid flow flag.
                viewModel.events.onNext(LoginRedirect(
                        linkedMapOf("extra_flags" to "32768",
                        "activate netid flow" to "true"), 1))
            }
        }
    }
}
