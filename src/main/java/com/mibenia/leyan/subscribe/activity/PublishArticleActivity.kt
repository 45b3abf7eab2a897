/*
 * Runs a rich-text article editor. It reads the subscription id and name from the launching intent
 * and restores a draft kept as JSON in shared preferences. It then wires custom bold, underline,
 * italic, size, color and picture items into an AREditText toolbar. The size and color items
 * switch a SmoothInputLayout between the soft keyboard and a pane holding either a size radio row
 * or a color palette; picking a value goes back to the keyboard and applies the style. Pictures
 * are picked with Matisse (request 1013), uploaded one by one through OssService and inserted as
 * URL image spans. Preview opens ArticleDetailsActivity, next opens ArticleCoverActivity (request
 * 1012) and reads the cover fields back, and back press offers to save or clear the draft.
 */
package com.mibenia.leyan.subscribe.activity

import am.widget.smoothinputlayout.SmoothInputLayout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.chinalwb.are.AREditText
import com.chinalwb.are.Util
import com.chinalwb.are.colorpicker.ColorPickerListener
import com.chinalwb.are.colorpicker.ColorPickerView
import com.chinalwb.are.spans.AreImageSpan
import com.chinalwb.are.strategies.ImageStrategy
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_FontColor
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_FontSize
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image
import com.google.gson.Gson
import com.mibenia.leyan.R
import com.mibenia.leyan.control.GifSizeFilter
import com.mibenia.leyan.control.OssService
import com.mibenia.leyan.control.PicSizeFilter
import com.mibenia.leyan.model.SubContent
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.net.SharedpreferencesHelper
import com.mibenia.leyan.subscribe.widget.AreToolItemInsertPicture
import com.mibenia.leyan.subscribe.widget.AreToolItemMyBold
import com.mibenia.leyan.subscribe.widget.AreToolItemMyItalic
import com.mibenia.leyan.subscribe.widget.AreToolItemMyTextColor
import com.mibenia.leyan.subscribe.widget.AreToolItemMyTextSize
import com.mibenia.leyan.subscribe.widget.AreToolItemMyUnderline
import com.mibenia.leyan.ui.BaseActivity
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.ui.interfaces.CustomClickListener
import com.mibenia.leyan.utils.ColorUtil
import com.mibenia.leyan.utils.DateUtil
import com.mibenia.leyan.utils.FileUtils
import com.mibenia.leyan.utils.ToastUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.io.Serializable

/**
 * The activity registers itself as the click listener of the five size radio buttons, the
 * palette's color listener, the editor's image strategy and the input layout's keyboard and
 * visibility listener.
 */
