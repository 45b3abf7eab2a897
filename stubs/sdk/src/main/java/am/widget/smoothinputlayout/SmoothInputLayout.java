// Replacement for SmoothInputLayout (no registry serves it): a vertical layout whose last child is
// an input pane that takes the soft keyboard's place: showing the pane hides the keyboard, showing
// the keyboard hides the pane, and the listeners are told of both.
package am.widget.smoothinputlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class SmoothInputLayout extends LinearLayout {

    private OnVisibilityChangeListener visibilityChangeListener;
    private OnKeyboardChangeListener keyboardChangeListener;

    public SmoothInputLayout(Context context) {
        this(context, null);
    }

    public SmoothInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        visibilityChangeListener = listener;
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        keyboardChangeListener = listener;
    }

    /** Hides the pane and brings up the keyboard for the focused view. */
    public void showKeyboard() {
        setPaneVisibility(GONE);
        View focus = findFocus();
        if (focus != null) {
            inputMethodManager().showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
        // The listener hears true here even when no view has focus and no keyboard comes up. This
        // stub learns of the keyboard only through showKeyboard and showInputPane, unlike
        // SmoothInputLayout, which follows the keyboard from changes in its own height.
        if (keyboardChangeListener != null) {
            keyboardChangeListener.onKeyboardChanged(true);
        }
    }

    /** Hides the keyboard and shows the pane; focus keeps (true) or clears (false) the editor's focus. */
    public void showInputPane(boolean focus) {
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        if (!focus && findFocus() != null) {
            findFocus().clearFocus();
        }
        if (keyboardChangeListener != null) {
            keyboardChangeListener.onKeyboardChanged(false);
        }
        setPaneVisibility(VISIBLE);
    }

    private void setPaneVisibility(int visibility) {
        View pane = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
        if (pane == null || pane.getVisibility() == visibility) {
            return;
        }
        pane.setVisibility(visibility);
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChange(visibility);
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface OnVisibilityChangeListener {
        /** The input pane's new visibility. */
        void onVisibilityChange(int visibility);
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean showing);
    }
}
