/*
 * Runs the add-friend screen: fixed rows open friend search, the scanner, the user's own QR code
 * and an SMS invite, and a list of share targets comes from the server. onCreate disables the SMS
 * row and sets the click listeners, then initModel registers two observers and requests the
 * current user's info. A successful reply stores the account code in userCode, enables the SMS row
 * and fires a "SHARE" source request on AppViewModel. That result shows one prepared row per
 * module info and wires it to a share helper that posts an image with userCode drawn on it.
 * Results of each share come back to shareListener.
 */
package com.mibenia.leyan.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.utils.ContextUtil
import com.mibenia.leyan.R
import com.mibenia.leyan.control.MoHuGlide
import com.mibenia.leyan.control.Tools
import com.mibenia.leyan.model.ModuleInfos
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.qrcode.QrCodeDisplayType
import com.mibenia.leyan.utils.LogUtil
import com.mibenia.leyan.utils.UrlUtils
import com.mibenia.leyan.viewmodel.AppViewModel
import com.mibenia.leyan.viewmodel.SearchFriendLauncherViewModel
import io.rong.imkit.RongIM
import kotlinx.android.synthetic.main.activity_search_launcher.*

class SearchFriendLauncherActivity : TitleBaseActivity() {
    // Both view models are fetched lazily from ViewModelProviders scoped to this activity, so
    // every access returns the same instance.
    private val appModel: AppViewModel by lazy { ViewModelProviders.of(this).get(AppViewModel::class.java) }
    private val searchFriendLauncherViewModel: SearchFriendLauncherViewModel by lazy {
        ViewModelProviders.of(this).get(SearchFriendLauncherViewModel::class.java)
    }
    // Assigned only in the user-info observer; the SMS and share handlers read it, which is why
    // those paths stay unreachable until that observer has run.
    private lateinit var userCode: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_launcher)
        // Keeps the SMS handler from reading userCode before it is initialised; the user-info
        // observer turns it back on.
        relative_phone.isEnabled = false
        initView()
        initModel()
    }

    private fun initView() {
        titleBar.tvTitle.text = "添加好友"
        titleBar.setBackgroundColor(ContextCompat.getColor(this, 2131100108))
        linear_search.setOnClickListener {
            startActivity(Intent().apply {
                setClass(this@SearchFriendLauncherActivity, SearchFriendActivity2::class.java)
            })
        }
        relative_phone.setOnClickListener {
            try {
                // "smsto:" with no number opens a messaging app with an empty recipient, and the
                // sms_body extra prefills the invite text. Any exception, such as no app handling
                // the intent, is logged and reported through CrashReport instead of crashing the
                // screen.
                val uri = Uri.parse("smsto:")
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                val smsBody = "hi~我正使用乐言聊天,我的乐言号是$userCode，快来加我吧！,下载地址 ${UrlUtils.generateUrl(UrlUtils.UrlType.DOWNLOAD)}"
                intent.putExtra("sms_body", smsBody)
                startActivity(intent)
            } catch (e: Exception) {
                LogUtil.e("TAG", "exception = ${e.message}")
                CrashReport.postCatchedException(e)
            }
        }
        relative_scan.setOnClickListener {
            startActivity(Intent().apply {
                setClass(this@SearchFriendLauncherActivity, ScanActivity::class.java)
            })
        }
        linear_code.setOnClickListener {
            //打开二维码界面
            val intent = Intent(this, QrCodeDisplayActivity::class.java)
            // Passes the current user id with the PRIVATE display type, so the QR screen shows
            // this user's own code.
            intent.putExtra("target_id", RongIM.getInstance().currentUserId)
            intent.putExtra("qrcode_display", QrCodeDisplayType.PRIVATE)
            startActivity(intent)
        }
    }

    private fun initModel() {
        searchFriendLauncherViewModel.userInfoLiveData.observe(this, Observer {
            // Only a SUCCESS with non-null data is acted on; other emissions are ignored and the
            // SMS row stays disabled.
            if (it?.status == Status.SUCCESS && it.data != null) {
                userCode = it.data.stAccount
                tv_code.text = "我的乐言号:$userCode"
                relative_phone.isEnabled = true
                // Asking for the "SHARE" source only here guarantees userCode is set before the
                // share observer draws it into images.
                appModel.setSingleSourceLiveData("SHARE", "")
            }
        })
        appModel.singleSourceLiveData.observe(this, Observer { it ->
            if (it?.status == Status.SUCCESS && it.data != null) {
                // modules?.isEmpty() == false is true only when modules is non-null and has
                // entries; only the first module's infos are used.
                if (it.data.modules?.isEmpty() == false) {
                    val moduleInfos: MutableList<ModuleInfos> = it.data.modules[0].moduleInfos
                    moduleInfos.forEachIndexed { index, infos ->
                        val relative = findViewById<RelativeLayout>(resources.getIdentifier("relative_$index", "id", ContextUtil.getPackageName()))
                        relative.visibility = View.VISIBLE
                        val imgIcon = findViewById<ImageView>(resources.getIdentifier("img_icon_$index", "id", ContextUtil.getPackageName()))
                        MoHuGlide.getInstance().glideImgNoDefault(this, infos.icon, imgIcon)
                        val tvName = findViewById<TextView>(resources.getIdentifier("tv_name_$index", "id", ContextUtil.getPackageName()))
                        tvName.text = infos.name
                        //友盟分享
                        val image = UMImage(
                            this, Tools.drawTextToCenter(
                                this, BitmapFactory.decodeResource(resources, R.mipmap.ic_text_user, null), userCode, 24,
                                R.color.app_main_color
                            )
                        )//bitmap文件
                        //缩略图
                        val thumb = UMImage(
                            this, Tools.drawTextToCenter(
                                this, BitmapFactory.decodeResource(resources, R.mipmap.ic_text_user, null), userCode, 24,
                                R.color.app_main_color
                            )
                        )
                        // image and thumb are two separate bitmaps with the same content: userCode
                        // centred on ic_text_user at size 24 in app_main_color. The thumb is
                        // attached to the image, and both use quality compression.
                        thumb.compressStyle = UMImage.CompressStyle.QUALITY//质量压缩
                        image.setThumb(thumb)
                        image.compressStyle = UMImage.CompressStyle.QUALITY

                        // Picks the share helper from targetScene; any unknown scene falls back to
                        // shareWX. Each listener captures the image built for its own row.
                        when (infos.targetScene) {
                            "SHARE2QQ" -> {
                                relative.setOnClickListener {
                                    shareQQ(image)
                                }
                            }
                            "SHARE2WX" -> {
                                relative.setOnClickListener {
                                    shareWX(image)
                                }
                            }
                            "SHARE2PYQ" -> {
                                relative.setOnClickListener {
                                    shareWxCircle(image)
                                }
                            }
                            else -> {
                                relative.setOnClickListener {
                                    shareWX(image)
                                }
                            }
                        }
                    }
                }
            }
        })

        // Sent after both observers are registered, so the reply and the SHARE request it triggers
        // are both observed.
        searchFriendLauncherViewModel.getUserInfo(RongIM.getInstance().currentUserId)
    }

    //QQ分享
    fun shareQQ(image: UMImage) {
        // The package name is checked first; if Tools.isAvilible reports it missing, only a toast
        // is shown and nothing is shared.
        if (Tools.isAvilible(this, "com.tencent.mobileqq")) {
            ShareAction(this).setPlatform(SHARE_MEDIA.QQ)//传入平台
                    .withText("乐言")//分享内容
                    .withMedia(image)
                    .setCallback(shareListener)//回调监听器
                    .share()
        } else {
            showToast("请先安装QQ")
        }
    }

    //微信分享
    fun shareWX(image: UMImage) {
        if (Tools.isAvilible(this, "com.tencent.mm")) {
            // Same flow as shareQQ but with the WEIXIN platform; shareWxCircle differs only in
            // using WEIXIN_CIRCLE.
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                    .withText("乐言")//分享内容
                    .withMedia(image)
                    .setCallback(shareListener)//回调监听器
                    .share()
        } else {
            showToast("请先安装微信")
        }
    }

    //微信朋友圈分享
    fun shareWxCircle(image: UMImage) {
        if (Tools.isAvilible(this, "com.tencent.mm")) {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                    .withText("乐言")//分享内容
                    .withMedia(image)
                    .setCallback(shareListener)//回调监听器
                    .share()
        } else {
            showToast("请先安装微信")
        }
    }

    //分享回调函数
    private val shareListener: UMShareListener = object : UMShareListener {
        // Success, cancel and error each show a toast; onStart does nothing.
        override fun onResult(platform: SHARE_MEDIA) {
            showToast("分享成功")
        }

        override fun onStart(platform: SHARE_MEDIA) {

        }

        override fun onCancel(platform: SHARE_MEDIA) {
            showToast("取消了分享")
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            showToast("分享失败")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to UMShareAPI so that shares which return through an activity result
        // can complete and reach shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
