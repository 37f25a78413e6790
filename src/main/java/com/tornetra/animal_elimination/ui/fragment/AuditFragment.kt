/*
 * Hosts the home screen's bottom tab bar and switches an inner navigation host among the learning,
 * story, children's song and mine pages. mTabIndex records the tab on screen, so a tap on it does
 * nothing, while a tap on another tab navigates, swaps the title image and moves the selected
 * state. The status bar is made transparent with dark text on attach, again 100 ms after the view
 * is created, and again 100 ms after each resume, which also clears the window's fullscreen flag.
 */
package com.tornetra.animal_elimination.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.gyf.immersionbar.ImmersionBar
import com.tornetra.animal_elimination.R

/**
 * 过审版-首页Fragment
 */
class AuditFragment : Fragment(), View.OnClickListener {
    private var mNavController: NavController? = null
    /**
     * These tab indices are only compared with mTabIndex; their values mean nothing else here.
     */
    private val TAB_LEARNING = 0
    private val TAB_STORY = 1
    private val TAB_CHILDREN_SONG = 2
    private val TAB_MINE = 3
    /**
     * Starts at learning, matching the tab marked selected in onViewCreated.
     */
    private var mTabIndex = TAB_LEARNING

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_audit, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before any view exists; onViewCreated and onResume apply the style again later.
        ImmersionBar.with(this).reset().flymeOSStatusBarFontColor(android.R.color.black).statusBarDarkFont(true, 0.2f).transparentStatusBar().init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Finds the controller of the inner host; navigateUp is called on it each time the view is
        // created, before the learning tab is marked selected.
        mNavController = activity?.findNavController(R.id.fragment_audit)
        mNavController?.navigateUp()
        // 学习
        requireView().findViewById<TextView>(R.id.tv_tab_learning).isSelected = true
        requireView().findViewById<TextView>(R.id.tv_tab_learning).setOnClickListener(this)
        // 故事
        requireView().findViewById<TextView>(R.id.tv_tab_story).setOnClickListener(this)
        // 儿歌
        requireView().findViewById<TextView>(R.id.tv_tab_children_song).setOnClickListener(this)
        // 我的
        requireView().findViewById<TextView>(R.id.tv_tab_mine).setOnClickListener(this)

        // 状态栏透明、深色字体
        view.postDelayed(java.lang.Runnable {
            // isAdded guards the delayed work, since the fragment can be detached within the 100
            // ms delay.
            if (isAdded) {
                ImmersionBar.with(this).reset().flymeOSStatusBarFontColor(android.R.color.black).statusBarDarkFont(true, 0.2f).transparentStatusBar().init()
            }
        }, 100)
    }

    override fun onResume() {
        super.onResume()
        // 状态栏透明、取消全屏
        requireView().findViewById<ConstraintLayout>(R.id.cl_audit_bottom_tab)?.postDelayed(java.lang.Runnable {
            if (isAdded) {
                ImmersionBar.with(this).reset().transparentStatusBar().statusBarDarkFont(true).flymeOSStatusBarFontColor(android.R.color.black).init()
                // Clears the fullscreen window flag on every resume, so the status bar styled
                // above is shown.
                requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }, 100)
    }

    /**
     * Each tab has its own title image, which replaces the current one here.
     */
    private fun setupTitleStyle(titleResId: Int) {
        requireView().findViewById<ImageView>(R.id.iv_audit_title).setImageResource(titleResId)
    }

    /**
     * Clears the selected state of all four tabs, then selects the given view; null leaves none
     * selected.
     */
    private fun setupTabStyle(selectedView: View?) {
        requireView().findViewById<TextView>(R.id.tv_tab_learning).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_tab_story).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_tab_children_song).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_tab_mine).isSelected = false
        selectedView?.isSelected = true
    }

    /**
     * Each branch ignores a tap on the tab already shown; otherwise it sets mTabIndex first, then
     * follows that tab's navigation action, swaps the title and moves the selection. Example: on
     * learning, tapping story sets mTabIndex to 1 and follows the story action, and a second tap
     * on story does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.obraren.lucky_zoo.R.id.tv_tab_learning -> {
                if (mTabIndex != TAB_LEARNING) {
                    mTabIndex = TAB_LEARNING
                    mNavController?.navigate(R.id.action_to_learning)
                    setupTitleStyle(R.mipmap.ic_audit_home_title)
                    setupTabStyle(view)
                }
            }
            com.obraren.lucky_zoo.R.id.tv_tab_story -> {
                if (mTabIndex != TAB_STORY) {
                    mTabIndex = TAB_STORY
                    mNavController?.navigate(R.id.action_to_story)
                    setupTitleStyle(R.mipmap.ic_audit_story_title)
                    setupTabStyle(view)
                }
            }
            com.obraren.lucky_zoo.R.id.tv_tab_children_song -> {
                if (mTabIndex != TAB_CHILDREN_SONG) {
                    mTabIndex = TAB_CHILDREN_SONG
                    mNavController?.navigate(R.id.action_to_children_song)
                    setupTitleStyle(R.mipmap.ic_audit_children_song_title)
                    setupTabStyle(view)
                }
            }
            com.obraren.lucky_zoo.R.id.tv_tab_mine -> {
                if (mTabIndex != TAB_MINE) {
                    mTabIndex = TAB_MINE
                    mNavController?.navigate(R.id.action_to_mine)
                    setupTitleStyle(R.mipmap.ic_audit_mine_title)
                    setupTabStyle(view)
                }
            }
        }
    }
}
