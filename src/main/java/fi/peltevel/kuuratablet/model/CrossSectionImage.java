/*
 * Wraps a cross-section bitmap with the map point it belongs to and a full-screen flag. The
 * constructor turns full-screen images by 90 degrees through rotate before storing them.
 */
package fi.peltevel.kuuratablet.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrossSectionImage {
    @Expose
    @SerializedName("crossSection")
    private Bitmap crossSection;

    @Expose
    @SerializedName("fullScreen")
    private boolean fullScreen;

    @Expose
    @SerializedName("point")
    private LatLng point;

    public CrossSectionImage(Bitmap image, boolean fullScreen, LatLng point){
        this.crossSection=image;
        this.fullScreen=fullScreen;
        this.point=point;
        // rotate may recycle the passed bitmap, so the caller must not reuse it after constructing
        // a full-screen instance.
        if(fullScreen)
            this.crossSection=rotate(image, 90);
    }
    /**
     * Returns image unchanged when angle is 0 or image is null. Otherwise it builds a filtered
     * copy rotated about the image's centre.
     */
    private Bitmap rotate(Bitmap image, int angle) {
        if(angle != 0 && image != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle, image.getWidth()/2.f,
                    image.getHeight()/2.f);
            try {
                Bitmap rotatedImg = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(),
                        matrix, true);
                // createBitmap can return the same object, so the original is recycled only when a
                // new bitmap was actually made.
                if(image != rotatedImg) { // Free the original bitmap
                    image.recycle();
                    image = rotatedImg;
                }
            } catch(OutOfMemoryError e) {
                // return non-rotated image
            }
        }
        return image;
    }
    public Bitmap getCrossSection(){
        return crossSection;
    }
    public LatLng getPoint(){
        return point;
    }
    public boolean isFullScreen(){
        return fullScreen;
    }
    /**
     * Frees the held bitmap, which must not be drawn afterwards.
     */
    public void recycle() {
        if(crossSection != null) {
            crossSection.recycle();
        }
    }
}