class PublishArticleActivity : BaseActivity(),
    SmoothInputLayout.OnKeyboardChangeListener,
    SmoothInputLayout.OnVisibilityChangeListener,
    TextWatcher,
    View.OnClickListener,
    RadioGroup.OnCheckedChangeListener,
    ColorPickerListener,
    ImageStrategy {

    companion object {
    }

    /**
     * Created in onCreate before any listener can fire; its style is cast to ARE_Style_Image when
     * an uploaded URL is inserted.
     */
    private lateinit var insertPicture: AreToolItemInsertPicture
    /**
     * Its view toggles the size pane, and its style is cast to ARE_Style_FontSize to apply a
     * chosen size.
     */
    private lateinit var textSize: AreToolItemMyTextSize
    /**
     * Its view toggles the color pane, and its style is cast to ARE_Style_FontColor to apply a
     * picked color.
     */
    private lateinit var textColor: AreToolItemMyTextColor
    private var subscriptionName: String = ""
    private var subscriptionId: String = ""
    /**
     * Loaded from the saved draft, replaced by the cover screen's result, then passed back to that
     * screen and written into a saved draft.
     */
    private var coverUrl: String = ""
    private var coverTitle: String = ""
    /**
     * Starts empty and is only filled from the cover screen's result, so the first trip to that
     * screen sends "".
     */
    private var coverContent: String = ""
    /**
     * Its size is subtracted from 9 to set how many pictures the picker lets the user select.
     */
    private val mSelected: ArrayList<Uri> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_article)

        // The launching intent is expected to carry both extras, since they are assigned to
        // non-null String fields.
        subscriptionId = intent.getStringExtra("SUBSCRIPTION_ID")
        subscriptionName = intent.getStringExtra("SUBSCRIPTION_NAME")
        initTitleBar()
        // The draft is loaded into the editor before the toolbar items are created and attached
        // below.
        initViewData()

        var bold: AreToolItemMyBold = AreToolItemMyBold()
        val underline: AreToolItemMyUnderline = AreToolItemMyUnderline()
        val italic: AreToolItemMyItalic = AreToolItemMyItalic()
        this.textSize = AreToolItemMyTextSize()
        this.textColor = AreToolItemMyTextColor()
        this.insertPicture = AreToolItemInsertPicture()

        val self: PublishArticleActivity = this@PublishArticleActivity
        // A second tap on a selected size item deselects it and returns to the keyboard. Otherwise
        // it selects size, deselects color, shows the size row, hides the color row, opens the
        // pane and swaps both icons.
        this.textSize.getView(self).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (textSize.getView(self).isSelected) {
                    textSize.getView(self).setSelected(false)
                    showInput()
                } else {
                    textSize.getView(self).setSelected(true)
                    textColor.getView(self).setSelected(false)
                    findViewById<LinearLayout>(R.id.llTextSize).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.llTextColor).setVisibility(View.GONE)
                    showMore()
                    // The color icon is reset to normal and the size icon set to selected, so only
                    // the open pane's item looks active.
                    Util.setToolItemView(textColor.getStyle().getImageView(), R.drawable.icon_article_text_color_normal)
                    Util.setToolItemView(textSize.getStyle().getImageView(), com.chinalwb.are.R.drawable.icon_article_text_size_selected)
                }
            }
        })

        // Mirrors the size handler with the roles swapped: the color row is shown, the size row
        // hidden, and the icons swapped the other way.
        this.textColor.getView(self).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (textColor.getView(self).isSelected) {
                    textColor.getView(self).setSelected(false)
                    showInput()
                } else {
                    textColor.getView(self).setSelected(true)
                    textSize.getView(self).setSelected(false)
                    showMore()
                    findViewById<LinearLayout>(R.id.llTextSize).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.llTextColor).setVisibility(View.VISIBLE)
                    Util.setToolItemView(textSize.getStyle().getImageView(), R.drawable.icon_article_text_size_normal)
                    Util.setToolItemView(textColor.getStyle().getImageView(), com.chinalwb.are.R.drawable.icon_article_text_color_selected)
                }
            }
        })
        // When the item reports the current span color, the palette is moved to it so it shows the
        // color at the cursor.
        this.textColor.setTextColorChangerListener(object : AreToolItemMyTextColor.TextColorListener {
            override fun setCheckedTextColor(spanColor: Int) {
                findViewById<ColorPickerView>(R.id.rteColorPalette).setColor(spanColor)
            }
        })
        // Only sizes 12, 14, 16, 18 and 20 map to a radio button; for example 16 checks
        // radioButton3, while any other size leaves the current check unchanged.
        this.textSize.setTextSizeChangerListener(object : AreToolItemMyTextSize.TextSizeListener {
            override fun setCheckedTextSize(fontSize: Int) {
                when (fontSize) {
                    12 -> findViewById<RadioButton>(R.id.radioButton1).setChecked(true)
                    14 -> findViewById<RadioButton>(R.id.radioButton2).setChecked(true)
                    16 -> findViewById<RadioButton>(R.id.radioButton3).setChecked(true)
                    18 -> findViewById<RadioButton>(R.id.radioButton4).setChecked(true)
                    20 -> findViewById<RadioButton>(R.id.radioButton5).setChecked(true)
                }
            }
        })
        // This replaces the picture item's click handling so it opens the Matisse picker below.
        this.insertPicture.getView(self).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectPhoto()
            }
        })

        findViewById<ColorPickerView>(R.id.rteColorPalette).setColorPickerListener(this@PublishArticleActivity)
        findViewById<ARE_ToolbarDefault>(R.id.areToolbar).addToolbarItem(bold)
        findViewById<ARE_ToolbarDefault>(R.id.areToolbar).addToolbarItem(underline)
        findViewById<ARE_ToolbarDefault>(R.id.areToolbar).addToolbarItem(italic)
        findViewById<ARE_ToolbarDefault>(R.id.areToolbar).addToolbarItem(textSize)
        findViewById<ARE_ToolbarDefault>(R.id.areToolbar).addToolbarItem(textColor)
        findViewById<ARE_ToolbarDefault>(R.id.areToolbar).addToolbarItem(insertPicture)

        // With the activity set as image strategy, the editor's image requests reach
        // uploadAndInsertImage.
        findViewById<AREditText>(R.id.arContent).setImageStrategy(this@PublishArticleActivity)
        findViewById<AREditText>(R.id.arContent).setToolbar(findViewById<ARE_ToolbarDefault>(R.id.areToolbar))

        // Click listeners are used rather than onCheckedChanged, so tapping the already checked
        // size still applies it to the selection.
        findViewById<RadioButton>(R.id.radioButton1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton2).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton3).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton4).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton5).setOnClickListener(this)

        findViewById<SmoothInputLayout>(R.id.silContent).setOnVisibilityChangeListener(this)
        findViewById<SmoothInputLayout>(R.id.silContent).setOnKeyboardChangeListener(this)
    }

    /**
     * Pulls the draft stored under ARTICLE_EDITOR_DATA back into the title field, the editor (from
     * HTML) and coverUrl.
     */
    private fun initViewData() {
        val editorJson = SharedpreferencesHelper.getInstance().getString("ARTICLE_EDITOR_DATA")
        // After the draft is cleared on cancel the stored value is "", for which Gson returns
        // null, so nothing is restored.
        val editorData: SubContent? = Gson().fromJson(editorJson, SubContent::class.java)

        if (editorData != null) {
            findViewById<EditText>(R.id.etTitle).setText(editorData.getName())
            findViewById<AREditText>(R.id.arContent).fromHtml(editorData.getContent())
            coverUrl = editorData.getFileUrl()
        }
    }

    //初始化标题栏文字
    private fun initTitleBar() {
        //预览
        findViewById<TextView>(R.id.tvRightVice).setOnClickListener(object : View.OnClickListener {
            // Preview needs a non-blank title and at least one non-whitespace character in the
            // body; otherwise the tap does nothing.
            override fun onClick(v: View?) {
                val title = findViewById<EditText>(R.id.etTitle).text.toString().trim()
                val content = findViewById<AREditText>(R.id.arContent).getEditableText().trim().length

                if (title.length > 0 && content >= 1) {
                    // The preview message carries only the title and the editor's HTML, wrapped in
                    // a SubMessage with the subscription name, id and the current time.
                    val message = SubContent(name = title, content = findViewById<AREditText>(R.id.arContent).getHtml())
                    val subMessage = SubMessage(name = subscriptionName, contentObj = message, createTime = DateUtil.getCurrentTimeYMDHM(), senderId = subscriptionId)
                    val intent = Intent(this@PublishArticleActivity, ArticleDetailsActivity::class.java)
                    // The cast selects the Serializable overload of putExtra.
                    intent.putExtra("CONTENT_DATA", subMessage as Serializable)
                    intent.putExtra("PAGE_SOURCE", "preview")
                    startActivity(intent)
                }
            }
        })

        //返回
        findViewById<ImageView>(R.id.btnLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        //下一步
        findViewById<TextView>(R.id.tvRight).setOnClickListener(object : CustomClickListener() {
            override fun onSingleClick() {
                nextEditor()
            }

            override fun onFastClick() {
            }
        })
    }


    /**
     * Uses the same non-empty title and body rule as preview. coverTitle is overwritten from the
     * title field on every call, and the result comes back to onActivityResult under 1012.
     */
    private fun nextEditor() {
        coverTitle = findViewById<EditText>(R.id.etTitle).text.toString().trim()
        val content = findViewById<AREditText>(R.id.arContent).getEditableText().trim().length
        if (coverTitle.length == 0 || content < 1) {
            return
        } else {
            val intent = Intent(this, ArticleCoverActivity::class.java)
            intent.putExtra("ARTICLE_COVER_URL", coverUrl)
            intent.putExtra("SUBSCRIPTION_ID", subscriptionId)
            intent.putExtra("ARTICLE_COVER_TITLE", coverTitle)
            intent.putExtra("ARTICLE_COVER_CONTENT", coverContent)
            intent.putExtra("ARTICLE_CONTENT_HTML", findViewById<AREditText>(R.id.arContent).getHtml())

            startActivityForResult(intent, 1012)
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

    }

    /**
     * Maps each radio button to a size, for example radioButton4 gives changeTextSize(18).
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.radioButton1 -> changeTextSize(12)
            R.id.radioButton2 -> changeTextSize(14)
            R.id.radioButton3 -> changeTextSize(16)
            R.id.radioButton4 -> changeTextSize(18)
            R.id.radioButton5 -> changeTextSize(20)
        }
    }

    /**
     * The keyboard is brought back first, which closes the size pane, and then the size is applied
     * through the library style.
     */
    private fun changeTextSize(fontSize: Int) {
        showInput()
        (this.textSize.getStyle() as ARE_Style_FontSize).onFontSizeChange(fontSize)
    }

    /**
     * Focuses the editor and asks the IME for the keyboard, then tells the SmoothInputLayout to
     * show the keyboard in place of the pane.
     */
    private fun showInput() {
        showKeyBoard()
        findViewById<SmoothInputLayout>(R.id.silContent).showKeyboard()
        this.afterTextChanged(findViewById<AREditText>(R.id.arContent).getText())
    }

    private fun showKeyBoard() {
        // Returns early if the editor view is not in the layout, so no focus or keyboard request
        // is made.
        if (findViewById<AREditText>(R.id.arContent) == null) {
            return
        }

        findViewById<AREditText>(R.id.arContent).requestFocus()
        findViewById<AREditText>(R.id.arContent).requestFocusFromTouch()
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is a soft request, so the input method may decline to show.
        imm.showSoftInput(findViewById<AREditText>(R.id.arContent), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun showMore() {
        // Opens the pane area that holds whichever of the size or color rows was last made
        // visible.
        findViewById<SmoothInputLayout>(R.id.silContent).showInputPane(true)
    }

    override fun onVisibilityChange(visibility: Int) {

    }

    override fun uploadAndInsertImage(uri: Uri?, styleImage: ARE_Style_Image?) {

    }


    // Uploads the pictures one after another, starting at index, and inserts each uploaded URL
    private fun overUploadImage(index: Int, imagePaths: List<String>) {
        // Called again for every picture, so the loading dialog is shown before each upload in the
        // chain.
        showLoadingDialog("正在上传图片")

        // A local copy of the index is kept so the upload callback can advance it.
        var i = index
        var imgUrl = Uri.parse(imagePaths.get(index))
        // An entry that already holds an http or https URL takes this empty branch, so no upload
        // and no further call starts from it.
        if (imagePaths.get(i).contains("http://") || imagePaths.get(i).contains("https://")) {
        } else {
            // Matisse paths are plain file paths; when the parsed path does not exist, FileUtils
            // resolves a real path from the Uri instead.
            var file = File(imgUrl.getPath())
            if (!file.exists()) {
                val realPath = FileUtils.getFilePathFromUri(this, imgUrl)
                file = File(realPath)
            }
            OssService.getInstance(this).beginupload("head", file.getPath(), object : OssService.ProgressCallback {
                override fun onProgressCallback(ossProgress: Double, ossUrl: String?) {
                    // The callback reports once per file: 100.0 with the URL, or 0 with "" on a
                    // failure. Either way the index moves on and the next upload starts from
                    // inside this callback.
                    if (ossProgress == 100.0 || ossUrl == "") {
                        // With three paths, finishing index 0 gives i = 1 and starts that upload,
                        // and finishing index 2 gives i = 3 and closes the dialog. The next upload
                        // is started before the current URL is inserted.
                        i++
                        if (i < imagePaths.size) {
                            overUploadImage(i, imagePaths)
                        } else {
                            dismissLoadingDialog()
                        }

                        // A failed upload only shows a toast, and the chain has already moved on
                        // to the next picture.
                        if (ossUrl == "") {
                            ToastUtils.showToast("图片上传失败")
                        } else {
                            (insertPicture.getStyle() as ARE_Style_Image).insertImage(ossUrl, AreImageSpan.ImageType.URL)
                        }
                    }
                }
            })
        }
    }

    override
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // The toolbar is handed every result first, so its own items can handle their requests
        // before the two codes below are checked.
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<ARE_ToolbarDefault>(R.id.areToolbar).onActivityResult(requestCode, resultCode, data)
        // Result of nextEditor: the cover URL, title and content replace the local fields, and the
        // returned title is written back into the title field.
        if (requestCode == 1012 && resultCode == Activity.RESULT_OK && data != null) {
            coverUrl = data.getStringExtra("ARTICLE_COVER_URL")
            coverTitle = data.getStringExtra("ARTICLE_COVER_TITLE")
            coverContent = data.getStringExtra("ARTICLE_COVER_CONTENT")

            findViewById<EditText>(R.id.etTitle).setText(coverTitle)
        }

        // Result of selectPhoto: uploads start from index 0 only when the picker returned at least
        // one path.
        if (requestCode == 1013 && resultCode == Activity.RESULT_OK) {
            val imagePaths: List<String>? = Matisse.obtainPathResult(data)
            if (imagePaths != null && imagePaths.size > 0) {
                overUploadImage(0, imagePaths)
            }
        }
    }

    /**
     * Opens Matisse for JPEG, PNG and BMP with camera capture through the app's FileProvider
     * authority, and adds the size filters. The result comes back under 1013.
     */
    private fun selectPhoto() {
        Matisse.from(this@PublishArticleActivity)
            .choose(
                MimeType.of(
                    MimeType.JPEG,
                    MimeType.PNG,
                    MimeType.BMP
                ), true
            )
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.mibenia.leyan.FileProvider"))
            .maxSelectable(9 - mSelected.size)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .addFilter(GifSizeFilter(10, 10, 20000000))
            .addFilter(PicSizeFilter(10, 10, 20000000))
            .imageEngine(GlideEngine())
            .forResult(1013)
    }


    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Unlike preview and next, either a title or body text is enough to offer saving; for example
     * a title with an empty body still shows the dialog, and only when both are empty does the
     * screen close at once.
     */
    override fun onBackPressed() {
        val title = findViewById<EditText>(R.id.etTitle).text.toString().trim()
        val content = findViewById<AREditText>(R.id.arContent).getEditableText().trim().length
        if (title.length > 0 || content >= 1) {
            val html = findViewById<AREditText>(R.id.arContent).getHtml()
            showSaveDialog(title, html)
        } else {
            finish()
        }
    }

    /**
     * Both buttons close the screen. Save writes the title, HTML and coverUrl as the JSON draft
     * that initViewData reads, and cancel writes "" so the next visit starts empty.
     */
    private fun showSaveDialog(title: String, html: String) {
        val builder = CommonDialog.Builder()
        builder
            .setContentMessage(getString(R.string.tip_save_content))
            .setButtonText(R.string.cancel, R.string.save_content)
            .setButtonLeftColor(ColorUtil.getColor(this, R.color.textColor))
        builder.setDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveClick(v: View, bundle: Bundle?) {
                val editorData = SubContent(title, "", html, "", coverUrl)
                SharedpreferencesHelper.getInstance().write("ARTICLE_EDITOR_DATA", Gson().toJson(editorData))

                finish()
            }

            override fun onNegativeClick(v: View, bundle: Bundle?) {
                SharedpreferencesHelper.getInstance().write("ARTICLE_EDITOR_DATA", "")

                finish()
            }
        })
        builder.build().show(getSupportFragmentManager(), "editor_dialog")
    }

    /**
     * Deselects the color item and returns to the keyboard, which hides the palette, before
     * applying the picked color to the selection.
     */
    override fun onPickColor(color: Int) {
        this.textColor.getView(this).setSelected(false)
        showInput()
        (this.textColor.getStyle() as ARE_Style_FontColor).onPickColor(color)
    }

    /**
     * Whenever the keyboard appears, both pane icons go back to their normal drawables. The items'
     * selected states are only changed by their own click handlers and by onPickColor.
     */
    override fun onKeyboardChanged(keyboardShowing: Boolean) {
        if (keyboardShowing) {
            Util.setToolItemView(textColor.getStyle().getImageView(), R.drawable.icon_article_text_color_normal)
            Util.setToolItemView(textSize.getStyle().getImageView(), R.drawable.icon_article_text_size_normal)
        }
    }

}
