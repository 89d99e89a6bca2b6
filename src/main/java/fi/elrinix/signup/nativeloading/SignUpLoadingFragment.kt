package fi.elrinix.signup.nativeloading

import fi.elrinix.signup.loading.CoffeePageFragment

/**
 * The native waiting page of sign-up: it polls the profile, as the coffee page does, until the
 * server moves the sign-up on to another step.
 */
class SignUpLoadingFragment : CoffeePageFragment() {

    companion object {
        fun newInstance(): SignUpLoadingFragment = SignUpLoadingFragment()
    }
}
