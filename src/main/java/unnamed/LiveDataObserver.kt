/*
 * A single Observer class serving two screens, with kind choosing the role. Kinds 0 and 1 treat
 * target as a FavoritesRowsFragment and rebuild its rows on every change. Any other kind treats
 * target as a LoginActivity and drives its widgets from a UiState. Loading shows progress and
 * disables both buttons. Success opens the main screen for the device type and finishes login.
 * Error hides progress and shows the message.
 */
package unnamed

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.pelvorix.ptv.DeviceType
import com.pelvorix.ptv.detectDeviceType
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.tvApp.MainActivity
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.login.LoginActivity
import com.pelvorix.ptv.util.UiState

import kotlin.NoWhenBranchMatchedException

/**
 * target must match kind, otherwise the cast in the chosen branch throws ClassCastException.
 */
class LiveDataObserver(val kind: Int, val target: Any) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0, 1 -> {
                val favoritesRowsFragment = target as FavoritesRowsFragment
                // A non-list value throws here. Apart from that the value is not read, because
                // refreshRows rereads the shared lists itself.
                val list = t as List<*>?
                favoritesRowsFragment.refreshRows()
            }
            else -> {
                val loginActivity = target as LoginActivity
                // A null state passes this cast but matches none of the three branches, so it ends
                // in NoWhenBranchMatchedException, as does any other UiState subtype.
                val state = t as UiState<*>?
                when (state) {
                    is UiState.Loading -> {
                        loginActivity.progressBar.visibility = View.VISIBLE
                        loginActivity.loginButton.isEnabled = false
                        loginActivity.registerButton.isEnabled = false
                        loginActivity.errorLabel.visibility = View.GONE
                    }
                    is UiState.Success -> {
                        loginActivity.progressBar.visibility = View.GONE
                        val application = loginActivity.application as PtvApplication
                        // Tablets and TVs share MainActivity; only phones get MainMobileActivity.
                        val intent = when (detectDeviceType(application)) {
                            DeviceType.MOBILE -> Intent(loginActivity, MainMobileActivity::class.java)
                            DeviceType.TABLET, DeviceType.TV -> Intent(loginActivity, MainActivity::class.java)
                        }
                        // NEW_TASK together with CLEAR_TASK starts the main screen in a fresh
                        // task, so Back cannot return to the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        loginActivity.startActivity(intent)
                        loginActivity.finish()
                    }
                    is UiState.Error -> {
                        loginActivity.progressBar.visibility = View.GONE
                        loginActivity.showError(state.message)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
