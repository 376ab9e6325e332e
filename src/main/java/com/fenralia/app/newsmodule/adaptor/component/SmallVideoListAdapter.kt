/*
 * Shows a list of short videos in two row layouts chosen by each item's type, and attaches a live
 * player only to the row whose position equals playIndex. setData copies the items into list and
 * redraws everything; onCreateViewHolder and onBindViewHolder then read list[position].type to
 * pick VideoHolder or VideoHolder2. One SimpleVideoUtil is shared by all rows, so binding the
 * playing row moves the player into that row's container. Row clicks go through the adapter's own
 * onClick, which reads the position stored in the row's tag and hands it to click.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.fenralia.app.assembly.util.createSizeUrl
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.views.BlurTransformation
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.SmallVideoMod
import com.fenralia.app.newsmodule.utils.SimpleVideoUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.sobey.tmkit.dev.track2.AutoTrackerAgent

class SmallVideoListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    /**
     * A single player helper for the whole adapter; every row that binds at playIndex hands it
     * that row's container and loading view.
     */
    private var simpleVideoUtil: SimpleVideoUtil = SimpleVideoUtil(context)

    /**
     * When this is 1, type-0 rows show the source line; for any other value that line is hidden as
     * well.
     */
    private var is_title_read = 0
    fun is_title_read(): Int {
        return is_title_read
    }

    fun set_title_read(is_title_read: Int) {
        this.is_title_read = is_title_read
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 gets the layout with name and play-count fields; every other type, not only 1,
        // gets the second layout.
        return if (viewType == 0) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.component32_item, parent, false)
            VideoHolder(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(R.layout.component32_item_, parent, false)
            VideoHolder2(view)
        }
    }

    val list = mutableListOf<SmallVideoMod>()
    /**
     * The items are copied, so later changes to the caller's list do not reach the adapter until
     * setData is called again.
     */
    fun setData(list: List<SmallVideoMod>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is each item's own type, which keeps onCreateViewHolder and
        // onBindViewHolder in agreement on which holder a row has.
        return list[position].type
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val mod = list[position]
        // The config value is read on every bind; 2 picks a centre-cropped poster, and anything
        // else also paints a blurred copy of the poster behind the video.
        val img_cut = AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.img_cut
        // Only types 0 and 1 are filled in; a row of any other type still gets its tag and click
        // listener below but no content.
        when (mod.type) {
            0 -> {
                // Type-0 rows set the shared ratio to 0.56 before binding, and a later type-1 row
                // at playIndex uses that same value.
                simpleVideoUtil.setContainerRatio(0.56f)
                val holder = viewHolder as VideoHolder
                // A recycled holder may still hold the player view from an earlier position, so
                // the container is emptied before the row can show it again.
                holder.videoContainer.removeAllViews()
                // Name and play count stay hidden either way; only the source line follows
                // is_title_read.
                if (is_title_read() == 1) {
                    holder.source.setVisibility(View.VISIBLE)
                    holder.name.setVisibility(View.GONE)
                    holder.playCount.setVisibility(View.GONE)
                } else {
                    holder.source.setVisibility(View.GONE)
                    holder.name.setVisibility(View.GONE)
                    holder.playCount.setVisibility(View.GONE)
                }
                holder.title.text = mod.title
                // The source line shows the hit count followed by a fixed suffix, the same text
                // written to playCount.
                holder.source.text = StringBuilder().append(mod.hitCount).append("次播放").toString()
                holder.name.text = mod.author
                holder.playCount.text = StringBuilder().append(mod.hitCount).append("次播放").toString()
                holder.videoPoster.load(mod.poster)
                // Only the row at playIndex gets a player, and only when it is bound; changing
                // playIndex shows nothing new until that row binds again.
                if (playIndex == position) {
                    try {
                        // A null address list gives a null url, but an empty one makes get(0)
                        // throw, and that error is logged with the title and position.
                        simpleVideoUtil.setData(holder.videoContainer, mod.videoAddress?.get(0)?.url, holder.mLoadingView, mod.poster)
                    } catch (e: Exception) {
                        Log.e("SmallVideoListAdapter", "出错的小视频 名字： " + mod.title + "  position " + position)
                        e.printStackTrace()
                    }
                }
                if (img_cut == 2) {
                    holder.videoPoster.setScaleType(ImageView.ScaleType.CENTER_CROP)
                } else {
                    val loadDrawable: Drawable? = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
                    val options: RequestOptions = RequestOptions()
                            .transform(BlurTransformation(holder.title.context))
                            .placeholder(loadDrawable)
                            .override(100, 100)
                    Glide.with(holder.videoPoster.context)
                            .asBitmap()
                            .load(createSizeUrl(holder.title.context, 360, 0, mod.poster))
                            .apply(options)
                            .into(object : Target<Bitmap?> {
                                override fun onLoadStarted(placeholder: Drawable?) {}
                                override fun onLoadFailed(errorDrawable: Drawable?) {}
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                    // Tiny bitmaps fall back to the default image
                                    var bitmap = resource
                                    if (bitmap.width <= 10 || bitmap.height <= 10) {
                                        bitmap = BitmapFactory.decodeResource(holder.videoPoster.context.getResources(), R.drawable.ic_default_size)
                                    }
                                    // The bitmap becomes the container's background, not the
                                    // poster ImageView's image, so it sits behind whatever player
                                    // view is added to the container.
                                    holder.videoContainer.background = BitmapDrawable(bitmap)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                                override fun getSize(cb: SizeReadyCallback) {}
                                override fun removeCallback(cb: SizeReadyCallback) {}
                                override fun getRequest(): Request? {
                                    return null
                                }

                                override fun setRequest(request: Request?) {}
                                override fun onStart() {}
                                override fun onStop() {}
                                override fun onDestroy() {}
                            })
                }
            }
            // Type-1 rows have no name or play-count fields, and the source line always shows
            // mod.source.
            1 -> {
                val holder = viewHolder as VideoHolder2
                holder.videoContainer.removeAllViews()
                holder.title.text = mod.title
                holder.source.text = mod.source
                holder.videoPoster.load(mod.poster)

                if (playIndex == position) {
                    // Here the container ratio is not set, so this row uses whatever ratio
                    // simpleVideoUtil was last given. An empty address list gives no address, as a
                    // missing one does.
                    simpleVideoUtil.setData(holder.videoContainer, mod.videoAddress?.getOrNull(0)?.url, holder.mLoadingView, mod.poster)
                }
                if (img_cut == 2) {
                    holder.videoPoster.setScaleType(ImageView.ScaleType.CENTER_CROP)
                } else {
                    val loadDrawable: Drawable? = AppFactoryGlobalConfig.getDefaultImageLoadDrawable()
                    val options: RequestOptions = RequestOptions()
                            .transform(BlurTransformation(holder.title.context))
                            .placeholder(loadDrawable)
                            .override(100, 100)
                    Glide.with(holder.videoPoster.context)
                            .asBitmap()
                            .load(createSizeUrl(holder.title.context, 360, 0, mod.poster))
                            .apply(options)
                            .into(object : Target<Bitmap?> {
                                override fun onLoadStarted(placeholder: Drawable?) {}
                                override fun onLoadFailed(errorDrawable: Drawable?) {}
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                    var bitmap = resource
                                    if (bitmap.width <= 10 || bitmap.height <= 10) {
                                        bitmap = BitmapFactory.decodeResource(holder.videoPoster.context.getResources(), R.drawable.ic_default_size)
                                    }
                                    holder.videoContainer.setBackground(BitmapDrawable(bitmap))
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {}
                                override fun getSize(cb: SizeReadyCallback) {}
                                override fun removeCallback(cb: SizeReadyCallback) {}
                                override fun getRequest(): Request? {
                                    return null
                                }

                                override fun setRequest(request: Request?) {}
                                override fun onStart() {}
                                override fun onStop() {}
                                override fun onDestroy() {}
                            })
                }
            }
        }
        // The adapter position saved here is what onClick reads back, so the tag must stay an Int.
        viewHolder.itemView.tag = position
        viewHolder.itemView.setOnClickListener(this)
        // Each bind overwrites this field, so it ends up holding the most recently bound row's
        // view, not necessarily the playing one.
        itemView = viewHolder.itemView
    }

    /**
     * The position comes from the tag stored at bind time; with no click listener set, the tap is
     * only tracked.
     */
    override fun onClick(v: View?) {
        AutoTrackerAgent.onViewClick(v)
        click?.onItemClick(v?.tag as Int)
    }

    /**
     * Receives the adapter position of the row that was tapped.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    var click: OnItemClickListener? = null

    /**
     * Holds the views of a type-0 row, including the name and play-count fields that only this
     * layout has.
     */
    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoContainer: FrameLayout
        val videoPoster: ImageView
        val title: TextView
        val source: TextView
        val name: TextView
        val playCount: TextView
        val mLoadingView: View

        init {
            videoContainer = itemView.findViewById(R.id.videoContainer)
            videoPoster = itemView.findViewById(R.id.videoPoster)
            title = itemView.findViewById(R.id.title)
            source = itemView.findViewById(R.id.source)
            name = itemView.findViewById(R.id.name)
            playCount = itemView.findViewById(R.id.playCount)
            mLoadingView = itemView.findViewById(R.id.mLoadingView)
        }
    }

    /**
     * Holds the views of a row of any non-zero type: container, poster, title, source and loading
     * view.
     */
    inner class VideoHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoContainer: FrameLayout
        val videoPoster: ImageView
        val title: TextView
        val source: TextView
        val mLoadingView: View

        init {
            videoContainer = itemView.findViewById(R.id.videoContainer)
            videoPoster = itemView.findViewById(R.id.videoPoster)
            title = itemView.findViewById(R.id.title)
            source = itemView.findViewById(R.id.source)
            mLoadingView = itemView.findViewById(R.id.mLoadingView)
        }
    }

    var itemView: View? = null
    /**
     * Starts at 0, so the first row plays by default.
     */
    var playIndex = 0

}
