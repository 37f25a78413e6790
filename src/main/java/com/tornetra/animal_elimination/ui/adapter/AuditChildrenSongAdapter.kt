/*
 * Lists songs with their title, author, duration and listen count, and marks the row whose songUrl
 * matches the remembered play URL. updatePlayStatus toggles that URL and redraws every row. Row
 * taps go to the registered listener with an id built from the row's position.
 */
package com.tornetra.animal_elimination.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.http.bean.ChildrenSongData

class AuditChildrenSongAdapter(data: List<ChildrenSongData>) :
    BaseQuickAdapter<ChildrenSongData, BaseViewHolder>(R.layout.item_audit_children_song, data) {

    private var mOnChildrenSongItemClickListener: OnChildrenSongItemClickListener? = null
    /**
     * Null means no row is marked as playing.
     */
    private var mPlayUrl: String? = null

    override fun convert(helper: BaseViewHolder, item: ChildrenSongData) {
        // Captured at bind time and used in the click id below.
        val adapterPosition = helper.adapterPosition
        helper.setText(R.id.tv_item_children_song_title, item.songName)
        helper.setText(R.id.tv_children_song_author, item.author)
        helper.setText(R.id.tv_item_children_song_duration, item.duration)
        helper.setText(R.id.tv_children_song_playcount, item.listenCount)
        // Rows with no stored URL or a different URL get ic_audit_playing_orange. Only the
        // matching row gets ic_audit_pause_orange.
        if (TextUtils.isEmpty(mPlayUrl) || mPlayUrl != item.songUrl) {
            helper.setImageResource(com.obraren.lucky_zoo.R.id.iv_children_song_play, R.mipmap.ic_audit_playing_orange)
        } else {
            helper.setImageResource(com.obraren.lucky_zoo.R.id.iv_children_song_play, R.mipmap.ic_audit_pause_orange)
        }
        // The listener is rebound on each bind to capture this row's item, so position 3 sends
        // "children_song_3". With no listener set, the tap does nothing.
        helper.itemView.setOnClickListener {
            mOnChildrenSongItemClickListener?.onItemClick("children_song_$adapterPosition", item)
        }
    }

    fun setOnChildrenSongItemClickListener(onChildrenSongItemClickListener: OnChildrenSongItemClickListener?) {
        mOnChildrenSongItemClickListener = onChildrenSongItemClickListener
    }

    /**
     * Passing the stored URL again clears it, so every row shows the playing icon; any other value
     * becomes the marked URL. The whole list is then redrawn.
     */
    fun updatePlayStatus(playUrl: String?) {
        if (mPlayUrl == playUrl) mPlayUrl = null else mPlayUrl = playUrl
        notifyDataSetChanged()
    }

    /**
     * Receives the position-based id and the tapped song.
     */
    interface OnChildrenSongItemClickListener {
        fun onItemClick(songId: String, item: ChildrenSongData?)
    }
}
