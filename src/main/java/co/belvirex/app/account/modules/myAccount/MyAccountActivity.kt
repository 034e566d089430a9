package co.belvirex.app.account.modules.myAccount

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import co.belvirex.app.account.modules.AccountViewModel

/** Hosts the account screen and owns the AccountViewModel that its fragments share. */
class MyAccountActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewModelProvider(this)[AccountViewModel::class.java]
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(CONTAINER_ID, MyAccountFragment()).commitNow()
        }
    }

    private companion object {
        const val CONTAINER_ID = 0x5702
    }
}
