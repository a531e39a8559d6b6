/*
 * Stores per-message image records in the imginfo SQLite table and prepares the image files those
 * records point to. A single instance, built by getInstance, reads the highest stored ID at start.
 * It keeps a shared counter that createImgInfo and getThumbImgInfo advance to give each new
 * ImgInfo its id, before the caller passes that ImgInfo to insertImageInfo or updateImageInfo.
 * getThumbBitmap reads a row back through getImgInfo by message local id and keeps decoded
 * thumbnails in a map keyed by file path.
 */
package com.rentarix.whapp.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.ui.im.ImgInfo;
import com.rentarix.whapp.util.BitmapUtil;
import com.rentarix.whapp.util.DateUtil;
import com.rentarix.whapp.util.FileOperation;
import com.rentarix.whapp.util.LogUtil;

import java.io.File;
import java.util.HashMap;

public class ImgInfoStorage extends AbstractSQL {
	
	/**
	 * Next id to hand out. The constructor sets it to the last stored ID plus one, and both
	 * builders increment it before use, so with a last row ID of 7 the first new record gets 9.
	 */
	private static int column_index = 1;
	
	public static ImgInfoStorage mInstance;
	
	static final String TABLES_NAME_IMGINFO = "imginfo";
	
	/**
	 * Decoded, scaled thumbnails keyed by the resolved thumbnail file path; 20 is only the initial
	 * capacity of the map.
	 */
	public HashMap<String, Bitmap> imgThumbCache;
	
	private ImgInfoStorage(){
		imgThumbCache = new HashMap<String, Bitmap>(20);
		// Rows come back in ascending ID order, so the last row holds the highest ID; on an empty
		// table the counter keeps its current value.
		Cursor c = sqliteDB().query(TABLES_NAME_IMGINFO, null, null, null, null, null,"ID ASC ");
        if(c.getCount()>0){
        	if(!c.moveToLast()){
            }
            else{
            	Integer mID = c.getInt(c.getColumnIndex("ID"));
                column_index = mID + 1;
            }
        }
        c.close();
        LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "loading new img id:"+column_index);
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; the
	 * constructor's query needs the database reachable through sqliteDB() at that point.
	 */
	public static ImgInfoStorage getInstance(){
		if(mInstance == null){
			mInstance = new ImgInfoStorage();
		}
		return mInstance;
	}
	

