// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): an
// EditText whose toolbar's styles are applied as spans to the selection and to typed text, read
// from and written to html through Html.fromHtml/Html.toHtml.
package com.chinalwb.are;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.chinalwb.are.spans.AreFontSizeSpan;
import com.chinalwb.are.spans.AreForegroundColorSpan;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.strategies.ImageStrategy;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Abstract;
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AREditText extends EditText {

    /** The span tags Html.toHtml writes; font sizes among them are turned into tags of their own for reading back. */
    private static final Pattern SPAN_TAG = Pattern.compile("<span[^>]*>|</span>");
    private static final Pattern FONT_SIZE = Pattern.compile("font-size:(\\d+)px");

    private ARE_ToolbarDefault toolbar;
    private ImageStrategy imageStrategy;
    private boolean inTextChange;
    private boolean loading;
    private int typedStart;
    private int typedEnd;

    public AREditText(Context context) {
        this(context, null);
    }

    public AREditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inTextChange = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typedStart = start;
                typedEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (toolbar != null && !loading && typedEnd > typedStart) {
                    for (ARE_ToolItem_Abstract item : toolbar.getToolItems()) {
                        item.getStyle().applyStyle(s, typedStart, typedEnd);
                    }
                }
                inTextChange = false;
                selectionChanged(getSelectionStart(), getSelectionEnd());
            }
        });
    }

    public void setToolbar(ARE_ToolbarDefault toolbar) {
        this.toolbar = toolbar;
        toolbar.setEditText(this);
    }

    public void setImageStrategy(ImageStrategy imageStrategy) {
        this.imageStrategy = imageStrategy;
    }

    public ImageStrategy getImageStrategy() {
        return imageStrategy;
    }

    /** The text as html: b, i, u, colored and sized spans, img for images, p per paragraph. */
    public String getHtml() {
        return Html.toHtml(getEditableText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }

    /** Replaces the text with the html (as written by getHtml); images are loaded by their src. */
    public void fromHtml(String html) {
        String source = html == null ? "" : html;
        StringBuilder marked = new StringBuilder();
        Deque<String> closings = new ArrayDeque<>();
        Matcher tag = SPAN_TAG.matcher(source);
        int last = 0;
        while (tag.find()) {
            marked.append(source, last, tag.start());
            last = tag.end();
            if (tag.group().startsWith("</")) {
                marked.append(closings.isEmpty() ? "" : closings.pop());
                continue;
            }
            Matcher size = FONT_SIZE.matcher(tag.group());
            if (size.find()) {
                marked.append("<aresize").append(size.group(1)).append('>');
                closings.push("</aresize" + size.group(1) + '>');
            } else {
                marked.append(tag.group());
                closings.push("</span>");
            }
        }
        marked.append(source.substring(last));
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(marked.toString(),
                Html.FROM_HTML_MODE_LEGACY, src -> new ColorDrawable(), (opening, name, output, reader) -> {
                    if (!name.startsWith("aresize")) {
                        return;
                    }
                    int size = Integer.parseInt(name.substring("aresize".length()));
                    if (opening) {
                        output.setSpan(new SizeMark(size), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
                        return;
                    }
                    SizeMark[] marks = output.getSpans(0, output.length(), SizeMark.class);
                    for (int i = marks.length - 1; i >= 0; i--) {
                        if (marks[i].size == size) {
                            int start = output.getSpanStart(marks[i]);
                            output.removeSpan(marks[i]);
                            output.setSpan(new AreFontSizeSpan(size), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            return;
                        }
                    }
                }));
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.setSpan(new AreForegroundColorSpan(span.getForegroundColor()), text.getSpanStart(span),
                    text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.removeSpan(span);
        }
        loading = true;
        setText(text);
        loading = false;
        Editable editable = getEditableText();
        for (ImageSpan span : editable.getSpans(0, editable.length(), ImageSpan.class)) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            editable.removeSpan(span);
            ARE_Style_Image.showImage(this, span.getSource(), AreImageSpan.ImageType.URL, start, end);
        }
    }

    /** Where a font size read from html starts. */
    private static final class SizeMark {
        final int size;

        SizeMark(int size) {
            this.size = size;
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (!inTextChange) {
            selectionChanged(selStart, selEnd);
        }
    }

    /** Lets the tool items follow the cursor; while text changes this waits until its styles are applied. */
    private void selectionChanged(int selStart, int selEnd) {
        if (toolbar != null && toolbar.getEditText() == this) {
            for (ARE_ToolItem_Abstract item : toolbar.getToolItems()) {
                item.onSelectionChanged(selStart, selEnd);
            }
        }
    }
}
