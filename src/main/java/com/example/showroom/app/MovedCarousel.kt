/*
 * Drives the ViewPager2 of app mocks: it pads the inner RecyclerView so neighbour pages peek in,
 * scales and fades pages in a transformer, and keeps a dot row in step with the scroll offset.
 * Auto-scroll is a Runnable posted on the pager; each page selection reposts it (not while paused),
 * and each step is an animated fake drag. It runs only after start(), with animators on and touch
 * exploration off, and a user drag turns it off for the pager's lifetime. sidesReveal lets a caller
 * push the side pages out and fade them, then bring them back.
 */
package com.example.showroom.app

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import androidx.core.animation.addListener
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.showroom.R
import com.example.showroom.databinding.ActivityMovedBinding
import kotlin.math.absoluteValue

/**
 * Carousel of the app mocks: the ViewPager, its dots indicator
 * and the side pages peek mechanics.
 */
class MovedCarousel(private val binding: ActivityMovedBinding) {

    private val pager = binding.mocks
    val tablet = pager.resources.configuration.smallestScreenWidthDp >= 600
    /**
     * ViewPager2's first child is its internal RecyclerView; padding and clipping are applied to
     * it, not to the pager.
     */
    private val recycler = pager.getChildAt(0) as RecyclerView
    private val density = pager.resources.displayMetrics.density

    /**
     * Only ever set back to false, by a user drag, so once off it stays off.
     */
    private var autoScroll = ValueAnimator.areAnimatorsEnabled()
            && !(pager.context.getSystemService(AccessibilityManager::class.java)
        .isTouchExplorationEnabled)
    /**
     * On the last mock it does nothing and nothing reposts it, so auto-scroll stops at the end.
     */
    private val nextMock = Runnable {
        val next = pager.currentItem + 1
        if (next < MOCKS.size) scrollTo(next)
    }
    /**
     * Kept so pause can cancel a fake drag that is still running.
     */
    private var scroller: Animator? = null
    private var started = false
    private var paused = false

    /**
     * How much the side pages are revealed:
     *
     * - 1 = in place, as the pager lays them out;
     * - 0 = pushed outward by SIDES_SHIFT and fully transparent.
     *
     * Setting it re-runs the page transform.
     */
    var sidesReveal = 1f
        set(value) {
            field = value
            // Re-runs the transformer on the attached pages, so an animated sidesReveal redraws
            // every frame.
            pager.requestTransform()
        }