	@Override
	protected void onCreateTable(SQLiteDatabase db) {
		// Builds the same schema as TableManage.createImgInfoTable; IF NOT EXISTS makes a repeated
		// call leave an existing table untouched.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TABLES_NAME_IMGINFO).append(" ( ");
        sql.append("ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append(ImgInfoColumn.MSGSVR_ID).append(" TEXT, ");
        sql.append(ImgInfoColumn.OFFSET).append(" INTEGER, ");
        sql.append(ImgInfoColumn.TOTALLEN).append(" INTEGER, ");
        sql.append(ImgInfoColumn.BIG_IMGPATH).append(" TEXT, ");
        sql.append(ImgInfoColumn.THUMBIMG_PATH).append(" TEXT, ");
        sql.append(ImgInfoColumn.CREATE_TIME).append(" TEXT, ");
        sql.append(ImgInfoColumn.MSG_LOCAL_ID).append(" TEXT, ");
        sql.append(ImgInfoColumn.STATUS).append(" INTEGER, ");
        sql.append(ImgInfoColumn.NET_TIMES).append(" TEXT");
        sql.append(" )");
        LogUtil.v(new StringBuilder(String.valueOf(TAG)).append(":").append(sql.toString()).toString());
        db.execSQL(sql.toString());
	}
	
	
	/**
	 * Column names for the imginfo table; they have to match the names used in both CREATE TABLE
	 * statements for inserts and queries to find them.
	 */
	public class ImgInfoColumn extends BaseColumn{
		public static final String MSGSVR_ID = "msgSvrId";
		public static final String OFFSET = "offset";
		public static final String TOTALLEN = "totalLen";
		public static final String BIG_IMGPATH = "bigImgPath";
		public static final String THUMBIMG_PATH = "thumbImgPath";
		public static final String CREATE_TIME = "createtime";
		public static final String MSG_LOCAL_ID = "msglocalid";
		public static final String STATUS = "status";
		public static final String NET_TIMES = "nettimes";
	}
	
    /**
     * Returns the new row ID from SQLiteDatabase.insert, or -1 when the record is null, has no
     * values, or the insert fails or throws.
     */
    public long insertImageInfo(ImgInfo imgInfo){
    	long insertId = -1;
    	if(imgInfo == null)
    		return insertId;
    	ContentValues values = imgInfo.buildContentValues();
    	if(values.size() == 0)
    		return insertId;
        try {  
        	insertId = sqliteDB().insert(TABLES_NAME_IMGINFO,
                    null, values);
        } catch (Exception e) {
            LogUtil.e(TAG, "insert imgInfo error = " + e.getMessage());  
        }  
        return insertId;
    }  
    
    
    /**
     * Updates the row whose ID equals imgInfo.getId(). The result is the number of rows changed,
     * so 0 means no row had that ID, and -1 means null input, no values or an exception.
     */
    public long updateImageInfo(ImgInfo imgInfo){
    	long updateId = -1;
    	if(imgInfo == null){
    		return updateId;
    	}
    	ContentValues values = imgInfo.buildContentValues();
    	if(values.size() == 0){
    		return updateId;
    	}
    	try {  
    		String whereClause = "ID"+" = "+imgInfo.getId();
    		updateId = sqliteDB().update(TABLES_NAME_IMGINFO, values, whereClause, null);
        } catch (Exception e) {  
            LogUtil.e(TAG, "insert imgInfo error = " + e.getMessage());  
        }  
        return updateId;
    	 
    }
    
    
    /**
     * Copies or compresses the image at filePath into the image store, applies its rotation and
     * writes a 100x100 thumbnail. Returns null if the file check or any image step fails, and the
     * returned ImgInfo is not yet saved to the table.
     */
    public ImgInfo createImgInfo(String filePath){
    	if(!FileOperation.checkFile(filePath)){
    		return null;
    	}
    	int mRotate = BitmapUtil.getBitmapDegrees(filePath);
    	  // Appending the current time to the path gives each call a new name, even for the same
    	  // source file.
    	  String uuidName = FileAccessor.getFileNameMD5((filePath+System.currentTimeMillis()).getBytes());
    	  String thumbName = uuidName;
          String bigImgName = uuidName+".jpg";
          LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "original img path = "+filePath);
          BitmapFactory.Options op1 = BitmapUtil.getBitmapOptions(filePath);
          String temp = FileOperation.getMD5FileDir(FileAccessor.IMESSAGE_IMAGE, thumbName);
          // Recompresses when the file is over 204800 bytes or either side exceeds 960 pixels; for
          // example, a 150 KB photo of 1200x900 still takes this branch because its width is over
          // 960.
          if(FileOperation.decodeFileLength(filePath) > 204800 || (op1 != null && (op1.outHeight > 960 || op1.outWidth > 960 ))){//大于200k则压缩
				File imgDir = new File(temp);
				if (!imgDir.exists())
					imgDir.mkdirs();
				if (!BitmapUtil.createThumbnailFromOrig(filePath, 960, 960, Bitmap.CompressFormat.JPEG, 70,
						temp, uuidName)) {
					return null;
				}
				// The compressed file is written under uuidName, so it is renamed to the .jpg name
				// that the rotation and thumbnail steps read.
				FileAccessor.renameTo(temp + File.separator, uuidName, bigImgName);
	      }else{
	    	  // Small images are copied byte for byte into the same directory as uuidName plus
	    	  // .jpg, the name the later steps expect.
	    	  FileOperation.copyFile(temp, uuidName, ".jpg", FileOperation.readFlieToByte(filePath, 0, FileOperation.decodeFileLength(filePath)));
	      }
          
          // Only a non-zero rotation from getBitmapDegrees rewrites the big image in place; a
          // failed rotation ends the call with null.
          if(mRotate != 0 && (!BitmapUtil.rotateCreateBitmap(temp+File.separator+bigImgName, mRotate, Bitmap.CompressFormat.JPEG, temp, bigImgName))){
        	  return null;
          }else{
        	  LogUtil.d(TAG, "insert: compressed bigImgPath = "+bigImgName);
        	  // The thumbnail gets its own hashed name, and so its own directory from
        	  // getMD5FileDir.
        	  String uuidThumbName = FileAccessor.getFileNameMD5((uuidName+System.currentTimeMillis()).getBytes());
        	  String thumbTemp = FileOperation.getMD5FileDir(FileAccessor.IMESSAGE_IMAGE, uuidThumbName);
        	  File imgDir = new File(thumbTemp);
				if (!imgDir.exists())
					imgDir.mkdirs();
        	  if(!BitmapUtil.createThumbnailFromOrig(temp+File.separator+bigImgName, 100, 100, Bitmap.CompressFormat.JPEG, 60, thumbTemp, uuidThumbName)){
        		  return null;
        	  }else{
        		  LogUtil.d(TAG, "insert: thumbName = "+uuidThumbName);
        		  ImgInfo imgInfo = new ImgInfo();
        		  column_index++;
        		  imgInfo.setId(column_index);
        		  // Only file names are stored, not full paths; readers rebuild the path from the
        		  // image directory, as getThumbBitmap does.
        		  imgInfo.setBigImgPath(bigImgName);
            	  imgInfo.setThumbImgPath(uuidThumbName);
            	  imgInfo.setCreatetime((int)DateUtil.getCurrentTime());
            	  // The length is read from the source file at filePath, not from the copied or
            	  // compressed file.
            	  imgInfo.setTotalLen(FileOperation.decodeFileLength(filePath));
            	  LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "insert: compress img size = "+imgInfo.getTotalLen());
            	  return imgInfo;
        	  }
          }
    }
    
    /**
     * Makes only a thumbnail for an existing file and records that file's own name as the big
     * image, without copying it. Returns null for an empty or missing path or a failed thumbnail.
     */
    public ImgInfo getThumbImgInfo(String msgLocalId,String filePath){
    	if(TextUtils.isEmpty(filePath)){
    		return null;
    	}
    	File orfile = new File(filePath);
    	if(!orfile.exists()){
    		return null;
    	}
    	ImgInfo imgInfo = null;
    	// Takes the text after the last slash, so /sdcard/a/b.png gives b.png; a path without a
    	// slash keeps the whole string, since lastIndexOf returns -1.
    	String orName = filePath.substring(filePath.lastIndexOf("/")+1);
    	
  	    String uuidThumbName = FileAccessor.getFileNameMD5((orName+System.currentTimeMillis()).getBytes());
  	    String thumbTemp = FileOperation.getMD5FileDir(FileAccessor.IMESSAGE_IMAGE, uuidThumbName);
  	    File imgDir = new File(thumbTemp);
		if (!imgDir.exists()){
			imgDir.mkdirs();
		}
  	    if(BitmapUtil.createThumbnailFromOrig(filePath, 100, 100, Bitmap.CompressFormat.JPEG, 60, thumbTemp, uuidThumbName)){
      		  LogUtil.d(TAG, "insert: thumbName = "+uuidThumbName);
      		  imgInfo = new ImgInfo();
      		  column_index++;
      		  imgInfo.setId(column_index);
      		  imgInfo.setBigImgPath(orName);
        	  imgInfo.setThumbImgPath(uuidThumbName);
        	  imgInfo.setMsglocalid(msgLocalId);
        	  imgInfo.setCreatetime((int)DateUtil.getCurrentTime());
        	  imgInfo.setTotalLen(FileOperation.decodeFileLength(filePath));
        	  LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "insert: compress img size = "+imgInfo.getTotalLen());
      	  }
    	return imgInfo;
    }
    
    
    public Bitmap getThumbBitmap(String filePath,float size){
    	Bitmap bitmap = null;
    	if(!TextUtils.isEmpty(filePath) && filePath.trim().startsWith("THUMBNAIL://")){
    		String localid = filePath.substring("THUMBNAIL://".length());
    		String thumbName = getImgInfo(localid).getThumbImgPath();
    		thumbName = FileOperation.getFileUrlByFileName(FileAccessor.IMESSAGE_IMAGE, thumbName);
    		Bitmap cache = imgThumbCache.get(thumbName);
    		// A cached bitmap that has been recycled is decoded again and replaces the map entry.
    		if(cache == null || cache.isRecycled()){
    			BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoding and scaling both use size. With size 1.5 the density is 240, a 100x100
				// thumbnail is scaled to 150x150, and processBitmap then gets 150/15 = 10.
				options.inDensity = (int)(160 * size);
    			cache = BitmapFactory.decodeFile(thumbName, options);
    			if(cache != null){
    				cache.setDensity((int)(160 * size));
    				cache = Bitmap.createScaledBitmap(cache, (int) (cache.getWidth()*size), (int)(cache.getHeight()*size), true);
    				imgThumbCache.put(thumbName, cache);
    				LogUtil.d(TAG, "cached file "+filePath);
    			}
    		}
    		if(cache != null){
    			bitmap = BitmapUtil.processBitmap(cache, cache.getWidth()/15);
    		}
    	}
    	return bitmap;
    }
    
    
    /**
     * Always returns an ImgInfo, filled from the first row whose message local id matches or left
     * empty when none does. A null id is queried as the text null by String.valueOf.
     */
    public ImgInfo getImgInfo(String imgLocalId){
    	ImgInfo imgInfo = new ImgInfo();
    	String selection = ImgInfoColumn.MSG_LOCAL_ID+"=?";
		Cursor cursor = sqliteDB().query(TABLES_NAME_IMGINFO, null,
				selection, new String[] { String.valueOf(imgLocalId) }, null, null, null);
		if (cursor.getCount() != 0) {
			if (cursor.moveToFirst()) {
				imgInfo.setCursor(cursor);
			}
		}
		cursor.close();
		return imgInfo;
    }
    

}
