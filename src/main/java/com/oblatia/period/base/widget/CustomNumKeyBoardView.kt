/*
 * Builds a numeric keypad as a vertical LinearLayout from an inflated layout. The digits 1 to 9
 * sit in a three-column RecyclerView grid, while zero, the decimal point and delete are separate
 * views. Each press is forwarded to numKeyBoardListener. The adapter reads the shared
 * currentNumbers array, and setAscending swaps that array to reorder the grid.
 */
package com.oblatia.period.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.period.base.R

class CustomNumKeyBoardView : LinearLayout {

    private var adapter: NumKeyBoardAdapter? = null

    /**
     * While this is null, key presses are silently dropped.
     */
    var numKeyBoardListener: NumKeyBoardListener? = null

    /**
     * Filled row by row into three columns, this order gives 7 8 9 on top and 1 2 3 at the bottom;
     * the ascending array puts 1 2 3 on top.
     */
    private val numbersDescending = arrayOf("7", "8", "9", "4", "5", "6", "1", "2", "3")
    private val numbersAscending = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9")
    private var currentNumbers: Array<String> = numbersAscending

    /**
     * The context is forced non-null, so a null context throws before the view is built.
     */
    constructor (context: Context?) : super(context!!) {
        init(null)
    }

    constructor (context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init(attrs)
    }

    constructor (context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        init(attrs)
    }

    private var pointView: TextView? = null

    private fun init(attrs: AttributeSet?) {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_e))
        val view = ViewInflaterProvider.from(context).layoutInflater.inflate(R.layout.view_custom_num_keyboard, this)
        // With attributes present, setAscending runs before the adapter exists, so its notify call
        // is skipped by the safe call. The first bind then reads the array chosen here. Without
        // attributes the order stays ascending.
        attrs?.let { it ->
            val typeArray = context.obtainStyledAttributes(it, R.styleable.CustomNumKeyBoardView)
            val isAscending = typeArray.getBoolean(R.styleable.CustomNumKeyBoardView_number_ascending, true)
            typeArray.recycle()
            setAscending(isAscending)
        }
        val rvNumKeyBoard = view.findViewById<RecyclerView>(R.id.rv_num_key_board)!!
        val rlDeleteLayout = view.findViewById<RelativeLayout>(R.id.rl_delete_layout)!!
        val tvZero = view.findViewById<TextView>(R.id.tv_zero)!!
        pointView = view.findViewById<TextView>(R.id.tv_point)

        adapter = NumKeyBoardAdapter()
        with(rvNumKeyBoard) {
            isNestedScrollingEnabled = false
            // Three columns turn the nine entries into a three-by-three block.
            layoutManager = GridLayoutManager(this@CustomNumKeyBoardView.context, 3)
            adapter = this@CustomNumKeyBoardView.adapter
        }
        rlDeleteLayout.setOnClickListener { numKeyBoardListener?.onDeleteClick() }
        pointView?.setOnClickListener { numKeyBoardListener?.onPointClick() }
        // Zero sits outside the grid and always sends "0", whatever the digit order.
        tvZero.setOnClickListener { numKeyBoardListener?.onNumberClick("0") }
    }

    fun setPointVisible(isVisible: Boolean) {
        pointView?.apply {
            // INVISIBLE rather than GONE keeps the point view's space in the layout when it is
            // hidden.
            visibility = if (isVisible) VISIBLE else INVISIBLE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setAscending(isAscending: Boolean) {
        // Replacing the array and notifying rebinds every cell, so both the labels and the click
        // values follow the new order.
        currentNumbers = if (isAscending) numbersAscending else numbersDescending
        adapter?.notifyDataSetChanged()
    }

    private inner class NumKeyBoardAdapter : RecyclerView.Adapter<NumKeyBoardAdapter.NumKeyBoardViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumKeyBoardViewHolder {
            // Inflating with a null parent means the parent does not apply the item root's layout
            // parameters.
            val inflate = ViewInflaterProvider.from(parent.context).layoutInflater.inflate(R.layout.adapter_custom_num_keyboard, null)
            return NumKeyBoardViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            return currentNumbers.size
        }

        override fun onBindViewHolder(holder: NumKeyBoardViewHolder, position: Int) {
            holder.textView.text = currentNumbers[position]
            // The click reads currentNumbers at click time using the position captured at bind, so
            // it matches the label as long as every array change is followed by a rebind.
            holder.itemView.setOnClickListener { numKeyBoardListener?.onNumberClick(currentNumbers[position]) }
        }

        inner class NumKeyBoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var textView: TextView = itemView.findViewById(R.id.tv_num)!!
        }
    }

    interface NumKeyBoardListener {
        fun onNumberClick(number: String?)
        fun onDeleteClick()
        fun onPointClick()
    }
}
