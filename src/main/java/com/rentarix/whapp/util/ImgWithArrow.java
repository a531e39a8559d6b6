/*
 * Produces copies of a bitmap cropped to a speech-bubble shape with a pointer on the left or right
 * edge, a quarter of the way down. Each public call paints an opaque mask on a fresh ARGB_8888
 * canvas. The mask is a rounded body plus a chamfered path with a triangular pointer, drawn with
 * the shared red paint. The source is then redrawn through SRC_IN, so only pixels under the mask
 * survive. All geometry comes from the source size in the constructor, so the output always
 * matches the source dimensions.
 */
package com.rentarix.whapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImgWithArrow {
  
  private int mWidth;
  private int mHeight;
  
  private Bitmap mBitmap;
  
  private int mArrowHeight;
  private int mArrowWidth;
  private int mArrowYPosition;
  private int mDiameter;
  
  private int mRadian;
  
  private Paint mPaint;
  
  public ImgWithArrow(Bitmap source) {
    mBitmap = source;
    mWidth = source.getWidth();
    mHeight = source.getHeight();
    
    // Pointer sizes scale with the source width: a 300x400 bitmap gets a pointer 30 wide, a left
    // half-height of 30, and its tip at y = 100.
    mArrowHeight = mWidth * 3 / 30;
    mArrowWidth = mWidth / 10;
    mArrowYPosition = mHeight / 4;
    
    mDiameter = 60;
    mRadian = 10;
    
    mPaint = new Paint();
    mPaint.setColor(Color.RED);
    mPaint.setAntiAlias(true);
  }
  
  public Bitmap getLeftArrowBitmap() {
    final Bitmap output = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);
    
    // The reset matters because the shared paint still holds SRC_IN from any earlier call. Drawing
    // the mask in SRC_IN onto the empty canvas would leave nothing, and the whole result would be
    // transparent.
    mPaint.setXfermode(null);
    final Path p = getLeftArrowPath(canvas);
    canvas.drawPath(p, mPaint);
    
    final Rect rect = new Rect(0, 0, mWidth, mHeight);
    // SRC_IN keeps source pixels only where the mask already has alpha, clipping the bitmap to the
    // bubble shape.
    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(mBitmap, rect, rect, mPaint);
    
    return output;
  }
  
  public Bitmap getRightArrowBitmap() {
    final Bitmap output = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(output);
    
    mPaint.setXfermode(null);
    final Path p = getRightArrowPath(canvas);
    canvas.drawPath(p, mPaint);
    
    final Rect rect = new Rect(0, 0, mWidth, mHeight);
    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(mBitmap, rect, rect, mPaint);
    
    return output;
  }
  
  private Path getLeftArrowPath(Canvas canvas) {
    int r = mDiameter / 2;
    
    final Point pL = new Point(0, mArrowYPosition);
    final Point pLT = new Point(mArrowWidth, mArrowYPosition - mArrowHeight);
    final Point pLB = new Point(mArrowWidth, mArrowYPosition + mArrowHeight);
    
    final Point pHlt = new Point(mArrowWidth + mDiameter / 2, mDiameter / 2);
    final Point pHlb = new Point(mArrowWidth + mDiameter / 2, mHeight - mDiameter / 2);
    final Point pHrt = new Point(mWidth - mDiameter / 2, mDiameter / 2);
    final Point pHrb = new Point(mWidth - mDiameter / 2, mHeight - mDiameter / 2);
    
    Path p = new Path();
    
    p.moveTo(pHlt.x, 0);
    p.lineTo(pHlt.x - r, pHlt.y);
    
    p.lineTo(pLT.x, pLT.y);
    p.lineTo(pL.x, pL.y);
    p.lineTo(pLB.x, pLB.y);
    
    p.lineTo(pHlb.x - r, pHlb.y);
    p.lineTo(pHlb.x, pHlb.y + r);
    
    p.lineTo(pHrb.x, pHrb.y + r);
    p.lineTo(pHrb.x + r, pHrb.y);
    
    p.lineTo(pHrt.x + r, pHrt.y);
    p.lineTo(pHrt.x, 0);
    
    p.lineTo(pHlt.x, 0);
    p.close();
    
    // The rounded body is painted straight onto the canvas as a side effect. The final mask is the
    // union of this body and the returned path, so the path must be drawn onto the same canvas.
    canvas.drawRoundRect(new RectF(mArrowWidth, 0, mWidth, mHeight), mRadian, mRadian, mPaint);
    
    return p;
  }
  
  private Path getRightArrowPath(Canvas canvas) {
    int r = mDiameter / 2;
    
    Path p = new Path();
    
    // This mirrors the left pointer, but the base spans only half of mArrowHeight on each side.
    // With width 300 the tip is (300, 100) and the base runs from (270, 85) to (270, 115).
    final Point pR = new Point(mWidth, mArrowYPosition);
    final Point pRT = new Point(mWidth - mArrowWidth, mArrowYPosition - mArrowHeight / 2);
    final Point pRB = new Point(mWidth - mArrowWidth, mArrowYPosition + mArrowHeight / 2);
    
    final Point pHlt = new Point(mDiameter / 2, mDiameter / 2);
    final Point pHlb = new Point(mDiameter / 2, mHeight - mDiameter / 2);
    final Point pHrt = new Point(mWidth - mArrowWidth - mDiameter / 2, mDiameter / 2);
    final Point pHrb = new Point(mWidth - mArrowWidth - mDiameter / 2, mHeight - mDiameter / 2);
    
    p.moveTo(pHlt.x, 0);
    p.lineTo(pHrt.x, 0);
    p.lineTo(pHrt.x + r, r);
    
    p.lineTo(pRT.x, pRT.y);
    p.lineTo(pR.x, pR.y);
    p.lineTo(pRB.x, pRB.y);
    
    p.lineTo(pHrb.x + r, pHrb.y);
    p.lineTo(pHrb.x, pHrb.y + r);
    
    p.lineTo(pHlb.x, pHrb.y + r);
    p.lineTo(0, pHlb.y);
    p.lineTo(0, pHlt.y);
    
    p.close();
    
    canvas.drawRoundRect(new RectF(0, 0, mWidth - mArrowWidth, mHeight), mRadian, mRadian,
                         mPaint);
    
    return p;
    
  }
  
}
