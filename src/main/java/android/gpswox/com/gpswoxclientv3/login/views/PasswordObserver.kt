/*
 * Writes each non-empty observed string into the activity's password field, looking the field up
 * by id on every change.
 */
package android.gpswox.com.gpswoxclientv3.login.views

import android.widget.EditText
import androidx.lifecycle.Observer
import com.smartgpsclient.ativorast.R

class PasswordObserver(private val activity: LoginActivity) : Observer<String> {
    override fun onChanged(s: String) {
        // An empty value leaves the field's current text unchanged.
        if (s.isNotEmpty()){
            activity.findViewById<EditText>(R.id.etPassword).setText(s)
        }
    }
}
