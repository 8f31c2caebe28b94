/*
 * Reports the current size in bytes of the ApplicationCache.db file inside the directory given at
 * construction; File.length returns 0 when that file does not exist.
 */
package com.pelvolor.browsercommon.settings;

import java.io.File;

/**
 * 应用缓存大小提供器
 * 
 * 功能： 提供应用缓存数据库文件的大小
 * 
 */
public final class ApplicationCacheSizeProvider implements CacheSizeSource
{
  private String cacheDirectory;

  public ApplicationCacheSizeProvider(String paramString)
  {
    this.cacheDirectory = paramString;
  }

  @Override
  public final long getSize()
  {
    return new File(this.cacheDirectory + File.separator + "ApplicationCache.db").length();
  }
}
