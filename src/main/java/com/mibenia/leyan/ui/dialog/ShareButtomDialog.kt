/*
 * Shows share rows at the bottom of the screen. One shared click listener dismisses the sheet and
 * then runs whichever of three optional actions matches the clicked view id. The actions are plain
 * fields set through the setters before showing; if an action is unset, its row only closes the
 * sheet.
 */
package com.mibenia.leyan.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mibenia.leyan.R

/**
 * Bottom sheet of share targets: a chat in the app, WeChat friends, WeChat Moments. Each row
 * closes the sheet and runs the action the caller set for it.
 */
class ShareButtomDialog : DialogFragment() {
    private var shareCy: (() -> Unit)? = null
    private var shareWx: (() -> Unit)? = null
    private var shareWxCircle: (() -> Unit)? = null

    fun setShareCy(action: () -> Unit) { shareCy = action }

    fun setShareWx(action: () -> Unit) { shareWx = action }

    fun setShareWxCircle(action: () -> Unit) { shareWxCircle = action }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_share_buttom, container, false)
        // dismiss comes first, so the action runs while the sheet is closing. The cancel row
        // matches no branch and only dismisses.
        val click = View.OnClickListener {
            dismiss()
            when (it.id) {
                R.id.tv_share_cy -> shareCy?.invoke()
                R.id.tv_share_wx -> shareWx?.invoke()
                R.id.tv_share_wx_circle -> shareWxCircle?.invoke()
            }
        }
        // The cancel id is in the list so that row gets the same listener.
        for (id in intArrayOf(R.id.tv_share_cy, R.id.tv_share_wx, R.id.tv_share_wx_circle, R.id.tv_share_cancel)) {
            view.findViewById<View>(id).setOnClickListener(click)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Pins the window full width at the bottom in onStart, once it exists; a null dialog or
        // window skips this.
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
