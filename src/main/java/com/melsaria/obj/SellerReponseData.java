package com.melsaria.obj;

/**
 * Reply 509: one seller of a region, same keys as SellerListReponseData. sortLetters is the
 * client's pinyin index letter ("A".."Z" or "#"), set locally and never sent or received.
 */
public class SellerReponseData extends SellerListReponseData {
	private transient String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
