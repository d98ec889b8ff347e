/*
 * Loads an image file, scales it so its longer side is 600 px, and JPEG-compresses it into a
 * Base64 string through the same-package Base64 class, retrying at lower quality when a pass
 * yields an empty result. Encode and getBitmap share this retry loop over getEncoded; getBitmap
 * keeps the scaled bitmap and discards the string. decodeBase64 turns such a string back into a
 * Bitmap.
 */
package com.jp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class EncodeImage {

	/**
	 * The API level selects the size call: allocation size from KitKat, byte count from HC-MR1,
	 * otherwise row bytes times height.
	 */
	public static int byteSizeOf(Bitmap bitmap) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return bitmap.getAllocationByteCount();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		// Pre HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static Bitmap getBitmap(Context context, String Path) {
		Bitmap bmpCompressed;
		bmpCompressed = ShrinkBitmap(Path, 600);
		Log.e("Encode Path", "-" + Path);
		// Starting at 110 makes the first pass use 100, so the loop tries 100, 90, and so on down
		// to 10.
		int Quality = 110;
		for (int i = 0; i < 10; i++) {
			Quality -= 10;
			String sourceImageEncode = getEncoded(bmpCompressed, Quality);
			if (!sourceImageEncode.equals("")
					&& !sourceImageEncode.toLowerCase().equals("null")) {
				return bmpCompressed;
			}
		}
		return bmpCompressed;
	}

	public static String getEncoded(Bitmap bitmap, int Quality) {
		String strImgSource = "";
		ByteArrayOutputStream baoSource = new ByteArrayOutputStream();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, Quality,
					baoSource);
		} catch (Exception e1) {
			Log.e("Error 1 ", e1.toString());
		}
		// Skip large bitmaps while the quality can still be lowered
		boolean ImageResize = !(Quality > 40 && byteSizeOf(bitmap) > 6000000);
		if (ImageResize) {
			try {
				byte[] imageBytes = baoSource.toByteArray();
				strImgSource = Base64.encodeBytes(imageBytes);
			} catch (Exception e) {
				Log.e("Error 1 ", e.toString());
			}
		}
		return strImgSource;
	}

	public static String Encode(Context context, String Path) {
		Bitmap bmpCompressed;
		bmpCompressed = ShrinkBitmap(Path, 600);
		Log.e("Encode Path", "-" + Path);
		int Quality = 110;
		String strImgSource = "";
		for (int i = 0; i < 10; i++) {
			Quality -= 10;
			strImgSource = getEncoded(bmpCompressed, Quality);
			if (!strImgSource.equals("")
					&& !strImgSource.toLowerCase().equals("null")) {
				return strImgSource;
			}
		}
		return strImgSource;
	}

	/**
	 * If decoding fails, the array stays empty, and BitmapFactory returns null for bytes it cannot
	 * decode.
	 */
	public static Bitmap decodeBase64(String strBase64) {
		byte[] arrByte = new byte[0];
		try {
			arrByte = Base64.decode(strBase64);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeByteArray(arrByte, 0,
				arrByte.length);
	}

	/**
	 * The longer side becomes width and the other side keeps the aspect ratio: 1200x800 (factor
	 * 1.5) gives 600x400, and 800x1200 gives 400x600.
	 */
	public static Bitmap ShrinkBitmap(String file, int width) {

		Bitmap bitmap = BitmapFactory.decodeFile(file);
		int imagWidth = bitmap.getWidth();
		int imagHeight = bitmap.getHeight();
		float factor = (float) imagWidth / imagHeight;
		int newWidth = width;
		int newHeight = width;
		if (factor > 1) {
			newHeight = (int) (newHeight / factor);
		} else {
			newWidth = (int) (newWidth * factor);
		}
		return Bitmap.createScaledBitmap(bitmap, newWidth,
				newHeight, true);
	}

}
