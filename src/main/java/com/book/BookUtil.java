/*
 * Reads and writes reading settings in the app's shared preferences, keyed per account, and
 * manages per-book read flags stored as a JSON array of 64-bit blocks. Each setting key is a fixed
 * prefix plus getAccount(), so all logged-out users share the notaccount keys. Flag index n lives
 * in block n/64 at bit n%64. isFlagSet and setFlag parse the JSON with parseFlagMap, and setFlag
 * writes the whole map back through serializeFlagMap.
 */
package com.book;

import android.text.TextUtils;

import com.app.MyApplication;
import com.bean.ReadFlagItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.utils.Util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;

public class BookUtil {
	
	/**
	 * Falls back to notaccount when the user is not logged in or when no Account value is stored.
	 */
	public static String getAccount()
	{
		String account = "notaccount";
		if(Util.isLogin()) {
			account = MyApplication.getInstance().preferences.getString("Account", "");
			if(TextUtils.isEmpty(account))
				account = "notaccount";
		}
		return account;
	}
	
	public static boolean isSoundSwitchOn()
	{
		String key = "book_sound_switch_"+getAccount();
		return MyApplication.getInstance().preferences.getBoolean(key, true);
	}
	
	public static byte getReadType()
	{
		String key = "book_read_type_"+getAccount();
		// The type is stored as an int and narrowed to a byte on read, defaulting to 2.
		return (byte) MyApplication.getInstance().preferences.getInt(key, 2);
	}
        
	public static void setSoundSwitch(boolean b)
	{
		String key = "book_sound_switch_"+getAccount();
		MyApplication.getInstance().preferencesEditor.putBoolean(key, b);
		// commit writes synchronously, so the value is saved before this method returns.
		MyApplication.getInstance().preferencesEditor.commit();
	}
	
	public static void setReadType(byte type)
	{
		String key = "book_read_type_"+getAccount();
		MyApplication.getInstance().preferencesEditor.putInt(key, type);
		MyApplication.getInstance().preferencesEditor.commit();
	}
	
	public static void setReadSpeed(int type)
	{
		String key = "book_read_speed_"+getAccount();
		MyApplication.getInstance().preferencesEditor.putInt(key, type);
		MyApplication.getInstance().preferencesEditor.commit();
	}
	
	public static int getReadSpeed()
	{
		String key = "book_read_speed_"+getAccount();
		return MyApplication.getInstance().preferences.getInt(key, 1500);
	}
	
	//判断flagIndex对应的标记位是否已置位
	//flagIndex 标记的索引
	//flags 书籍阅读数据
	public static boolean isFlagSet(int flagIndex,String flags){
		boolean result = false;
		if (TextUtils.isEmpty(flags)) {
			result = false;
		}else{
			Map<Integer,BigInteger> flagMap =  parseFlagMap(flags);
			// Example: flagIndex 70 gives block 1, bit 6. flagIndex must be non-negative, because
			// a negative offset makes testBit throw ArithmeticException.
			int index = flagIndex / 64;
			int offset = flagIndex % 64;
			
			// Input that parses to null (an empty array or invalid JSON) reads as not set.
			if (flagMap != null){
				if (flagMap.containsKey(index)) {
					BigInteger bigflag = flagMap.get(index);
					result = bigflag.testBit(offset);
				}
			}
		}
		return result;
	}
	//将flagIndex对应的标记位置位，返回序列化后的标记数据
	//flagIndex 标记的索引
	//flags 书籍阅读数据
	public static String setFlag(int flagIndex,boolean isFlag,String flags){
		String result = "";
		
		Map<Integer,BigInteger> flagMap =  parseFlagMap(flags);
		int index = flagIndex / 64;
		int offset = flagIndex % 64;
		BigInteger bigflag = new BigInteger("0");
		// If there are no stored flags or the JSON is invalid, this starts from a fresh map, so
		// stored data that failed to parse is replaced.
		if(flagMap == null){
			flagMap = new HashMap<Integer, BigInteger>();
		}else if (flagMap.containsKey(index)) {
			// Copies the block through its plain decimal string, so the value stays the same.
			BigDecimal _bigflag = new BigDecimal(flagMap.get(index));
			result = _bigflag.toPlainString();
			bigflag = new BigInteger(result);
		}
		// Example: if block 1 holds 32 and flagIndex is 70, bit 6 is set, giving 96.
		BigInteger settedBigFlag = bigflag.setBit(offset);
		
		result = "" + settedBigFlag;
		
		flagMap.put(index, settedBigFlag);
		
		// Serializes every block, not just the changed one; the clear afterward only empties this
		// local map.
		result = serializeFlagMap(flagMap);
		flagMap.clear();
		return result;
	}
	
	//解析标记数据，json格式
	//[{"index":1,"flag":32},{"index":1,"flag":322}]
	public static Map<Integer,BigInteger> parseFlagMap(String flags){
		// Returns null for empty input, an empty array or a parse failure. An error partway
		// through leaves the entries already read in the returned map. For duplicate indexes, the
		// last entry wins.
		Map<Integer,BigInteger> flagMap = null;
		if (!TextUtils.isEmpty(flags)) {
			try {
				int index;
				BigInteger flag;
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonArray array = parser.parse(flags).getAsJsonArray();
				if (array != null && array.size() != 0) {
					flagMap = new HashMap<Integer, BigInteger>();
						for (int i = 0; i < array.size(); i++) {
							JsonObject jsonObject = array.get(i).getAsJsonObject();
							index = jsonObject.get("index").getAsInt();
							flag = jsonObject.get("flag").getAsBigInteger();
							flagMap.put(index, flag);
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flagMap;
	}
	
	//序列化标记数据
	//[{"index":1,"flag":32},{"index":1,"flag":322}]
	public static String serializeFlagMap(Map<Integer,BigInteger> flagMap){
		// Returns an empty string for a null map. The JSON keys come from ReadFlagItem's fields,
		// while parseFlagMap expects index and flag. Entries appear in HashMap iteration order,
		// not index order.
		String result = "";
		if (flagMap != null){
			Set<Entry<Integer, BigInteger>> flags = flagMap.entrySet();
			JSONArray ja = new JSONArray();
			try {
				ReadFlagItem flagItem;
				ArrayList<ReadFlagItem> flagItems = new ArrayList<ReadFlagItem>();
				Iterator<Entry<Integer, BigInteger>> iter = flags.iterator();
				Gson gson = new Gson();
				while (iter.hasNext()) {
					Entry<Integer, BigInteger> item = iter.next();
					flagItem = new ReadFlagItem(item.getKey(), item.getValue());
					flagItems.add(flagItem);
				}
				result = gson.toJson(flagItems);
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}
	
}
