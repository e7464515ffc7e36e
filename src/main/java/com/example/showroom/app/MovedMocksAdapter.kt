/*
 * Shows each MovedMock as an ImageView whose image is placed by an explicit matrix, not by the
 * view's own scaling. scale() builds that matrix from the view size and the drawable's intrinsic
 * size. It runs on every layout change and also on bind when the view already has a size. With fit
 * the whole image stays inside the view and is centred both ways; without it the image fills the
 * width and is pinned to the top.
 */
package com.example.showroom.app

import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.showroom.R

class MovedMocksAdapter(
    private val mocks: List<MovedMock>,
    private val fit: Boolean,
) : RecyclerView.Adapter<MovedMocksAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_moved_mock, parent, false) as ImageView
        ).also { holder ->
            // Matrix пересчитывается при каждой смене размера вьюхи.
            holder.image.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                scale(holder.image)
            }
        }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val mock = mocks[position]
        holder.image.setImageResource(mock.image)
        // Mipmap для уменьшенных картинок.
        (holder.image.drawable as? BitmapDrawable)?.bitmap?.setHasMipMap(true)
        holder.image.contentDescription = holder.image.context.getString(mock.description)
        // A rebound view may already have its size, so the matrix for the new drawable is set here
        // instead of waiting for a layout change.
        if (holder.image.isLaidOut) scale(holder.image)
    }

    override fun getItemCount() = mocks.size

    /** Масштаб по ширине (с fit — вписать целиком), по горизонтали — по центру. */
    private fun scale(image: ImageView) {
        val drawable = image.drawable ?: return
        // Example: a 1080×1920 view and a 540×1200 image give width ratio 2 and height ratio 1.6;
        // with fit the scale is 1.6 and the image moves right by (1080 − 864) / 2 = 108 px,
        // without it the scale is 2 and the 2400 px tall image runs past the bottom.
        val scale = (image.width / drawable.intrinsicWidth.toFloat())
            .let { if (fit) minOf(it, image.height / drawable.intrinsicHeight.toFloat()) else it }
        image.imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                (image.width - drawable.intrinsicWidth * scale) / 2,
                if (fit) (image.height - drawable.intrinsicHeight * scale) / 2 else 0f,
            )
        }
    }
}
