/*
 * EditText that reformats itself after every edit: a TextWatcher strips the text to digits, keeps
 * at most 11 and regroups them 3-4-4 with spaces, writing the result back under a guard flag so
 * its own change is not reformatted again. The optional listener sees the raw edit in
 * beforeTextChanged and the reformatted text in afterTextChanged.
 */
package com.mibenia.leyan.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A phone number field shown as "138 0013 8000"; getPhoneNumberText() gives the digits alone. */
public class PhoneNumberEditText extends AppCompatEditText {

    public interface PhoneNumberEditTextListen {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void afterTextChanged(Editable s);
    }

    private PhoneNumberEditTextListen listener;
    /**
     * True while the watcher writes formatted text back; the nested watcher calls this causes
     * return at once.
     */
    private boolean formatting;
    /**
     * Index of a separator removed by a single-character deletion, or -1; set in beforeTextChanged
     * and read in afterTextChanged.
     */
    private int deletedSpaceAt = -1;

    public PhoneNumberEditText(Context context) {
        super(context);
        init();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (formatting) {
                    return;
                }
                // Deleting a separator deletes the digit before it.
                deletedSpaceAt = count == 1 && after == 0 && s.charAt(start) == ' ' ? start : -1;
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String text = s.toString();
                // Deleting only a separator would be undone by reformatting, so the digit before
                // it goes too: deleting the space in "138 0013" leaves "1380013" with
                // deletedSpaceAt 3, cutting index 2 gives "130013", shown as "130 013".
                if (deletedSpaceAt > 0 && deletedSpaceAt <= text.length()) {
                    text = text.substring(0, deletedSpaceAt - 1) + text.substring(deletedSpaceAt);
                }
                String formatted = format(text.replaceAll("\\D", ""));
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                    // The cursor is placed at the end after the whole text is replaced, even when
                    // the edit was in the middle.
                    setSelection(s.length());
                }
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * Examples: "1380" becomes "138 0", "13800138000" becomes "138 0013 8000", and digits past the
     * eleventh are dropped.
     */
    private static String format(String digits) {
        if (digits.length() > 11) {
            digits = digits.substring(0, 11);
        }
        if (digits.length() <= 3) {
            return digits;
        }
        if (digits.length() <= 7) {
            return digits.substring(0, 3) + " " + digits.substring(3);
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }

    public void setListener(PhoneNumberEditTextListen listener) {
        this.listener = listener;
    }

    /** The number's digits without the separators. */
    public String getPhoneNumberText() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
