/*
 * Turns a list of image URLs into full-size, center-cropped image pages built in code. Each page
 * loads its URL through the given Glide manager and passes that URL on when tapped. setImages
 * replaces the whole list at once.
 */
package co.belvirex.app.productdetails.utils.viewHolders

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import co.belvirex.app.utils.extensions.setUrlWithOwner

import com.bumptech.glide.RequestManager

/** The product's images, one page each; a tap hands on the image's URL. */
class ImageCarouselAdapter(
    private val glideManager: RequestManager,
    private val onImageClick: (String) -> Unit,
) : RecyclerView.Adapter<ImageCarouselAdapter.ImageViewHolder>() {

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    private var images: List<String> = listOf()

    fun setImages(images: List<String>) {
        this.images = images
        /**
         * Every page is rebound, since the new list isn't compared with the old one.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
        ImageViewHolder(ImageView(parent.context).apply {
            // Both sides match the parent, so each image takes up one whole page.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val url = images[position]
        holder.imageView.setUrlWithOwner(glideManager, url)
        // Each bind sets the listener again, so a recycled page reports its current URL.
        holder.imageView.setOnClickListener { onImageClick(url) }
    }
}
