/*
 * Plays an animation layout over an activity's content area and passes its animator events on to
 * an optional caller listener. The view is inflated once with the application context. show
 * attaches it to the given activity or to the top activity. When the animation ends, cancel
 * detaches the view and drops it, so this instance cannot be shown again.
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
import com.qihoo360.crazyidiom.common.interfaces.IHomeService

class RedBagFlyDownAnimation:Animator.AnimatorListener{

    private var mView:View?=null
    private var mCoinsAnimation: LottieAnimationView? =null
    private var mContext: Activity?=null
    private var mAnimatorListener: Animator.AnimatorListener? = null

    init {
        // Inflated without a parent; show supplies one later.
        mView = LayoutInflater.from(ContextHolder.getAppContext()).inflate(R.layout.animation_red_bag_fly_down, null, false)
        mCoinsAnimation = mView?.findViewById(R.id.coins_animation)
    }

    /**
     * The overloads without an activity use the top activity reported by the home service.
     */
    fun show() {
        show(getHomeContext())
    }

    fun show(activity: Activity?) {
        show(null, activity)
    }

    fun show(animatorListener: Animator.AnimatorListener?) {
        show(animatorListener, getHomeContext())
    }

    fun show(animatorListener: Animator.AnimatorListener?,activity:Activity?) {
        // Stored before the finishing check so that cancel can still find this activity.
        this.mContext = activity;
        activity?.let {
            if (it.isFinishing){
                return
            }
            mView?.let {view->
                if (view.parent == null) {
                    mAnimatorListener = animatorListener
                    mCoinsAnimation?.addAnimatorListener(this)
                    val viewGroup = activity.findViewById<FrameLayout>(android.R.id.content)
                    viewGroup?.addView(mView)
                }
            }
        }
    }

    fun cancel() {
        mContext?.let{ activity ->
            if (!activity.isFinishing){
                mView?.let {
                    val viewGroup = activity.findViewById<FrameLayout>(android.R.id.content)
                    viewGroup?.removeView(mView)
                }
            }
        }
        mContext = null;
        mAnimatorListener = null
        // Once this is null, later show calls do nothing for this instance.
        mView = null
        mCoinsAnimation?.removeAnimatorListener(this)
        mCoinsAnimation?.cancelAnimation()
    }

    private fun getHomeContext(): Activity?{
        val homeService = ServiceRouter.getInstance().build("/home_page/HomeServiceImpl").navigation() as IHomeService
        return homeService.getTopActivity()
    }

    override fun onAnimationStart(animation: Animator) {
        mAnimatorListener?.onAnimationStart(animation)
    }

    /**
     * Forwards the event first and then tears down, so the caller sees the end while the view is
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
