/*
 * Shows a value from 0.00 to 9.99 as three spinning digit wheels: the third wheel shows the ones
 * digit and the other two show the decimals. The constructor gives each wheel a ten-digit adapter,
 * and only the third wheel reports scroll events to this view. spin formats the value, checks it,
 * turns each digit into a scroll target and a duration, and sets a spinning flag. The third wheel
 * always has the longest duration, and when it finishes the flag and the caller's listener are
 * cleared.
 */
package com.lornemex.lottery_machine

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import fenvinix.ObservableAdapterBase
import fenvinix.R
import com.qihoo.utils.LogUtils
import com.qihoo360.widget.view.wheelview.OnWheelScrollListener
import com.qihoo360.widget.view.wheelview.WheelView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.HashMap
import java.util.Locale

class LotteryAnimatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyle: Int=0): ConstraintLayout(context,attrs,defStyle),OnWheelScrollListener {

    private val rootView:View
    /**
     * Labels for the adapter rows. Its size (10) is also the step that spin adds to each scroll
     * target.
     */
    private val digits = intArrayOf(
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
    /**
     * True from the start of a spin until the third wheel finishes; spin ignores new requests
     * while it is set.
     */
    private var spinning = false;
    /**
     * The caller's listener for the current spin. It receives the third wheel's events and is
     * dropped after that wheel finishes.
     */
    private var listener: OnWheelScrollListener? = null;
    companion object {
    }

    init {
        // Inflating with this view as the root attaches the layout to it and returns this view, so
        // lookups on rootView search its children.
        rootView = View.inflate(context, R.layout.view_lottery_animator,this);
        val wheelViewSlotOne = rootView.findViewById<View>(R.id.wheelViewSlotOne) as WheelView
        setupWheel(wheelViewSlotOne)
        val wheelViewSlotTwo = rootView.findViewById<View>(R.id.wheelViewSlotTwo) as WheelView
        setupWheel(wheelViewSlotTwo)
        val wheelViewSlotThree = rootView.findViewById<View>(R.id.wheelViewSlotThree) as WheelView
        setupWheel(wheelViewSlotThree)
    }

    private fun setupWheel(wheel:WheelView) {
        wheel.setViewAdapter(DigitAdapter())
        // only the third wheel reports scrolling events
        if (wheel == findCachedView(R.id.wheelViewSlotThree)) {
            wheel.addScrollingListener(this)
        }
        // A cyclic wheel lets a scroll target past the last digit wrap around. Disabling the wheel
        // keeps the user from dragging it by hand.
        wheel.setCyclic(true)
        wheel.setEnabled(false)
        wheel.setDrawShadows(true)
        wheel.setWheelBackground(R.drawable.num_bg)
    }

    fun spin(num:Float,listener:OnWheelScrollListener?) {
        this.listener = listener
        var format = formatValue(num)
        if (TextUtils.isEmpty(format)){
            format = "0.00"
        }
        LogUtils.log("LotteryAnimatorView", "format:$format")
        // A value that rounds up to 10.00, such as 9.996, fails this pattern and only shows the
        // toast. So does a negative value.
        val regex = "^[0-9][\\.][0-9]{2}\$".toRegex()
        if (regex.matches(format)) {
            if (spinning) {
                //已经在转盘过程中
                return
            }
            val digitsMaxCount = digits.size
            // For "7.35" this gives "735": index 0 feeds the third wheel, index 1 the second and
            // index 2 the first.
            val elementArr = format.replace(".","")
            var slotOneValue:Int = elementArr[2].toString().toInt()
            var slotTwoValue:Int = elementArr[1].toString().toInt()
            var slotThreeValue:Int = elementArr[0].toString().toInt()
            // Each target keeps its digit modulo 10 and adds whole turns, with more turns for
            // later wheels and one extra turn for zero. For example, "7.35" gives targets 15, 23
            // and 37, and "0.00" gives 20, 30 and 40.
            slotOneValue = if (slotOneValue==0) slotOneValue + digitsMaxCount*2 else slotOneValue+digitsMaxCount
            slotTwoValue += if (slotTwoValue==0) digitsMaxCount*3 else digitsMaxCount*2
            slotThreeValue += if (slotThreeValue==0) digitsMaxCount*4 else digitsMaxCount*3
            val wheelViewSlotThree = rootView.findViewById<View>(R.id.wheelViewSlotThree) as WheelView
            // The duration is 100 per target step. The third wheel's target (31 to 40) is always
            // larger than the second's (21 to 30), which is larger than the first's (11 to 20), so
            // the third wheel stops last.
            spinWheel(wheelViewSlotThree, slotThreeValue, slotThreeValue * 100)
            val wheelViewSlotTwo = rootView.findViewById<View>(R.id.wheelViewSlotTwo) as WheelView
            spinWheel(wheelViewSlotTwo, slotTwoValue, slotTwoValue * 100)
            //最后一个选项
            val wheelViewSlotOne = rootView.findViewById<View>(R.id.wheelViewSlotOne) as WheelView
            spinWheel(wheelViewSlotOne, slotOneValue, slotOneValue * 100)
            // Set only after all three scrolls have started; onScrollingFinished resets it.
            spinning = true;
        }else{
            Toast.makeText(context,"不符合规则",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only the ones digit and the two decimals are kept: 123.456 becomes "3.46".
     */
    private fun formatValue(num:Float):String{
        // Locale.US forces a '.' separator, which both the regex and the replace in spin expect.
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        return df.format(num%10)
    }

    /**
     * Subtracting the current item turns the target into a relative scroll amount. A null wheel is
     * skipped.
     */
    private fun spinWheel(slot: WheelView?,walk:Int, time:Int) {
        slot?.scroll(walk - slot.currentItem, time)
    }

    override fun onScrollingStarted(wheel: WheelView?) {
        listener?.onScrollingStarted(wheel)
    }

    /**
     * Called only for the third wheel, which stops last, so the spin counts as over here.
     */
    override fun onScrollingFinished(wheel: WheelView?) {
        spinning = false;
        listener?.onScrollingFinished(wheel)
        listener = null;
    }

    private var viewCache: HashMap<Int, View?>? =null

    /**
     * Looks a view up by id and reuses the result. A null result is searched for again on the next
     * call.
     */
    fun findCachedView(id: Int): View? {
        if(viewCache==null){
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    private inner class DigitAdapter : ObservableAdapterBase() {
        override fun getCount(): Int {
            return digits.size
        }
        //复用转盘数字View
        override fun getView(index: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when one is given and only rewrites its number.
            val resultView = convertView
                    ?: LayoutInflater.from(context)
                    .inflate(R.layout.item_lottery_animator, parent, false)
            // 设置对应的数字
            val textView = resultView.findViewById<View>(R.id.numText) as TextView
            textView?.setText(digits[index].toString())
            return resultView
        }
    }
}
