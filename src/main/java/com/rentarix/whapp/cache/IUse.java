package com.rentarix.whapp.cache;

/**
 * 缓存获取回调
 * 
 */
public interface IUse {
    /**
     * 文件处理回调
     * 
     * @param isAlreadyExists 文件是否已经存在
     * @param filePath 文件存储绝对路径
     * @param url 文件File Server见的url
     */
    public void use(boolean isAlreadyExists, String filePath, String url);
}
