/*
 * Shows a subscription's QR code and lets the user share the subscription or save the code as an
 * image. onCreate requires the id, name and portrait extras, then initViewModel registers
 * observers for the QR bitmap and the save result before asking for a code sized from imgQrCode's
 * layout params. Saving captures the llQrCode view as a bitmap and passes it to the view model,
 * first requesting storage permissions when they are not yet held. The saved path is then handed
 * to the media scanner. Sharing wraps the subscription in a CyAccountShareMessage and starts
 * ForwardActivity with it.
 */
package com.mibenia.leyan.subscribe.activity

import android.Manifest
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.mibenia.leyan.R
import com.mibenia.leyan.message.CyAccountShareMessage
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.ui.activity.ForwardActivity
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.utils.LogUtil
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.utils.ViewCapture
import com.mibenia.leyan.viewmodel.DisplayQRCodeViewModel

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import kotlinx.android.synthetic.main.activity_sr_code.*

class SubscriptionQrCodeActivity : TitleBaseActivity(), View.OnClickListener {
    private lateinit var qrCodeViewModel: DisplayQRCodeViewModel
    // Set from intent extras in onCreate; reading these before that throws.
    lateinit var subscriptionId: String
    lateinit var subscriptionName: String
    private var subscriptionPortrait: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sr_code)

        titleBar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                io.rong.imkit.R.color.blank
            )
        )
        titleBar.setTitle("")

        // All three extras use `!!`, so a missing one throws at startup.
        subscriptionId = intent.getStringExtra("SUBSCRIPTION_ID")!!
        subscriptionName = intent.getStringExtra("SUBSCRIPTION_NAME")!!
        subscriptionPortrait = intent.getStringExtra("SUBSCRIPTION_PORTRAIT")!!

        initViewModel(subscriptionId)

        tvSubscriptionName.text = subscriptionName

        btnShare.setOnClickListener(this)
        btnSaveQrCode.setOnClickListener(this)
    }

    private fun initViewModel(subscriptionId: String) {
        qrCodeViewModel = ViewModelProviders.of(this).get(DisplayQRCodeViewModel::class.java)
        // Layout params are read instead of the measured size because the view is not laid out yet
        // in onCreate. They give a pixel size only when the layout declares a fixed one.
        val layoutParams = imgQrCode.layoutParams
        qrCodeViewModel.getQRCode().observe(this, Observer {
            // A null bitmap is skipped whatever its status, leaving the previous image.
            if (it.data != null) {
                imgQrCode.setImageBitmap(it.data)
            }
        })

        qrCodeViewModel.saveLocalBitmapResult.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // The saved file's path is scanned so the media store lists the new image.
                MediaScannerConnection.scanFile(
                    applicationContext,
                    arrayOf(it.data),
                    null,
                    null
                )
                ToastUtils.showToast("已保存", Toast.LENGTH_LONG)
            }
        })
        qrCodeViewModel.requestSubscriptionQRCode(
            subscriptionId,
            layoutParams.width,
            layoutParams.height
        )
    }

    private fun saveQRCodeToLocal() {
        // Both storage permissions must already be held. Otherwise saving waits for the permission
        // request below.
        if (XXPermissions.isHasPermission(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            // The background colour is passed to the capture as its fill.
            val viewBitmap =
                ViewCapture.getViewBitmap(llQrCode, ContextCompat.getColor(this, io.rong.imkit.R.color.blank))
            qrCodeViewModel.saveQRCodeToLocal(viewBitmap)
        } else {
            requestStoragePermission()
        }
    }
    private fun requestStoragePermission() {
        XXPermissions.with(this)
            .permission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request(object : OnPermission {
                // `all` is true only when every requested permission was granted. A partial grant
                // saves nothing.
                override fun hasPermission(granted: MutableList<String>?, all: Boolean) {
                    if (all) {
                        // This path captures llQrCode without the background colour argument that
                        // the direct path passes.
                        qrCodeViewModel.saveQRCodeToLocal(ViewCapture.getViewBitmap(llQrCode))
                    }
                }

                override fun noPermission(denied: MutableList<String>?, never: Boolean) {
                    // `never` means the user blocked future prompts, so the app's settings page is
                    // opened. Otherwise the denial is only logged.
                    if (never) {
                        XXPermissions.gotoPermissionSettings(this@SubscriptionQrCodeActivity)
                    } else {
                        LogUtil.e("测试失败了")
                    }
                }

            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnShare -> {
                // The share message copies the subscription's portrait, id and name, plus the
                // current user's id as sender.
                val accountShareMessage = CyAccountShareMessage()
                accountShareMessage.imgUrl = subscriptionPortrait
                accountShareMessage.id = subscriptionId
                accountShareMessage.name = subscriptionName
                accountShareMessage.sendUserId = RongIM.getInstance().currentUserId
                accountShareMessage.sendUserName = ""

                // The message is built only to carry the share content to ForwardActivity. It goes
                // in a one-element list under the forward_message_list extra.
                val message = Message.obtain("", Conversation.ConversationType.GROUP, accountShareMessage)
                message.content = accountShareMessage

                val sendIntent = Intent(this@SubscriptionQrCodeActivity,
                    ForwardActivity::class.java)
                val forwardList = ArrayList<Message>()
                forwardList.add(message)

                sendIntent.putParcelableArrayListExtra("forward_message_list", forwardList)
                startActivity(sendIntent)
            }
            // Saving may first trigger the permission request.
            R.id.btnSaveQrCode -> saveQRCodeToLocal()
        }
    }
}
