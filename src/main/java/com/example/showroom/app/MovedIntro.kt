/*
 * Runs the first-launch intro as one timeline of view animations built in play(). Every view is
 * first put in its start state, then animators with fixed start delays, all counted from the call,
 * set out the sequence; the last one, on the bottom bar, writes the seen flag to prefs and starts
 * the carousel. skip() is the other path: it hides the intro at once or with a short fade and
 * starts the carousel without writing the flag. play() and a fading skip() read view sizes and
 * positions, so they give wrong offsets if called before layout, when those are still zero.
 */
package com.example.showroom.app

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.Window
import android.view.animation.PathInterpolator
import androidx.core.content.edit
import androidx.core.view.WindowCompat
import com.example.showroom.R
import com.example.showroom.databinding.ActivityMovedBinding

val MOVED_EASE = PathInterpolator(0.42f, 0f, 0.32f, 1f)

/**
 * Интро: старый логотип и текст с «бегущими» точками, затем снизу выезжают
 * моки, интро гаснет и появляются новый логотип, заголовок и текст.
 * Факт просмотра сохраняется в prefs.
 */
class MovedIntro(
    private val binding: ActivityMovedBinding,
    private val window: Window,
    private val carousel: MovedCarousel,
) {
    private val introText = binding.root.context.getString(R.string.moved_intro)
    private val prefs = binding.root.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    // Read from prefs on every access, so it turns true only after the bottom bar animation in
    // play() has ended; skip() never sets it.
    val seen get() = prefs.getBoolean(SEEN, false)

    // Returns the bottom bar animator, the last step of the timeline. Every delay is counted from
    // this call, so only the delays set the order, not the order of the to() calls: mocks and
    // intro move at 3150 ms, the new logo, title and text at 3950, 4030 and 4110 ms, and the side
    // reveal and bottom bar at 4150 ms.
    fun play(): ViewPropertyAnimator = with(binding) {
        val density = root.resources.displayMetrics.density
        val insets = WindowCompat.getInsetsController(window, root)
        // Dark status and navigation bar icons while the intro covers the screen; they are
        // switched back when the intro starts fading.
        insets.isAppearanceLightStatusBars = true
        insets.isAppearanceLightNavigationBars = true
        // Side mocks are hidden and swiping is blocked until the reveal animator below ends.
        carousel.sidesReveal = 0f
        mocks.isUserInputEnabled = false
        showDots(0)
        centerLogo()
        oldText.alpha = 0f
        oldText.translationY = 8 * density
        listOf(newLogo, title, text).forEach { view ->
            view.alpha = 0f
            view.translationY = 10 * density
        }
        // On phones the mocks frame gets a fade as tall as the bottom bar while the bar is off
        // screen; it is reset to 0 once the bar has arrived.
        if (!carousel.tablet) mocksFrame.fadeHeight = bottomBar.height.toFloat()
        // Карусель ждёт ниже экрана, нижняя плашка — под его краем.
        mocks.translationY = (root.height - mocksFrame.top).toFloat()
        bottomBar.translationY = bottomBar.height.toFloat()

        // Логотип поднимается на место, за ним появляется текст.
        oldLogo.to(LOGO_DELAY).translationY(0f).scaleX(1f).scaleY(1f)
        oldText.to(TEXT_DELAY).alpha(1f).translationY(0f)
        // For i = 1, 2, 3 the dots appear 1850, 2300 and 2750 ms after the call: the last one 400
        // ms before the hold ends, with 450 ms between dots.
        for (i in 1..3) {
            oldText.postDelayed({ showDots(i) }, INTRO_HOLD - DOTS_GAP - (3 - i) * DOT_STEP)
        }
        // Моки выезжают снизу, содержимое интро уезжает вверх.
        mocks.to(INTRO_HOLD, 600).translationY(0f)
        // Shifts the content up by its own bottom, which puts its bottom edge at the top of its
        // parent.
        introContent.to(INTRO_HOLD + 150, 450).translationY(-introContent.bottom.toFloat())
        intro.to(INTRO_HOLD, 600).alpha(0f).withStartAction {
            // Интро гаснет — иконки баров снова светлые.
            insets.isAppearanceLightStatusBars = false
            insets.isAppearanceLightNavigationBars = false
        }.withEndAction { intro.visibility = View.GONE }
        newLogo.to(INTRO_HOLD + 800, 400).alpha(1f).translationY(0f)
        title.to(INTRO_HOLD + 880, 400).alpha(1f).translationY(0f)
        text.to(INTRO_HOLD + 960, 400).alpha(1f).translationY(0f)
        // Боковые моки проявляются; по окончании карусель можно листать.
        ValueAnimator.ofFloat(0f, 1f).apply {
            // Starts together with the bottom bar at 4150 ms and runs 500 ms, the same as the
            // bar's default duration.
            startDelay = INTRO_HOLD + 1000
            duration = 500
            interpolator = MOVED_EASE
            addUpdateListener { carousel.sidesReveal = it.animatedValue as Float }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(a: Animator) = Unit
                override fun onAnimationEnd(a: Animator) {
                    // Swiping is turned back on only here, in onAnimationEnd.
                    mocks.isUserInputEnabled = true
                }

                override fun onAnimationCancel(a: Animator) = Unit
                override fun onAnimationRepeat(a: Animator) = Unit
            })
        }.start()
        // Затем выезжает нижняя плашка; после неё интро помечается
        // просмотренным и карусель стартует.
        bottomBar.to(INTRO_HOLD + 1000).translationY(0f).withEndAction {
            mocksFrame.fadeHeight = 0f
            // The flag is written only after the whole timeline, so leaving the screen earlier
            // means the intro plays again next time.
            prefs.edit { putBoolean(SEEN, true) }
            carousel.start()
        }
    }

    /**
     * Пропустить интро: с fade — логотип по центру и плавное угасание,
     * иначе интро сразу скрывается.
     */
    fun skip(fade: Boolean) = with(binding) {
        // Neither branch writes the seen flag or resets the bar icon appearance.
        if (fade) {
            centerLogo()
            oldText.alpha = 0f
            intro.animate().alpha(0f).setDuration(SKIP_FADE).setInterpolator(MOVED_EASE)
                .withEndAction { intro.visibility = View.GONE }
        } else {
            intro.visibility = View.GONE
        }
        // The carousel starts at once, while the fade may still be running.
        carousel.start()
    }

    /** Логотип — в центр экрана, в размер логотипа сплэша. */
    private fun centerLogo() = with(binding) {
        // The two tops plus half the height give the logo centre without translation; translating
        // by half the screen minus that centre puts the centre at the vertical middle.
        val logoY = introContent.top + oldLogo.top + oldLogo.height / 2f
        // SPLASH_LOGO_WIDTH dp in pixels over the logo's width: at density 3 and a 228 px wide
        // logo, 114 × 3 / 228 = 1.5.
        val logoScale = SPLASH_LOGO_WIDTH * root.resources.displayMetrics.density / oldLogo.width
        oldLogo.alpha = 1f
        oldLogo.translationY = root.height / 2f - logoY
        oldLogo.scaleX = logoScale
        oldLogo.scaleY = logoScale
    }

    /** Из трёх последних точек видны только первые dots, остальные прозрачны. */
    private fun showDots(dots: Int) {
        val line = SpannableString(introText)
        // The last three characters are hidden: dots = 0 hides all three, while 3 gives visible =
        // length and no span. A transparent span keeps the full text laid out, so the line keeps
        // its width as dots appear.
        val visible = introText.length - 3 + dots
        if (visible < line.length) line.setSpan(
            ForegroundColorSpan(Color.TRANSPARENT),
            visible,
            line.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        binding.oldText.text = line
    }

    // Sets delay, duration and MOVED_EASE on the view's animator; duration defaults to 500 ms.
    private fun View.to(delay: Long, duration: Long = 500): ViewPropertyAnimator =
        animate().setStartDelay(delay).setDuration(duration).setInterpolator(MOVED_EASE)

    private companion object {
        const val PREFS = "moved"
        const val SEEN = "intro_seen"

        /** Задержка перед подъёмом логотипа. */
        const val LOGO_DELAY = 900L

        /** Задержка перед появлением текста. */
        const val TEXT_DELAY = LOGO_DELAY + 100L

        /** Пауза перед точками и шаг, с которым они появляются по одной. */
        const val DOTS_GAP = 400L
        const val DOT_STEP = 450L

        /** Сколько держится интро до выезда моков. */
        const val INTRO_HOLD = 3150L

        // Length of the fade used by skip(true).
        const val SKIP_FADE = 300L

        // Ширина логотипа на сплэше, в dp.
        const val SPLASH_LOGO_WIDTH = 114f
    }
}
