/*
 * Login form whose username and password come from the private "login" preferences, each routed
 * through a LiveData and its observer.
 */
package android.gpswox.com.gpswoxclientv3.login.views

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.smartgpsclient.ativorast.R

/**
 * The login form, filled from the saved login.
 */
class LoginActivity : AppCompatActivity() {

    private val username = MutableLiveData<String>()
    private val password = MutableLiveData<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Observers attach before the values are set, and LiveData hands values over only once the
        // activity reaches STARTED, not during onCreate.
        username.observe(this, UsernameObserver(this))
        password.observe(this, PasswordObserver(this))
        val saved = getSharedPreferences("login", MODE_PRIVATE)
        username.value = saved.getString("username", "")
        password.value = saved.getString("password", "")
    }
}
