/*
 * Posted once per unpack attempt; success stays false if unpacking threw.
 */
package com.quavolix.android.react.unzip;

import java.io.File;

public class UnzipResult {
    public File sourceFile; // 源文件
    public File targetDir; // 解压缩的目标目录
    public String tag; // 解压缩标志
    public boolean success = false; // 是否解压缩成功
}
