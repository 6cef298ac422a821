/*
 * Plain data holder for one news article. It keeps integer ids and flags and many text values,
 * such as the title, keywords, body, author, dates and image and link addresses. It implements
 * Serializable, so any field added later must itself be serializable. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding or removing fields changes it.
 * Data serialized before such a change then no longer reads back.
 */
package com.calvivio.dangqun.entity;

import java.io.Serializable;

/**
 * 新闻实体类
 * 
 */
public class News implements Serializable{
	/**
	 * Unset int fields default to 0.
	 */
	private int ArtID,MenuID,IsCheck,ArtType,Types;
	/**
	 * Every text value, including date-like and count-like ones, is a String that stays null until
	 * set.
	 */
	private String ArtName,KeyWords,Contents,Author,Keys,PublishDate,Imgurl,Url,RemoteID,Source,
	StarDate,EndDate,LunImg,ReviewCount,ArtCss,IsHead;

	public int getArtID() {
		return ArtID;
	}

	public void setArtID(int artID) {
		ArtID = artID;
	}

	public String getArtName() {
		return ArtName;
	}

	public void setArtName(String artName) {
		ArtName = artName;
	}

	public String getKeyWords() {
		return KeyWords;
	}

	public void setKeyWords(String keyWords) {
		KeyWords = keyWords;
	}

	public String getContents() {
		return Contents;
	}

	public void setContents(String contents) {
		Contents = contents;
	}

	public int getMenuID() {
		return MenuID;
	}

	public void setMenuID(int menuID) {
		MenuID = menuID;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public int getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(int isCheck) {
		IsCheck = isCheck;
	}

	public int getArtType() {
		return ArtType;
	}

	public void setArtType(int artType) {
		ArtType = artType;
	}

	public int getTypes() {
		return Types;
	}

	public void setTypes(int types) {
		Types = types;
	}

	public String getKeys() {
		return Keys;
	}

	public void setKeys(String keys) {
		Keys = keys;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public String getImgurl() {
		return Imgurl;
	}

	public void setImgurl(String imgurl) {
		Imgurl = imgurl;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getRemoteID() {
		return RemoteID;
	}

	public void setRemoteID(String remoteID) {
		RemoteID = remoteID;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getStarDate() {
		return StarDate;
	}

	public void setStarDate(String starDate) {
		StarDate = starDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getLunImg() {
		return LunImg;
	}

	public void setLunImg(String lunImg) {
		LunImg = lunImg;
	}

	/**
	 * ReviewCount is a String, so callers must parse it before doing arithmetic and must handle
	 * null or text that is not numeric.
	 */
	public String getReviewCount() {
		return ReviewCount;
	}

	public void setReviewCount(String reviewCount) {
		ReviewCount = reviewCount;
	}

	public String getArtCss() {
		return ArtCss;
	}

	public void setArtCss(String artCss) {
		ArtCss = artCss;
	}

	/**
	 * IsHead is a String while IsCheck is an int, so each flag must be compared using its own
	 * type.
	 */
	public String getIsHead() {
		return IsHead;
	}

	public void setIsHead(String isHead) {
		IsHead = isHead;
	}

}
