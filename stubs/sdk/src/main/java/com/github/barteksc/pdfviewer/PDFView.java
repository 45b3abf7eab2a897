// Stand-in for AndroidPdfViewer's PDFView: its pdfium renderer is native and cannot run on this
// host, so the view shows the document's file name and page count as text.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * The option is ignored here. AndroidPdfViewer's Configurator uses these options to set
         * swiping, horizontal page order, double-tap zoom and the first page shown.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        /**
         * Reads the whole file on the calling thread and shows only text, whereas
         * AndroidPdfViewer's load opens and renders the pages in the background.
         */
        public void load() {
            int pages = 0;
            try {
                Matcher matcher = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (matcher.find()) {
                    pages++;
                }
            } catch (Exception e) {
                setText(file.getName() + "\n无法打开文件");
                return;
            }
            // Pages kept in compressed object streams are not seen; then only the name is shown.
            setText(pages > 0 ? file.getName() + "\n共 " + pages + " 页" : file.getName());
        }
    }
}
