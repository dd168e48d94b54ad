package com.common;

/**
 * 进程内保存的数据，MyApplication.onCreate创建。
 */
public class SaveData {
}
