/*
 * Pager adapter that shows images as full pages. It keeps two lists in step, the image objects and
 * one ImageView per image at the same index. addImage builds the view, loads the bitmap through
 * Glide with disk caching off, and appends to both lists. instantiateItem attaches the ready-made
 * view and tells the listener which image was shown. destroyItem only detaches it. removeImages
 * trims the pager back to the first image.
 */
package fi.peltevel.kuuratablet.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import fi.peltevel.kuuratablet.model.comment.ImageObject

class ImageViewPagerAdapter(
    val context: Context,
    val listener: OnPageUpdateListener
) : PagerAdapter() {

    /**
     * Both lists must keep the same length and order, because every adapter method indexes them
     * with the same position.
     */
    private val images = ArrayList<ImageObject>()
    private val imageViews = ArrayList<ImageView>()

    private fun removeImageAt(vp: ViewPager, position: Int) {
        // Detaching first makes the pager tear down its pages while both lists still hold the old
        // indices. Reattaching then rebuilds the pages from the shortened lists.
        vp.adapter = null
        images.removeAt(position)
        imageViews.removeAt(position)
        vp.adapter = this
    }

    private fun showImage(bitmap: Bitmap, imageView: ImageView) {
        Glide
            .with(context)
            .setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
            .load(bitmap)
            .into(imageView)
    }

    /**
     * Returns the new count, for example 1 after the first image is added.
     */
    fun addImage(imgObj: ImageObject): Int {
        val img = ImageView(context)
        img.scaleType = ImageView.ScaleType.FIT_CENTER
        img.setBackgroundColor(Color.DKGRAY)
        showImage(imgObj.bitmap, img)
        images.add(imgObj)
        imageViews.add(img)
        return images.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(imageViews[position])
    }

    override fun getCount(): Int = images.size

    fun getItem(position: Int) = images[position]

    override fun getItemPosition(obj: Any): Int {
        val index = images.indexOf(obj)
        return if (index == -1)
            POSITION_NONE
        else
            index
    }

    /**
     * Returns the backing list itself, so callers can change it without the pager being notified.
     */
    fun getItems(): MutableList<ImageObject> {
        return images
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(imageViews[position])
        // The pager also instantiates neighbouring off-screen pages, so this can fire for images
        // that are not yet visible.
        listener.onNewPageShown(images[position])
        return imageViews[position]
    }

    override fun isViewFromObject(imageView: View, obj: Any): Boolean {
        // The page key returned by instantiateItem is the ImageView itself, so a view matches only
        // itself.
        return imageView == obj
    }

    /**
     * Removes all images except the first one from the page adapter.
     */
    fun removeImages(vp: ViewPager) {
        // Moves to the first page, the only one that will remain, before pages are removed.
        vp.currentItem = 0

        // Runs only with two or more images. With 3 images it removes index 2, then index 1. Going
        // downward keeps the lower indices valid while removing.
        if (1 <= images.size - 1) {
            for (i in images.size - 1 downTo 1) {
                removeImageAt(vp, i)
            }
        }

        notifyDataSetChanged()
    }

}
