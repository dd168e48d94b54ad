/*
 * Serializable user profile made of public fields with plain getter and setter pairs for most of
 * them. Strings default to empty and numbers to 0, except gender and FriendState, which start at
 * -1, so a new object holds no nulls. No accessor checks or converts its value, so range and
 * format rules are left to callers. Numeric widths vary: year and age are shorts, month, day and
 * several state flags are bytes, and amounts such as money, flowers and income are longs.
 */
package com.bean;

import java.io.Serializable;

public class User implements Serializable {
    public String imgUrl = "";//头像
    public String nickName = "";//昵称
    public String sign = "";//个人说明
    /**
     * Starts at -1 rather than 0, so a default object can be told apart from one whose gender was
     * set to 0.
     */
    public int gender = -1;//性别
    /**
     * Year is a short, up to 32767, while month and day are bytes, up to 127; callers passing int
     * values must cast them before using these setters.
     */
    public short year = 0;
    public byte month = 0;
    public byte day = 0;
    public String labels = "";//分类标签
    /**
     * As a long it holds up to 64 flag bits. getSetting and setSetting pass the whole value, so
     * callers must mask individual bits themselves.
     */
    public long setting = 0;//设置，位表
    public String select_province = "";
    public String select_city = "";
    public int min_age = 0;
    public int max_age = 0;
    public String select_label = "";//标签
    public String account = "";//账号

    /**
     * These accessors use isauthor, which is declared further down; Java allows a method to reach
     * a field declared later in the class.
     */
    public int getIsauthor() {
        return isauthor;
    }

    public void setIsauthor(int isauthor) {
        this.isauthor = isauthor;
    }

    /**
     * Stored separately from year, month and day; nothing in this class computes one from the
     * other.
     */
    public short age = 0;//年龄
    public byte bloodType = 0; //血型
    public byte horoscope = 0;//星座
    /**
     * Kept apart from the byte horoscope above, and setting one does not update the other.
     */
    public String horoscope_str = "";//星座
    public int vip = 0;//vip
    public long money = 0;
    /**
     * Like gender, it starts at -1 rather than 0.
     */
    public int FriendState = -1;
    public String MainCover = "";//主书封面
    public byte isFriend = 0;//是否好友
    public byte Black = 0;//是否黑名单
    public byte PullBlack = 0;//是否拉黑
    public int headUploadState = 0;//头像上传状态
    /**
     * Has no getter or setter and is read and written only as a public field.
     */
    public int ExamineCount = 0;
    public boolean authed = false;         // 认证
    public long flowers = 0;          // 鲜花
    public long throughcard = 0;          // 通读卡
    public long income = 0;          // 个人收益
    public long works = 0;          // 作品
    public int isauthor = 0; //是否是作者

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public short getYear() {
        return year;
    }

    public void setYear(short year) {
        this.year = year;
    }

    public byte getMonth() {
        return month;
    }

    public void setMonth(byte month) {
        this.month = month;
    }

    public byte getDay() {
        return day;
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public long getSetting() {
        return setting;
    }

    public void setSetting(long setting) {
        this.setting = setting;
    }

    public String getSelect_city() {
        return select_city;
    }

    public void setSelect_city(String select_city) {
        this.select_city = select_city;
    }

    public int getMin_age() {
        return min_age;
    }

    public void setMin_age(int min_age) {
        this.min_age = min_age;
    }

    public int getMax_age() {
        return max_age;
    }

    public void setMax_age(int max_age) {
        this.max_age = max_age;
    }

    public String getSelect_label() {
        return select_label;
    }

    public void setSelect_label(String select_label) {
        this.select_label = select_label;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public short getAge() {
        return age;
    }

    public void setAge(short age) {
        this.age = age;
    }

    public byte getBloodType() {
        return bloodType;
    }

    public void setBloodType(byte bloodType) {
        this.bloodType = bloodType;
    }

    /**
     * Returns the byte code, not the text kept in horoscope_str.
     */
    public byte getHoroscope() {
        return horoscope;
    }

    public void setHoroscope(byte horoscope) {
        this.horoscope = horoscope;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public int getFriendState() {
        return FriendState;
    }

    /**
     * The parameter name differs from the capitalized field, so no "this." is needed; the same
     * holds for the other capitalized fields below.
     */
    public void setFriendState(int friendState) {
        FriendState = friendState;
    }

    public String getMainCover() {
        return MainCover;
    }

    public void setMainCover(String mainCover) {
        MainCover = mainCover;
    }

    public byte getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(byte isFriend) {
        this.isFriend = isFriend;
    }

    public byte getBlack() {
        return Black;
    }

    public void setBlack(byte black) {
        Black = black;
    }

    public byte getPullBlack() {
        return PullBlack;
    }

    public void setPullBlack(byte pullBlack) {
        PullBlack = pullBlack;
    }

    public int getHeadUploadState() {
        return headUploadState;
    }

    public void setHeadUploadState(int headUploadState) {
        this.headUploadState = headUploadState;
    }

    public String getHoroscope_str() {
        return horoscope_str;
    }

    public void setHoroscope_str(String horoscope_str) {
        this.horoscope_str = horoscope_str;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public long getFlowers() {
        return flowers;
    }

    public void setFlowers(long flowers) {
        this.flowers = flowers;
    }

    public long getThroughcard() {
        return throughcard;
    }

    public void setThroughcard(long throughcard) {
        this.throughcard = throughcard;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public String getSelect_province() {
        return select_province;
    }

    public void setSelect_province(String select_province) {
        this.select_province = select_province;
    }

    public long getWorks() {
        return works;
    }

    public void setWorks(long works) {
        this.works = works;
    }
}
