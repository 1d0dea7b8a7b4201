/*
 * Serializable contact record holding name, id, phone number, sort key, pinyin, area and an
 * optional list of numbers. headerWord is derived from the first character of pinYin by both full
 * constructors and by setPingYin, so these require a non-empty pinYin; setHeaderWord instead
 * upper-cases whatever it is given. Equality and hashing both use only id, so two records with the
 * same id match in sets and maps whatever their other fields hold.
 */
package com.valrotec.contacts;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class KaguPhones implements Serializable {
	private String displayName;// 显示名称
	private String id;
	private String phoneNum;
	private String nickName;// 备注
	private String sort_key;
	private String pinYin;
	/**
	 * Transient, so the photo is not serialized and comes back null after deserialization.
	 */
	private transient Bitmap headPhoto;
	private String headerWord;// 首字母
	private String area;// 归属地
	private ArrayList<String> phoneNumList;
	private static final long serialVersionUID = 1L;

	public String getHeaderWord() {
		return headerWord;
	}

	public ArrayList<String> getPhoneNumList() {
		return phoneNumList;
	}

	/**
	 * Upper-cases the given word, e.g. "z" becomes "Z"; the argument must be non-null.
	 */
	public void setHeaderWord(String headerWord) {
		this.headerWord = headerWord.toUpperCase();
	}

	public void setPhoneNumList(ArrayList<String> phoneNumList) {
		this.phoneNumList = phoneNumList;
	}

	public KaguPhones() {
		super();
	}

	public KaguPhones(String display_name, String id, String data1,
			String sort_key, String pinYin, Bitmap head_photo) {
		super();
		this.displayName = display_name;
		this.id = id;
		this.phoneNum = data1;
		this.sort_key = sort_key;
		this.pinYin = pinYin;
		// Not upper-cased here, unlike setHeaderWord; e.g. pinYin "zhang" gives "z".
		this.headerWord = this.pinYin.substring(0, 1);
		this.headPhoto = head_photo;
	}

	public KaguPhones(String display_name, String id, String data1,
			String sort_key, String pinYin, Bitmap head_photo, String area) {
		super();
		this.displayName = display_name;
		this.id = id;
		this.phoneNum = data1;
		this.sort_key = sort_key;
		this.pinYin = pinYin;
		this.headPhoto = head_photo;
		this.headerWord = this.pinYin.substring(0, 1);
		this.area = area;
	}

	@Override
	public boolean equals(Object o) {
		KaguPhones kagu = (KaguPhones) o;
		if (this.id.equals(kagu.getId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches equals: equal ids give equal hashes, and a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public String getArea() {
		return area;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Bitmap getHeadPhoto() {
		return headPhoto;
	}

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPinYin() {
		return pinYin;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setHeadPhoto(Bitmap headPhoto) {
		this.headPhoto = headPhoto;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneNum(String dataEmail) {
		this.phoneNum = dataEmail;
	}

	/**
	 * Also resets headerWord so it stays in step with the new pinyin.
	 */
	public void setPingYin(String pingYin) {
		this.pinYin = pingYin;
		this.headerWord = this.pinYin.substring(0, 1);
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

}
