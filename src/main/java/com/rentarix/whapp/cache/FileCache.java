/*
 * Disk cache for one file. The constructor or a subclass sets mDirPath, generateFilePath appends
 * the name to form mFilePath, and put, get and delete all work on that single path. get hands back
 * a cached file at once, or downloads into the path through TransferUtil, passing progress and the
 * outcome to an optional listener. generateFilePath has to be called before put or get; until then
 * mFilePath is empty and isExists returns false.
 */
package com.rentarix.whapp.cache;

import android.graphics.Bitmap;

import com.rentarix.whapp.io.FileAccessor;
import com.rentarix.whapp.util.file_transfered.ProgressListener;
import com.rentarix.whapp.util.file_transfered.TransferUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件缓存:文件存放在 mDirPath 下, 由 generateFilePath 得到 mFilePath
 */
public class FileCache implements IFileCache {
    protected String mDirPath;
    protected String mFilePath = "";

    public FileCache() {
        // Default directory; subclasses such as MediaCache replace it in their own constructor,
        // which runs after this one.
        mDirPath = FileAccessor.IMESSAGE_FILE + "/";
    }

    @Override
    public void generateFilePath(String fileName) {
        // mDirPath ends in "/", so the name is appended directly.
        mFilePath = mDirPath + fileName;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public boolean isExists() {
        // The length check keeps an empty path, before generateFilePath, from being checked on
        // disk.
        return mFilePath.length() > 0 && new File(mFilePath).exists();
    }

    /**
     * 保存字节数据, 已存在的文件不覆盖
     */
    @Override
    public void put(Object data) {
        // Data that is not a byte[] is ignored, and an existing file is never overwritten, so the
        // first stored content stays.
        if (data instanceof byte[] && !isExists()) {
            FileOutputStream out = null;
            try {
                File f = new File(mFilePath);
                // Creates missing directories; the result is not checked, so a failure shows up as
                // an exception from the stream, which is logged.
                f.getParentFile().mkdirs();
                out = new FileOutputStream(f);
                out.write((byte[]) data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(out);
            }
        }
    }

    @Override
    public void get(String url, IUse use) {
        get(url, use, null);
    }

    /**
     * 已缓存则直接回调, 否则从url下载到 mFilePath 后回调
     */
    @Override
    public void get(final String url, final IUse use, final ProgressListener progressListener) {
        if (isExists()) {
            // true tells the consumer the file came from the cache without a download.
            use.use(true, mFilePath, url);
            return;
        }
        TransferUtil.downloadFile(url, mFilePath, new ProgressListener() {
            @Override
            public void transferred(long transfered) {
                if (progressListener != null) {
                    progressListener.transferred(transfered);
                }
            }

            @Override
            public void onRespone(boolean isSuccess, String reason, Exception e) {
                if (progressListener != null) {
                    progressListener.onRespone(isSuccess, reason, e);
                }
                // On failure only the progress listener hears about it; use is not called.
                if (isSuccess) {
                    // false marks a fresh download.
                    use.use(false, mFilePath, url);
                }
            }
        });
    }

    @Override
    public void delete() {
        new File(mFilePath).delete();
    }

    /**
     * 以PNG保存位图
     */
    protected void save(String path, Bitmap bmp) {
        FileOutputStream out = null;
        try {
            File f = new File(path);
            f.getParentFile().mkdirs();
            out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when compress or write throws.
            close(out);
        }
    }

    private static void close(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
