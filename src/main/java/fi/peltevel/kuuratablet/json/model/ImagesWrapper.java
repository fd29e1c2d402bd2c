package fi.peltevel.kuuratablet.json.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.model.ServerResponse;

import java.util.List;

/**
 * Retrofit's model for a wrapper of the Images array from Kuura server
 */
public class ImagesWrapper extends ServerResponse {
    /**
     * Holds the images array from the response.
     */
    @Expose @SerializedName("images") public List<Image> images;

    /**
     * Used to notify observers when asynchronous data loading from server is finished
     */
    public interface OnImagesLoadListener {
        /**
         * Exactly one of these callbacks is expected per load; the last one covers a missing
         * connection.
         */
        void onImagesLoaded(List<Image> images);
        void onImagesLoadingFailed();
        void onImagesNoInternetException();
    }
}
