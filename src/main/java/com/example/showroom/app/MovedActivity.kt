/*
 * Shows the moved-app screen: it installs the splash screen, locks phones to portrait, draws edge
 * to edge and wires the install/open button. The carousel is built first and handed to the intro,
 * which plays, skips with a fade, or skips quietly, depending on restored state, animator
 * settings and whether it was seen. Insets pad the content and the bottom bar. On resume, the
 * button label is refreshed from the install status and the carousel auto-scroll is rescheduled;
 * on pause it is stopped.
 */
package com.example.showroom.app

import android.animation.ValueAnimator
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.updatePadding
import com.example.showroom.R
import com.example.showroom.databinding.ActivityMovedBinding

class MovedActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMovedBinding
    private lateinit var carousel: MovedCarousel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Uses the same 600dp smallest-width test as the carousel's tablet flag, so only
        // non-tablet layouts are locked to portrait.
        if (resources.configuration.smallestScreenWidthDp < 600) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Content now draws under the system bars, so the insets listener below has to pad it back
        // out.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        binding = ActivityMovedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.install.setOnClickListener { openOrInstallResidentId() }

        carousel = MovedCarousel(binding)
        val intro = MovedIntro(binding, window, carousel)

        // Converts dp to px, e.g. 16dp at density 2.75 gives 44px.
        val smallGap = (CONTENT_GAP * resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.content.updatePadding(top = bars.top)
            // The gap adds to the navigation bar inset, e.g. a 48px bar with a 44px gap gives 92px
            // of bottom padding.
            binding.bottomBar.updatePadding(bottom = bars.bottom + smallGap)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        // A null bundle means a fresh start, not a recreation after a configuration change or
        // process death.
        if (savedInstanceState == null && ValueAnimator.areAnimatorsEnabled()) {
            if (intro.seen) {
                // Re-entry: the prologue was already seen, skip it on the first frame.
                binding.root.doOnPreDraw { intro.skip(fade = true) }
            } else {
                // First visit: play the prologue on the first frame, once the views have their sizes.
                binding.root.doOnPreDraw { intro.play() }
            }
        } else {
            // Restored state or animations disabled: skip the prologue.
            intro.skip(fade = false)
        }
    }

    private companion object {

        // Отступ кнопки от нижнего края навбара, dp
        const val CONTENT_GAP = 16
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back after installing switches the label to open.
        binding.install.setText(
            if (isResidentIdInstalled()) R.string.moved_open else R.string.moved_install
        )
        carousel.resume()
    }

    override fun onPause() {
        // Cancels the pending step and any running fake drag before the activity leaves the
        // foreground.
        carousel.pause()
        super.onPause()
    }
}
