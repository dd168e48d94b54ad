/*
 * Filename filter that accepts any name ending in ".txt"; CrashHandler uses it to pick report
 * files from the internal files directory.
 */
package com.app;

import java.io.File;
import java.io.FilenameFilter;

//筛选txt文件
class TxtFileFilter implements FilenameFilter {
    final CrashHandler crashHandler;

    TxtFileFilter(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public boolean accept(File dir, String name) {
        //按扩展名筛选
        return name.endsWith(".txt");
    }
}
