/*
 * Decodes an image from assets and shows it in the ImageView, returning it in a SoftReference. If
 * the image is narrower than the screen, it is first scaled up to the screen width with its aspect
 * ratio kept. The result is null when act is null or loading fails, and an opened stream is closed
 * in finally.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class AssetsUtil{
	
	public SoftReference<Bitmap> loadFromAssets(Activity act, ImageView iv, String objName) {
		SoftReference<Bitmap> bitmapSoft = null;
		if (act != null) {
			AssetManager asset = act.getAssets();
			InputStream is = null;
			try {
				is = asset.open(objName);
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
	
				DisplayMetrics dm = new DisplayMetrics();
				act.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int targetWidth = dm.widthPixels;
				// Example: a 360x200 image on a 1080-pixel-wide screen gives targetHeight 600, so
				// both scales are 3.0; a 1440-wide image gives 0.75 and is shown unscaled. Integer
				// division truncates the height.
				int targetHeight = targetWidth * height / width;
	
				float scaleWidth = ((float) targetWidth / width);
				float scaleHeight = ((float) targetHeight / height);
				Bitmap newbm = bitmap;
	
				// 只在图片小于屏幕宽度时放大
				if (scaleWidth > 1 && scaleHeight > 1) {
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
	
					newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height,
							matrix, true);
	
					// The original is recycled only after the scaled copy exists.
					bitmap.recycle();
				}
				bitmapSoft = new SoftReference<Bitmap>(newbm);
				iv.setImageBitmap(bitmapSoft.get());
	
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				// Catching Throwable also covers errors such as OutOfMemoryError from decoding or
				// scaling; a failure before the SoftReference is created leaves the result null.
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmapSoft;
	}
	
	
}
