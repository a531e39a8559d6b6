/*
 * Re-encodes image bytes as a lossless PNG scaled to a fixed size.
 */
package com.rentarix.whapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class PhotoCompressUtil {
  
  public static byte[] compressBitmapBytes(byte[] bytes) {
    return compressBitmapBytes(bytes, 96, 96);
  }
  
  public static byte[] compressBitmapBytes(byte[] bytes, int width, int height) {
    // Null, empty or undecodable input yields null rather than an exception.
    if(bytes == null || bytes.length == 0) {
      return null;
    }
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length); 
    if(bitmap == null) {
      return null;
    }
    // Scaling ignores aspect ratio: with the default size, a 640x480 photo becomes a stretched
    // 96x96 image.
    Bitmap newBitmap =Bitmap.createScaledBitmap(bitmap, width, height, true); 

    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    newBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
    
    return byteStream.toByteArray();
  }
  
}
