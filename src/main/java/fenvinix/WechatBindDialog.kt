/*
 * Shows the login dialog, and on the login button first requires the privacy checkbox and then
 * acts on loginType: 0 starts WeChat login through the view model if WeChat is installed, 1
 * withdraws the pending amount, 2 starts WeChat login from the held activity. On construction,
 * bracketed agreement titles in the hint text become clickable spans. Showing, closing, button
 * presses and checking the box are reported through StatHelper and LogManager.
 */
package fenvinix

import android.app.Activity
import android.text.Spanned
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
import com.qihoo.utils.ToastUtils
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel
import com.qihoo360.widget.view.GradientStrokeTextView
import java.lang.ref.WeakReference
import java.util.regex.Pattern

/**
 * 微信登录Dialog
 */
internal class WechatBindDialog(context: Activity, val viewModel: UserCenterViewModel) : BaseDialog(context) {

    /**
     * The activity is held weakly, so activity.get() passed in case 2 can be null once the
     * activity is gone.
     */
    private val activity: WeakReference<Activity> = WeakReference(context)

    //点击登录时的处理类型：0 微信登录，1 提现，2 通过Activity发起微信登录
    var loginType: Int = 0

    /**
     * Matches one or more 《, then CJK unified ideographs taken possessively, then any 》, for
     * example 《用户协议》.
     */
    private val pattern: Pattern = Pattern.compile("[《]+[\\u4e00-\\u9fa5]{0,}+[》]*", Pattern.CASE_INSENSITIVE)

    init {
        setContentView(R.layout.dialog_wechat_login)
        applyAgreementLinks(findViewById<TextView>(R.id.agreementHintText)!!.text.toString())
        findViewById<GradientStrokeTextView>(R.id.loginText)!!.setOnClickListener {
            StatHelper.trackWechatLoginPop("click", "login")
            if (this@WechatBindDialog.findViewById<CheckBox>(R.id.privacyCheckBox)!!.isChecked) {
                // There is no else branch, so any other loginType does nothing and the dialog
                // stays open.
                when (this@WechatBindDialog.loginType) {
                    0 -> {
                        //确认同意协议之后触发微信登录
                        val iWeChatLoginService = ServiceRouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation() as IWeChatLoginService
                        if (iWeChatLoginService.isWeChatInstalled()) {
                            viewModel.loginWeChat()
                            dismiss()
                        } else {
                            ToastUtils.show(context, "请先安装微信")
                        }
                    }
                    1 -> {
                        viewModel.withdraw(UserCenterFragment.pendingWithdrawAmount)
                        dismiss()
                    }
                    2 -> {
                        //上报登录弹框点击立即登录
                        LogManager.getInstance().report(20006)
                        viewModel.startWeChatLogin(activity.get())

                        if (isShowing) {
                            dismiss()
                        }
                    }
                }
            } else {
                StatHelper.trackWechatLoginPop("show", "toast")
                ToastUtils.show(context, "您需要同意协议后才可以登录哦")
            }
        }

        findViewById<CheckBox>(R.id.privacyCheckBox)!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                StatHelper.trackWechatLoginPop("click", "item_yes")
            }
        }
        StatHelper.trackWechatLoginPop("show", "init")

        setOnDismissListener {
            //上报登录弹框关闭
            LogManager.getInstance().report(20007)
        }
    }

    /**
     * 设置文字
     *
     * @param text 设置的文字
     */
    private fun applyAgreementLinks(text: String) {
        val spannableString = SpannableString(text)
        val matcher = pattern.matcher(text)

        var start = 0
        // find(start) resets the matcher and searches from start, and start then moves to the
        // match end, so matches are taken left to right without overlap.
        while (matcher.find(start)) {
            val end = matcher.end()
            val matched = matcher.group()
            // 第一个书名号内容为用户协议，其后为隐私协议
            val type = if (start <= 0) "user_agreement" else "privacy_agreement"
            // end - matched.length equals the match start, and exclusive flags keep text inserted
            // at either edge out of the span.
            spannableString.setSpan(AgreementSpan(type, context), end - matched.length, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = end
        }
        // Spans in a TextView receive taps only while a LinkMovementMethod is set.
        findViewById<TextView>(R.id.agreementHintText)!!.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.agreementHintText)!!.text = spannableString
    }

    override fun show() {
        super.show()
        //上报登录弹框出现
        LogManager.getInstance().report(20005)
    }
}
