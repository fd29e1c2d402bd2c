// Stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer, native pdfium) under Robolectric, whose
// framework code cannot open a file without it. It reads the page count and the first /MediaBox from the file and
// renders each page as a blank page of that size. Registered for every test in robolectric.properties.
package fi.peltevel.kuuratablet;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    private int pageCount;
    private int width = 612;
    private int height = 792;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf;
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        if (!pdf.startsWith("%PDF")) throw new IOException("not a PDF");
        Matcher page = Pattern.compile("/Type\\s*/Page(?![s\\w])").matcher(pdf);
        while (page.find()) pageCount++;
        // All pages get the third and fourth numbers of the first /MediaBox as width and height,
        // or 612 by 792 if none matches, where the framework reads each page's own box.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*[\\d.]+\\s+[\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)").matcher(pdf);
        if (box.find()) {
            width = (int) Double.parseDouble(box.group(1));
            height = (int) Double.parseDouble(box.group(2));
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    /**
     * Unlike the framework, nothing here throws for a bad index or a page still open.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        ShadowPage shadow = org.robolectric.shadow.api.Shadow.extract(page);
        shadow.index = index;
        shadow.width = width;
        shadow.height = height;
        return page;
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int index;
        int width;
        int height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        /**
         * Draws nothing, so the bitmap stays as given.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
