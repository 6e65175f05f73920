/*
 * Holds three process-wide string lists behind static getters and setters, plus per-index setters
 * that replace one element in place.
 */
package com.talneren.util;

import java.util.List;

public class StaticUtils {
	private static List<String> danList;
	private static List<String> duoList;
	private static List<String> zongList;
	public static List<String> getDanList() {
		return danList;
	}
	/**
	 * Stores the caller's list itself, so later item updates are seen through that same list.
	 */
	public static void setDanList(List<String> danList) {
		StaticUtils.danList = danList;
	}
	public static List<String> getDuoList() {
		return duoList;
	}
	public static void setDuoList(List<String> duoList) {
		StaticUtils.duoList = duoList;
	}
	public static List<String> getZongList() {
		return zongList;
	}
	public static void setZongList(List<String> zongList) {
		StaticUtils.zongList = zongList;
	}
	
	/**
	 * The matching list must be set first: a null list throws NullPointerException, and an index
	 * outside 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public static void setDanListItem(int posotion ,String result){
		StaticUtils.danList.set(posotion, result);
	}
	public static void setDuoListItem(int posotion ,String result){
		StaticUtils.duoList.set(posotion, result);
	}
	public static void setZongListItem(int posotion ,String result){
		StaticUtils.zongList.set(posotion, result);
	}
	
	
	
}
