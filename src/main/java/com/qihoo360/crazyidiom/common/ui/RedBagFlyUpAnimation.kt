/*
 * Plays a Lottie animation over an activity's window and passes its animator events on to an
 * optional caller listener. The animation file is chosen from the large gold coin count. Each show
 * call resolves the target activity (by default the top activity from the home service), picks the
 * file, and adds the view to the window's decor view once. When the animation ends, cancel
 * detaches the view, clears the listener and activity and drops the view, so each instance is used
 * only once.
 */
package com.qihoo360.crazyidiom.common.ui

import android.animation.Animator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import fenvinix.R
import fenvinix.ServiceRouter
import com.airbnb.lottie.LottieAnimationView
import com.qihoo.utils.ContextHolder
import com.qihoo.utils.LogUtils
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService
import com.qihoo360.crazyidiom.common.interfaces.IHomeService

class RedBagFlyUpAnimation : Animator.AnimatorListener {

    private var mContext: Activity?=null
    private var mAnimatorListener: Animator.AnimatorListener? = null
    private val mResources = ContextHolder.getAppContext()
    private val topMargin = mResources?.getResources()?.getDimension(R.dimen.dp_59)?.toInt()
    private val leftMargin = mResources?.getResources()?.getDimension(R.dimen.red_bag_anim_left_margin)?.toInt()
    private val rightMargin = mResources?.getResources()?.getDimension(R.dimen.red_bag_anim_right_margin)?.toInt()
    private var mView:View?=null
    private var mCoinsAnimation: LottieAnimationView? =null

    init {
        // Inflated without a parent with the application context; an activity's window is chosen
        // later in show.
        mView = LayoutInflater.from(ContextHolder.getAppContext()).inflate(R.layout.animation_red_bag_fly_up, null, false)
        mCoinsAnimation = mView?.findViewById(R.id.coins_animation)
    }

    fun show(){
        show(getHomeContext())
    }

    fun show(activity: Activity?) {
        show(null, activity)
    }

    fun show(animatorListener: Animator.AnimatorListener?) {
        show(animatorListener, getHomeContext())
    }

    fun show(animatorListener: Animator.AnimatorListener?, activity: Activity?) {
        val largeGoldCoinService = ServiceRouter.getInstance().build("/gold_coin/LargeGoldCoinServiceImpl").navigation() as ILargeGoldCoinService
        // Exactly two large coins selects redbg_act_fly_up.json. Any other count, including 0,
        // uses redbag_fly_up.json.
        if (largeGoldCoinService.getLargeCoinCount() == 2) {
            // The file is set on every call, even when the activity is null or finishing, or the
            // view is already attached or dropped.
            mCoinsAnimation?.setAnimation("redbg_act_fly_up.json")
        } else {
            mCoinsAnimation?.setAnimation("redbag_fly_up.json")
        }
        this.mContext = activity
        activity?.let {
            if (it.isFinishing){
                return
            }
            mView?.let { view->
                if (view.parent == null) {
                    mAnimatorListener = animatorListener
                    mCoinsAnimation?.addAnimatorListener(this)//设置监听
                    // The view is added at the root of the window's view tree rather than inside
                    // the content area, and the decor view is cast to FrameLayout.
                    val viewGroup = activity.window?.decorView as FrameLayout
                    viewGroup?.addView(mView)
                }
            }
        }
    }

    fun cancel() {
        mContext?.let { activity ->
            if (!activity.isFinishing) {
                mView?.let {
                    val viewGroup = activity.getWindow()?.getDecorView() as FrameLayout
                    viewGroup?.removeView(mView)
                }
            }
        }
        mContext = null
        mAnimatorListener = null
        mView = null
        mCoinsAnimation?.removeAnimatorListener(this)
        mCoinsAnimation?.cancelAnimation()
    }

    private fun getHomeContext(): Activity? {
        val homeService = ServiceRouter.getInstance().build("/home_page/HomeServiceImpl").navigation() as IHomeService
        return homeService.getTopActivity()
    }

    override fun onAnimationStart(animation: Animator) {
        mAnimatorListener?.onAnimationStart(animation)
    }

    /**
     * Forwards the event before cancel, so the caller's onAnimationEnd runs while the view is
     * still attached.
     */
    override fun onAnimationEnd(animation: Animator) {
        mAnimatorListener?.onAnimationEnd(animation)
        LogUtils.log("CoinsFlyOutAnimation", "onAnimationEnd:动画结束")
        cancel()
    }

    override fun onAnimationCancel(animation: Animator) {
        mAnimatorListener?.onAnimationCancel(animation)
    }

    override fun onAnimationRepeat(animation: Animator) {
        mAnimatorListener?.onAnimationRepeat(animation)
    }
}
