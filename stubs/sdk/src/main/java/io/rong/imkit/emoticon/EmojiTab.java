// Stand-in for the IM kit's emoji tab (no registry serves it).
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/** A grid of emoji characters; a tap types the emoji into the input. */
public class EmojiTab implements IEmoticonTab {
    private static final String[] EMOJI = {"😀", "😂", "😊", "😍", "😘", "😎", "😭", "😡", "👍", "👏", "🙏", "💪",
            "🎉", "🌹", "❤", "💔", "😅", "🤔", "😴", "😱", "👌", "✌", "☕", "🍺"};
    private EditText input;

    public void setInput(EditText input) {
        this.input = input;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        // Gives no tab icon in this stub, unlike the kit's emoji tab, which shows an emoji icon on
        // its tab.
        return null;
    }

    @Override
    public View obtainTabPager(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJI) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (input != null) {
                input.getText().insert(Math.max(0, input.getSelectionStart()), EMOJI[position]);
            }
        });
        return grid;
    }

    @Override
    public void onTableSelected(int position) {
    }
}
