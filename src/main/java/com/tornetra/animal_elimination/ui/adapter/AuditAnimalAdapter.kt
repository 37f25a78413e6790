/*
 * Loads each image URL into a square cell whose side depends on the list size: a list of exactly
 * four gets the two-across size, and any other count gets the three-across size. Both sides are
 * computed once from the screen width when the adapter is built.
 */
package com.tornetra.animal_elimination.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.net.core.ImageLoader
import com.tornetra.animal_elimination.R
import com.tornetra.animal_elimination.utils.DensityUtils

class AuditAnimalAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_audit_animal, data) {

    private var mSize_Big = 0
    private var mSize_Small = 0

    init {
        val width = DensityUtils.getScreenWidth()
        // On a 1080px screen at density 3, the big side is (1080-180)/2 = 450px and the small side
        // is (1080-150)/3 = 310px.
        mSize_Big = (width - DensityUtils.dp2px(60f)) / 2
        mSize_Small = (width - DensityUtils.dp2px(50f)) / 3
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val ivAnimal = helper.getView<ImageView>(com.obraren.lucky_zoo.R.id.iv_animal)
        ImageLoader.loadImage(helper.itemView.context, item, ivAnimal, 0)
        val params: ViewGroup.LayoutParams = ivAnimal.layoutParams
        // This tests the whole item count, not the position, so every cell in one list has the
        // same size.
        if (itemCount == 4){
            params.width = mSize_Big
            params.height = mSize_Big
        } else {
            params.width = mSize_Small
            params.height = mSize_Small
        }
        ivAnimal.layoutParams = params
    }
}
