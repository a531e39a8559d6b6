package com.rentarix.whapp.cache;

import com.rentarix.whapp.util.file_transfered.ProgressListener;

/**
 * 文件的缓存.<br>
 * <p/>
 * 缓存后文件存放在 mDirPath 文件下<br>
 * <p/>
 * eg:<br>
 * IFileCache fileCache = new FileCache();<br>
 * fileCache.generateFilePath("a.jpg");
 * </p>
 */
public interface IFileCache {
    /**
     * 利用fileName生成mFilePath
     * 
     * @param fileName
     */
    public void generateFilePath(String fileName);

    /**
     * 获取文件绝对路径<br>
     * 此方法是为了得到缓存内的文件，请勿作为其他扩展使用！！！ </br>
     */
    public String getFilePath();

    /**
     * 判断mFilePath文件是否已存在
     * 
     * @return
     */
    public boolean isExists();

    /**
     * 将文件存放到캐시中:mDirPath + File.separator + fileName
     * 
     * <p>
     * 保存方式由数据类型不同而不同. eg:Image将以Bitmap的形式存储...
     * </p>
     * 
     * @param data 保存的数据源
     */
    public void put(Object data);

    /**
     * 使用缓存文件.由业务类进行处理文件,因此此类仅返回地址和存储状态
     * 
     * @param url 资源地址
     * @param use 处理回调
     */
    public void get(String url, IUse use);

    /**
     * 使用缓存文件.由业务类进行处理文件,因此此类仅返回地址和存储状态
     * 
     * @param url 资源地址
     * @param use 处理回调
     * @param progressListener 进度回调
     */
    public void get(String url, IUse use, ProgressListener progressListener);

    /**
     * 删除缓存
     */
    public void delete();
}
