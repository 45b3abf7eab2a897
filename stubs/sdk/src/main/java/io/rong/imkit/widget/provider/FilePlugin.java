// Stand-in for the IM kit's file plugin (no registry serves it).
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

/** Picks a file with the system picker and sends it as a file message. */
public class FilePlugin implements IPluginModule {
    private RongExtension extension;

    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        // Opens the system picker, whereas the kit's file plugin opens its own file browser
        // screen.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        extension.startActivityForPluginResult(intent, 24, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || extension == null) {
            return;
        }
        FileMessage content = FileMessage.obtain(extension.getContext(), data.getData());
        RongIM.getInstance().sendMediaMessage(Message.obtain(extension.getTargetId(), extension.getConversationType(), content),
                null, null, null);
    }
}
