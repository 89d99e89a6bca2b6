/*
 * Runs a three-step onboarding tour over the name, balance and credit views, filled from the
 * fragment arguments. Each step dims every view, brings one back to full opacity, and shows that
 * step's title, description and button text. The step counter holds the step to show next:
 * updateUI shows it and then advances it, so after the first display in onViewCreated it reads 2.
 * Each tap on the bottom button shows the next step until the counter reaches 4; that tap closes
 * the activity with RESULT_OK.
 */
package fi.elrinix.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fi.elrinix.R
import fi.elrinix.base.BaseFragment
import fi.elrinix.util.FirebaseTracker
import fi.elrinix.util.Util
import fi.elrinix.util.invisible
import fi.elrinix.view.TypefaceTextView
import fi.elrinix.view.components.ButtonComponent
import fi.elrinix.view.components.HeaderWithValueComponent
import fi.elrinix.view.components.SlidingButton

/**
 * On boarding fragment.
 *
 * Fragment that walks the user through the onboarding steps
 */
class OnBoardingFragment : BaseFragment() {
    /**
     * Next step to display, 1 to 3. It becomes 4 once step 3 is shown, which turns the next button
     * tap into finishing.
     */
    private var step = 1

    companion object {
        /**
         * Puts the four values into the arguments under the activity's extra keys, where
         * applyUserData reads them back; null values are stored as null.
         */
        fun newInstance(
            name: String?,
            currentBalance: String?,
            availableCredit: String?,
            currency: String?
        ): OnBoardingFragment {
            val fragment = OnBoardingFragment()

            val args = Bundle()
            args.putString(OnBoardingActivity.EXTRA_NAME, name)
            args.putString(OnBoardingActivity.EXTRA_CURRENT_BALANCE, currentBalance)
            args.putString(OnBoardingActivity.EXTRA_AVAILABLE_CREDIT, availableCredit)
            args.putString(OnBoardingActivity.EXTRA_CURRENCY, currency)

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * A missing name gives an empty name in the greeting, while balance, credit and currency go to
     * Util.getLocalizedMoney as they are, nulls included.
     */
    private fun applyUserData() {
        val currentBalance = arguments?.getString(OnBoardingActivity.EXTRA_CURRENT_BALANCE)
        val availableCredit = arguments?.getString(OnBoardingActivity.EXTRA_AVAILABLE_CREDIT)
        val currency = arguments?.getString(OnBoardingActivity.EXTRA_CURRENCY)

        requireView().findViewById<TypefaceTextView>(R.id.tv_main_name)!!.text = String.format(getString(R.string.main__hello_), arguments?.getString(OnBoardingActivity.EXTRA_NAME)
            ?: "")
        requireView().findViewById<HeaderWithValueComponent>(R.id.component_main_current_balance)!!.setValueText(Util.getLocalizedMoney(currentBalance, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS, activity))
        requireView().findViewById<HeaderWithValueComponent>(R.id.component_main_available_credit)!!.setValueText(Util.getLocalizedMoney(availableCredit, currency, Util.SIGN_TO_USE_AS_MONEY_SAYS,
            activity))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_on_boarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyUserData()
        updateUI()

        // Trace: step is 2 after the first display. The first tap shows step 2 (counter 3), the
        // second shows step 3 (counter 4), and the third finishes.
        requireView().findViewById<ButtonComponent>(R.id.btn_bottom).setOnClickListener {
            if (step == 4) {
                activity!!.setResult(Activity.RESULT_OK, Intent())
                activity!!.finish()
                // Passing 0, 0 right after finish turns off the closing animation.
                activity!!.overridePendingTransition(0, 0)
            } else {
                updateUI()
            }
        }

        requireView().findViewById<SlidingButton>(R.id.sliding_button)!!.isSlidingDisabled(true)
    }

    private fun updateUI() {
        // Order matters: hideViews dims everything before the current element is restored. The
        // highlight must read step before applyInfoDescription increments it, or the next step's
        // element would light up.
        hideViews()
        setActiveStepUiElementsVisible()
        applyInfoDescription()
    }

    /**
     * Shows the title, description and button text of the current step and moves to the next step
     */
    private fun applyInfoDescription() {
        val currentStepTitle: String
        val currentStepDescription: String
        val buttonText: String

        // Step 1 pairs with the available credit highlight, 2 with current balance and 3 with the
        // sliding button; each also passes its screen to FirebaseTracker.trackEvent.
        when (step) {
            1 -> {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Screen.OnboardOne)
                currentStepTitle = getString(R.string.onboarding__title_first)
                currentStepDescription = getString(R.string.onboarding__description_first)
                buttonText = getString(R.string.onboarding__button_first)
            }
            2 -> {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Screen.OnboardTwo)
                currentStepTitle = getString(R.string.onboarding__title_second)
                currentStepDescription = getString(R.string.onboarding__description_second)
                buttonText = getString(R.string.onboarding__button_second)
            }
            3 -> {
                FirebaseTracker.trackEvent(activity, FirebaseTracker.Screen.OnboardThree)
                currentStepTitle = getString(R.string.onboarding__title_third)
                currentStepDescription = getString(R.string.onboarding__description_third)
                buttonText = getString(R.string.onboarding__button_third)
            }
            else -> {
                currentStepTitle = ""
                currentStepDescription = ""
                buttonText = ""
            }
        }

        requireView().findViewById<TextView>(R.id.tv_title)?.text = currentStepTitle
        requireView().findViewById<TextView>(R.id.tv_description)?.text = currentStepDescription
        requireView().findViewById<ButtonComponent>(R.id.btn_bottom)?.setText(buttonText)

        // This is the only place step changes, and it runs after the texts are set, so the button
        // tap handler sees the number of the step to come.
        step += 1
    }

    /**
     * Highlights the UI element that belongs to the current step
     */
    private fun setActiveStepUiElementsVisible() {
        // Any step outside 1 to 3 leaves every element dimmed.
        when (step) {
            1 -> {
                requireView().findViewById<HeaderWithValueComponent>(R.id.component_main_available_credit)!!.alpha = activeAlpha
            }
            2 -> {
                requireView().findViewById<HeaderWithValueComponent>(R.id.component_main_current_balance)!!.alpha = activeAlpha
            }
            3 -> {
                requireView().findViewById<SlidingButton>(R.id.sliding_button)!!.alpha = activeAlpha
            }
        }
    }

    private val activeAlpha: Float = 1F
    /**
     * Dimmed views stay at 16% opacity, so they remain faintly visible behind the highlighted one.
     */
    private val disabledAlpha: Float = 0.16F

    /**
     * Dims all step related views and hides the credit button
     */
    private fun hideViews() {
        // The name and view_account_btn are never brought back to full opacity, so they stay
        // dimmed through all steps; view_credit_btn is made invisible and never shown again here.
        requireView().findViewById<TextView>(R.id.tv_main_name)?.alpha = disabledAlpha

        requireView().findViewById<HeaderWithValueComponent>(R.id.component_main_current_balance)?.alpha = disabledAlpha
        requireView().findViewById<HeaderWithValueComponent>(R.id.component_main_available_credit)?.alpha = disabledAlpha

        requireView().findViewById<SlidingButton>(R.id.sliding_button)?.alpha = disabledAlpha
        requireView().findViewById<TextView>(R.id.view_account_btn)?.alpha = disabledAlpha
        requireView().findViewById<TypefaceTextView>(R.id.view_credit_btn)?.invisible()
    }

    override fun getToolbarTextColor() = R.color.deepBlue

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
