/*
 * Shows one image full screen on a black view built in code. Glide loads the image from the "url"
 * extra, and a tap anywhere closes the screen with a fade.
 */
package co.belvirex.app.modules.fullimage

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import co.belvirex.app.R

import com.bumptech.glide.Glide

/**
 * One image (extra "url") on the whole screen; a tap closes it.
 */
class FullImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            setOnClickListener { finish() }
        }
        setContentView(imageView)
        Glide.with(this).load(intent.getStringExtra("url")).into(imageView)
    }

    override fun finish() {
        super.finish()
        // Runs right after super.finish(), so the fade replaces the default closing animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
