package fi.peltevel.kuuratablet.map;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public class CompassDrawable {

	private static final String TAG = "CompassDrawable";
	/** The context. */
	private MainActivity activity;

	private Bitmap compassImage;

	/**
	 * Instantiates a new class for drawing compass image to map screen.
	 * 
	 * @param context
	 *            Main activity context.
	 */
	public CompassDrawable(MainActivity context) {
		activity = context;
		// A missing or unreadable asset leaves compassImage null rather than failing construction.
		try {
			compassImage = getBitmapFromAsset("images/Green_Arrow_Up.png");
		} catch (IOException e) {
			compassImage = null;
		}
	}

	/**
	 * Gets the bitmap from asset file.
	 * 
	 * @param strName
	 *            the asset path and file name.
	 * @return the bitmap
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
		AssetManager assetManager = activity.getAssets();

		// The stream is closed only when decoding returns; an exception from decodeStream leaves
		// it open.
		InputStream istr = assetManager.open(strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);

		istr.close();

		return bitmap;
	}

	/**
	 * Draws the compass image on screen to heading.
	 * 
	 * @param heading
	 *            - the heading in radians
	 */
	public void draw(float heading) {
		// Looks the view up on every call, so the compass ImageView must exist in the activity's
		// current layout.
		ImageView compass = (ImageView) activity.findViewById(R.id.compassImage);
		// Throws if the asset failed to load, since compassImage is left null by the constructor
		// in that case.
		Bitmap dest = Bitmap.createBitmap(compassImage.getWidth(), compassImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(dest);

		Matrix m = new Matrix();
		Paint paint = new Paint();

		// Converts radians to degrees and negates so the arrow turns against the heading, about
		// the bitmap centre; a heading of pi/2 rotates by -90 degrees.
		m.setRotate((float) (- heading * 360 / (2 * Math.PI)),
				compassImage.getWidth() / 2, compassImage.getHeight() / 2);
		c.drawBitmap(compassImage, m, paint);
		compass.setImageBitmap(dest);
	}
	
}
