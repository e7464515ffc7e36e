/*
 * Fades the bottom fadeHeight pixels of its children to transparent. Children draw into an
 * offscreen layer, then a vertical gradient is drawn over the bottom strip with DST_IN. The
 * gradient holds absolute coordinates, so it is rebuilt whenever the size or fadeHeight changes. A
 * fadeHeight of 0 or less skips the layer altogether.
 */
package com.example.showroom.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Fades out the bottom edge of its content.
 *
 * - The gradient is a `DST_IN` mask over the content's own layer,
 *
 * - **not** an overlay above it.
 */
class MovedFadeLayout(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /** How much of the bottom edge is masked, px; 0 - do not mask. */
    var fadeHeight = 0f
        set(value) {
            field = value
            updateShader()
            invalidate()
        }

    /**
     * With DST_IN, the drawn content keeps only as much alpha as the gradient has at each pixel.
     */
    private val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient's endpoints depend on the height, so a resize needs a new shader.
        updateShader()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Avoids the cost of an offscreen layer when there is nothing to fade.
        if (fadeHeight <= 0f) {
            super.dispatchDraw(canvas)
            return
        }
        // the children are rendered into a separate layer,
        // over it the gradient MASK is laid: it keeps only the wanted transparency
        val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        // Only the bottom strip is masked, e.g. 800..1000 for height 1000 and fadeHeight 200;
        // above it content stays opaque.
        canvas.drawRect(0f, height - fadeHeight, width.toFloat(), height.toFloat(), paint)
        canvas.restoreToCount(saved)
    }

    /**
     * Opaque at the top of the fade, transparent at the bottom edge;
     * under `DST_IN` this fades the content out.
     */
    private fun updateShader() {
        paint.shader = LinearGradient(
            0f, height - fadeHeight,
            0f, height.toFloat(),
            Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP,
        )
    }
}
