/*
 * Plain record of one statistics event, turned into JSON field by field. The private fields are
 * written only through their setters, the public ones are assigned directly, and no getters exist,
 * so serialisation is the only way the values leave the object.
 */
package com.talmetec;

/**
 * 统计日志的一条记录，由LogReport用Gson转成JSON，作为/analysislog的data参数上报。
 * 字段名即JSON的键名。
 */
public class LogData {
    // 版本号（去掉点）
    private String appversion;
    // 设备号
    private String devcode;
    // 本机IP
    private String ip;
    // 网络类型
    private String nettype;
    // 系统类型，1为Android
    private byte ostype;
    // 系统版本
    private String osversion;
    // 机型
    private String phonetype;
    // 上报时间（秒）
    private int time;
    // 账号
    private String account;
    // 性别
    private int gender;
    // 昵称
    private String nickname;
    // 步骤
    private String step;
    // 标签
    private String tag;
    // 渠道
    private String pid;

    // 书籍id
    public long bookid;
    // 单本书渠道
    public String single;
    // 广告id
    public String adId;
    // 0未登录，否则为账号类型
    public int visitor;
    // 时长（秒）
    public String duration;
    // 总条目数
    public String maxitem;
    // 已读条目数
    public String readitem;

    /**
     * Each setter stores its argument unchanged, with no null check or trimming, so a null string
     * stays null in the record.
     */
    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setDevcode(String devcode) {
        this.devcode = devcode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public void setOstype(byte ostype) {
        this.ostype = ostype;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    /**
     * Takes int seconds, so a millisecond clock value would not fit and must be divided by 1000
     * first.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