    init {
        pager.adapter = MovedMocksAdapter(MOCKS, tablet)
        // Neighbouring pages stay attached; tablets keep two on each side
        pager.offscreenPageLimit = if (tablet) 2 else 1
        // Lets the peeking neighbours draw inside the side padding instead of being clipped.
        recycler.clipToPadding = false

        // Sizes are valid only after layout; otherwise it waits for the first layout pass, and the
        // listener removes itself so it runs once.
        if (binding.root.isLaidOut && !binding.root.isLayoutRequested) layoutPages()
        else binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, l: Int, t: Int, r: Int, b: Int,
                ol: Int, ot: Int, orr: Int, ob: Int,
            ) {
                v.removeOnLayoutChangeListener(this)
                layoutPages()
            }
        })

        pager.setPageTransformer { page, position -> transform(page, position) }

        setupDots()

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Fake drags come from scrollTo, so only a real touch drag disables auto-scroll.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && !pager.isFakeDragging) {
                    // user took the wheel
                    autoScroll = false
                    pager.removeCallbacks(nextMock)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, pixels: Int) =
                updateDots(position, positionOffset)

            // Rescheduling on each selection is what chains auto-scroll from page to page.
            override fun onPageSelected(position: Int) = schedule()
        })
    }

    /** Starts the auto-scroll. */
    fun start() {
        started = true
        schedule()
    }

    /** Reschedules the auto-scroll; does nothing before [start]. */
    fun resume() {
        paused = false
        schedule()
    }

    /**
     * started is left set, so a later resume restarts auto-scroll.
     */
    fun pause() {
        // Set first: cancelling the drag settles on a page, whose selection must not repost.
        paused = true
        pager.removeCallbacks(nextMock)
        scroller?.cancel()
    }

    private fun layoutPages() {
        // On tablets the bottom padding lifts the mocks so they end above the bottom bar
        //   Bottom bar height is measured live
        val gap = if (tablet) (TABLET_GAP * density).toInt() else 0
        // Worked example: a 120px bar plus 16dp at density 2 gives 152px of bottom padding.
        val bottom = if (tablet) binding.bottomBar.height + gap else 0
        // On tablets a page may not exceed TABLET_MAX_WIDTH of the pager width.
        //   The peek is sized to the clamped width
        val peek = when {
            !tablet -> (PEEK * density).toInt()
            else -> tabletPeek(pager.height - bottom)
        }
        // Realigns the current page, whose scroll offset no longer matches after the padding
        // change.
        recycler.setPadding(peek, 0, peek, bottom)
        (recycler.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            pager.currentItem,
            0
        )
    }

    /**
     * Side padding of the pages on tablets.
     *   The width of a page is the smaller of:
     *     a. the width that fits the available height at the aspect ratio of the first mock
     *     b. TABLET_MAX_WIDTH of the pager width
     */
    private fun tabletPeek(availableHeight: Int): Int {
        // A missing drawable gives zero peek.
        val mock = ContextCompat.getDrawable(pager.context, MOCKS[0].image)
            ?: return 0
        // Example: height 1600 with a 1080x2340 mock gives 738.5; a 1200px pager caps at 840; peek
        // = (1200-738.5)/2 - 6dp·2 ≈ 218px.
        val pageWidth = minOf(
            (availableHeight * mock.intrinsicWidth).toFloat() / mock.intrinsicHeight,
            pager.width * TABLET_MAX_WIDTH,
        )
        return ((pager.width - pageWidth) / 2 - PAGE_MARGIN * density).toInt()
    }

    /** Queues the next auto-scroll step once started and while not paused. */
    private fun schedule() {
        // Clears any pending step first, so at most one is queued.
        pager.removeCallbacks(nextMock)
        if (autoScroll && started && !paused) pager.postDelayed(nextMock, AUTO_SCROLL_DELAY)
    }

    private fun transform(page: View, position: Float) {
        // offset is the distance from centre in 0..1, and shifting is the same value with its
        // sign.
        val offset = position.absoluteValue.coerceAtMost(1f)
        val shifting = position.coerceIn(-1f, 1f)
        // pages shrink linearly: full size in the very center, 0.9x on an adjacent page
        val scale = 1f - 0.1f * offset
        // how far the side pages are still pushed out and faded by sidesReveal
        val regularity = (1 - sidesReveal) * offset
        page.pivotX = page.width / 2f
        page.pivotY = page.height / 2f
        page.scaleX = scale
        page.scaleY = scale
        // The first term pulls a shrunk page toward the centre, e.g. 800px wide at position 1
        // gives -40px; the second pushes it out by up to SIDES_SHIFT dp.
        page.translationX = -shifting * page.width * (1f - scale) / 2f +
                shifting * regularity * SIDES_SHIFT * density
        // Adjacent pages sit at 0.6 alpha when fully revealed and reach 0 when sidesReveal is 0.
        page.alpha = (1f - offset * 0.4f) * (1f - regularity)
    }

    /**
     * Programmatic scroll to [item].
     *
     * The distance is covered by an animated fake drag,
     * so the duration and the easing are set here.
     */
    private fun scrollTo(item: Int) {
        // One page step is the inner width without the peek padding.
        val width = recycler.width - recycler.paddingLeft - recycler.paddingRight
        var dragged = 0
        val scroll = ValueAnimator.ofInt(0, (item - pager.currentItem) * width).apply {
            duration = SCROLL_DURATION
            interpolator = MOVED_EASE
            addUpdateListener { animation ->
                val position = animation.animatedValue as Int
                // Passes the change since the last frame, negated, because dragging left moves
                // forward.
                pager.fakeDragBy(-(position - dragged).toFloat())
                dragged = position
            }
            // Cancelling also fires onEnd, so endFakeDrag always runs and the pager settles on a
            // page.
            addListener(onStart = { pager.beginFakeDrag() })
            addListener(onEnd = { pager.endFakeDrag() })
        }
        scroller = scroll
        scroll.start()
    }

    private fun setupDots() {
        val size = (DOT * density).toInt()

        for (index in MOCKS.indices) {
            binding.dots.addView(View(pager.context).apply {
                setBackgroundResource(R.drawable.bg_moved_dot)
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    // The spacing between dots equals one dot's size.
                    if (index > 0) marginStart = size
                }
            })
        }

        // Sets the first dot as active before any scroll callback arrives.
        updateDots(0, 0f)
    }

    /** Stretches the selected dot and fades the others, following the scroll offset. */
    private fun updateDots(position: Int, offset: Float) {
        binding.dots.children.forEachIndexed { index, dot ->
            val weight = when (index) {
                // Example: position 1, offset 0.25 gives dot 1 a weight of 0.75 (13.5dp wide,
                // alpha 0.825) and dot 2 a weight of 0.25.
                position -> 1f - offset
                position + 1 -> offset
                else -> 0f
            }

            dot.alpha = 0.3f + 0.7f * weight
            dot.updateLayoutParams {
                width = ((DOT + (DOT_ACTIVE - DOT) * weight) * density).toInt()
            }
        }
    }

    private companion object {

        /**
         * Their order sets the page order and the dot count; the first image's aspect sizes tablet
         * pages.
         */
        val MOCKS: List<MovedMock> = listOf(
            MovedMock(R.drawable.moved_mock_1, R.string.moved_mock_main),
            MovedMock(R.drawable.moved_mock_2, R.string.moved_mock_meters),
            MovedMock(R.drawable.moved_mock_3, R.string.moved_mock_autopay),
            MovedMock(R.drawable.moved_mock_4, R.string.moved_mock_request),
            MovedMock(R.drawable.moved_mock_5, R.string.moved_mock_news),
        )

        /**
         * Dot diameter, dp.
         */
        const val DOT = 6f

        // the active dot is stretched
        const val DOT_ACTIVE = 16f

        // Side page peek on phones, dp
        const val PEEK = 44f

        /**
         * Space between neighbouring pages, dp, taken off the tablet peek.
         */
        const val PAGE_MARGIN = 6f

        /**
         * Largest tablet page width as a fraction of the pager width.
         */
        const val TABLET_MAX_WIDTH = 0.7f
        const val TABLET_GAP = 16f

        /**
         * Outward push of the side pages at sidesReveal 0, dp.
         */
        const val SIDES_SHIFT = 40f

        /**
         * Fake-drag duration and pause between auto steps, ms.
         */
        const val SCROLL_DURATION = 600L

        const val AUTO_SCROLL_DELAY = 2500L
    }
}
