/*
 * Builds its layout in code as one container and puts MyAccountFragment into it, on first creation
 * only.
 */
package co.belvirex.app.account.modules.myAccount

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/** Hosts the account screen; its fragments share the AccountViewModel scoped to it. */
class MyAccountActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(CONTAINER_ID, MyAccountFragment()).commitNow()
        }
    }

    private companion object {
        const val CONTAINER_ID = 0x5702
    }
}
