/*
 * Plain mutable record of a book's metadata, with public fields set to defaults so that unset
 * values are predictable. Callers read and write the fields directly. The only behaviour is
 * toString, which renders most fields into one line for logging.
 */
package com.quarevex.homepage.data;

/**
 * 书籍信息
 */
public class BookDesc implements Cloneable {
    /**
     * Strings default to "" so that concatenation and length checks work before the fields are
     * filled.
     */
    public String basePath = "";
    public int id = 0;
    public String name = "";
    public String authorAccount = "";
    public String authorNickname = "";
    public String authorCover = "";
    public int type = 0;
    public int state = 0;
    /**
     * Unlike most strings here, the two cover fields default to null, so callers must test for
     * null before use, and toString prints "null" for them.
     */
    public String cover = null;

    public String wxCover = null;
    /**
     * Counters such as hot, love, reply, flowers and collections are longs, while the chapter and
     * review counts are ints.
     */
    public long hot = 0;
    public int share = 0;
    public String desc = "";
    public String label = "";
    public long size = 0;
    /**
     * Defaults to -1 rather than 0, so an unset version differs from a real version 0.
     */
    public int version = -1;
    public int publish = 0;
    public long love = 0;
    public long reply = 0;
    public long flowers = 0;
    public long collections = 0;
    public int chapter = 0;
    /**
     * The price is kept as text, not as a number like money and dmoney.
     */
    public String price = "";
    /**
     * updateTime holds the numeric value, and updateTimeStr further down holds a separately stored
     * text form. Neither is derived from the other here.
     */
    public long updateTime = 0;
    public long createTime = 0;
    public int review = 0;
    public int reviewTime = 0;
    public String reviewAccount = "";
    public int chapterNum = 0;
    public int reviewChapter = 0;
    public int reviewVersion = 0;
    public String style = "";
    public int compress = 0;
    public int encryptPolicy = 0;
    public int cryptoId = 0;
    public String music = "";
    public int order = 0;
    public int isNew = 0;
    public int isOnline = 0;
    public int sign = 0;
    public long signTime = 0;
    public String guide = "";
    public String penName = "";
    public int isShare = 0;
    public int recommend = 0;
    public int dmoney = 0;
    public int money = 0;
    /**
     * Only boolean field, and defaults to false.
     */
    public boolean timeLimit = false;
    public String updateTimeStr = "";
    public int words = 0;
    /**
     * Rating values are doubles and default to 0.
     */
    public double rating = 0;
    public double ratingWeight = 0;


    @Override
    public String toString() {

        // Keys are printed in lowercase or snake form rather than as field names, and only
        // author_account and publish are quoted. The rating and ratingWeight fields are left out.
        return "BookDesc{" +
                "basepath=" + basePath +
                ", id=" + id +
                ", name=" + name +
                ", author_account='" + authorAccount + '\'' +
                ", author_nickname=" + authorNickname +
                ", author_cover=" + authorCover +
                ", type=" + type +
                ", state=" + state +
                ", cover=" + cover +
                ", wxcover=" + wxCover+
                ", hot=" + hot +
                ", share=" + share +
                ", desc=" + desc +
                ", label=" + label +
                ", size=" + size +
                ", version=" + version +
                ", publish='" + publish + '\'' +
                ", love=" + love +
                ", reply=" + reply +
                ", flowers=" + flowers +
                ", collections=" + collections +
                ", chapter=" + chapter +
                ", price=" + price +
                ", updatetime=" + updateTime +
                ", createtime=" + createTime +
                ", review=" + review +
                ", reviewtime=" + reviewTime +
                ", reviewaccount=" + reviewAccount +
                ", chapternum=" + chapterNum +
                ", reviewchapter=" + reviewChapter +
                ", reviewversion=" + reviewVersion +
                ", style=" + style +
                ", compress=" + compress +
                ", EncryptPolicy=" + encryptPolicy +
                ", cryptoid=" + cryptoId +
                ", music=" + music +
                ", order=" + order +
                ", isnew=" + isNew +
                ", isonline=" + isOnline +
                ", sign=" + sign +
                ", signtime=" + signTime +
                ", guide=" + guide +
                ", penname=" + penName +
                ", isshare=" + isShare +
                ", recommend=" + recommend +
                ", dmoney=" + dmoney +
                ", money=" + money +
                ", updatetimeStr=" + updateTimeStr +
                ", time_limit=" + timeLimit +
                ", words=" + words +
                '}';
    }
}
