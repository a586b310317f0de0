/*
 * Orders sellers by sort letter. As a plain string "#" would sort before A, so it is forced after
 * every other letter, with equal letters checked first.
 */
package com.melsaria.utils;

import com.melsaria.obj.SellerReponseData;

import java.util.Comparator;

/**
 * 按首字母排序，"#"排在最后。
 */
public class PinyinComparator implements Comparator<SellerReponseData> {

	@Override
	public int compare(SellerReponseData o1, SellerReponseData o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (l1.equals(l2)) {
			return 0;
		}
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
