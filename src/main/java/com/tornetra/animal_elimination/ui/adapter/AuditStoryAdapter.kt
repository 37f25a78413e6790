/*
 * Binds each StoryData as one list row showing two stories side by side, each with a cover image,
 * a name and a play or pause icon. The row's adapter position picks the colour and text of the
 * title tag. The adapter-wide mPlayUrl decides which side, if any, shows the pause icon. Taps on
 * either side's image or name go to the registered OnStoryItemClickListener with an id built from
 * the side and the position, and are then reported to the Sensors Data click tracker.
 * updatePlayStatus changes mPlayUrl and rebinds every row, so the icons follow the current story.
 */
package com.tornetra.animal_elimination.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.net.core.ImageLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.http.bean.StoryData

class AuditStoryAdapter(data: List<StoryData>) :
    BaseQuickAdapter<StoryData, BaseViewHolder>(R.layout.item_audit_story, data) {

    private var mOnStoryItemClickListener: OnStoryItemClickListener? = null
    /**
     * URL of the story marked as playing, shared by all rows; null or empty means every row shows
     * two play icons.
     */
    private var mPlayUrl: String? = null

    override fun convert(helper: BaseViewHolder, item: StoryData) {
        // The position read here drives both the styling and the ids passed on click, and it is
        // captured by the listeners built below.
        val position = helper.adapterPosition
        // The background is set even on rows where the tag's flag is false; for example, position
        // 0 gets orange, 1 gets blue and 2 gets orange again.
        val isEven = position % 2 == 0
        helper.setBackgroundRes(

            R.id.iv_title_tag,
            if (isEven) R.drawable.bg_story_orange else R.drawable.bg_story_blue
        )


        // Only positions 0, 1 and 2 get title text, alternating by parity, and pass true to
        // setGone; every later row passes false for both views.
        if (position <= 2) {
            helper.setText(
                R.id.tv_title,
                if (isEven) "故事乐园" else "猜你想听"
            )

            helper.setGone(
                R.id.iv_title_tag,
                true
            )
            helper.setGone(
                R.id.tv_title,
                true
            )
        } else {
            helper.setGone(
                R.id.iv_title_tag,
                false
            )
            helper.setGone(
                R.id.tv_title,
                false
            )
        }


        val ivLeft = helper.getView<ImageView>(R.id.iv_story_img_left)
        val ivRight = helper.getView<ImageView>(R.id.iv_story_img_right)
        ImageLoader.loadImage(
            helper.itemView.context,
            item.leftStory.storyImage,
            ivLeft,
            R.drawable.bg_story_blue
        )
        ImageLoader.loadImage(
            helper.itemView.context,
            item.rightStory.storyImage,
            ivRight,
            R.drawable.bg_story_blue
        )
        helper.setText(R.id.tv_story_title_left, item.leftStory.storyName)
        helper.setText(R.id.tv_story_title_right, item.rightStory.storyName)
        if (TextUtils.isEmpty(mPlayUrl)) {
            helper.setImageResource(R.id.iv_story_play_left, R.mipmap.ic_item_story_play)
            helper.setImageResource(R.id.iv_story_play_right, R.mipmap.ic_item_story_play)
        } else {
            // The left side is checked first, so if both stories share the playing URL only the
            // left shows pause; a URL matching neither side resets both icons to play.
            if (mPlayUrl == item.leftStory.storyUrl) {
                helper.setImageResource(R.id.iv_story_play_left, R.mipmap.ic_item_story_pause)
                helper.setImageResource(R.id.iv_story_play_right, R.mipmap.ic_item_story_play)
            } else if (mPlayUrl == item.rightStory.storyUrl) {
                helper.setImageResource(R.id.iv_story_play_left, R.mipmap.ic_item_story_play)
                helper.setImageResource(R.id.iv_story_play_right, R.mipmap.ic_item_story_pause)
            } else {
                helper.setImageResource(R.id.iv_story_play_left, R.mipmap.ic_item_story_play)
                helper.setImageResource(R.id.iv_story_play_right, R.mipmap.ic_item_story_play)
            }
        }

        // The id is built from the side and the bind-time position, e.g. "story_left_3"; a missing
        // listener skips the callback but the click is still tracked.
        val leftClickListener = View.OnClickListener {
            mOnStoryItemClickListener?.onItemClick("story_left_$position", item.leftStory)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val rightClickListener = View.OnClickListener {
            mOnStoryItemClickListener?.onItemClick("story_right_$position", item.rightStory)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The image and the title of a side share one listener, so a tap on either reports the
        // same story.
        ivLeft.setOnClickListener(leftClickListener)
        helper.getView<TextView>(R.id.tv_story_title_left).setOnClickListener(leftClickListener)
        ivRight.setOnClickListener(rightClickListener)
        helper.getView<TextView>(R.id.tv_story_title_right).setOnClickListener(rightClickListener)
    }

    fun setOnStoryItemClickListener(onStoryItemClickListener: OnStoryItemClickListener?) {
        mOnStoryItemClickListener = onStoryItemClickListener
    }

    interface OnStoryItemClickListener {
        fun onItemClick(songId: String, storyItem: StoryData.StoryBean?)
    }

    // Selecting the story that is already playing clears the play state
    fun updatePlayStatus(playUrl: String?) {
        // Passing the current URL clears it and passing a different one replaces it; for example,
        // two calls with the same URL mark the story and then clear it.
        mPlayUrl = if (mPlayUrl == playUrl) {
            null
        } else {
            playUrl
        }
        // A full refresh is used because the previously playing row and the newly playing row can
        // be any rows.
        notifyDataSetChanged()
    }
}
