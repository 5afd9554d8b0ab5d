/*
 * Fills the activity's username field with each non-empty string the observer receives.
 */
package android.gpswox.com.gpswoxclientv3.login.views

import android.widget.EditText
import androidx.lifecycle.Observer
import com.smartgpsclient.ativorast.R

class UsernameObserver(private val activity: LoginActivity) : Observer<String> {
    override fun onChanged(s: String) {
        // An empty value is skipped, so earlier or typed text stays.
        if (s.isNotEmpty()){
            activity.findViewById<EditText>(R.id.etUsername).setText(s)
        }
    }
}
