/*
 * Robolectric tests of LoginActivity: saved preferences reach the form, and with nothing saved,
 * text typed before start survives.
 */
package android.gpswox.com.gpswoxclientv3.login.views

import android.content.Context
import android.widget.EditText
import com.smartgpsclient.ativorast.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private fun LoginActivity.field(id: Int) = findViewById<EditText>(id).text.toString()

    @Test
    fun savedLoginFillsTheForm() {
        // commit writes synchronously, so the values are in place before onCreate reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
            .putString("username", "jonas").putString("password", "secret").commit()

        // setup runs the activity through resume, so the LiveData values have reached the form.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        assertEquals("jonas", activity.field(R.id.etUsername))
        assertEquals("secret", activity.field(R.id.etPassword))
    }

    @Test
    fun nothingSavedKeepsTypedText() {
        // Only created: the values are set but not delivered until start, so the typing here comes
        // before them.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).create()
        val activity = controller.get()
        activity.findViewById<EditText>(R.id.etUsername).setText("typed name")
        activity.findViewById<EditText>(R.id.etPassword).setText("typed pass")

        // Start delivers the empty defaults to the observers.
        controller.start().resume()

        assertEquals("typed name", activity.field(R.id.etUsername))
        assertEquals("typed pass", activity.field(R.id.etPassword))
    }
}
