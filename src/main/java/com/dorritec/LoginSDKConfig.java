package com.dorritec;

/**
 * 
 * SDK配置类
 * 
 */
public class LoginSDKConfig {
}
