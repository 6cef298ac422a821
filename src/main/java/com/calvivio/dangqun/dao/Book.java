/*
 * Plain holder for one online book's fields, filled through setters after the no-argument
 * constructor.
 */
package com.calvivio.dangqun.dao;

/**
 * 在线书籍信息，smalllogo与bookurl为完整的网络地址
 */
public class Book {
	/**
	 * Every field starts as an empty string, so a getter gives "" rather than null until its field
	 * is set, unless a setter is passed null.
	 */
	private String name = "", author = "", brief = "", smalllogo = "",
			bookurl = "", guid = "", booktype = "";

	public Book() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getSmalllogo() {
		return smalllogo;
	}

	public void setSmalllogo(String smalllogo) {
		this.smalllogo = smalllogo;
	}

	public String getBookurl() {
		return bookurl;
	}

	public void setBookurl(String bookurl) {
		this.bookurl = bookurl;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getBooktype() {
		return booktype;
	}

	public void setBooktype(String booktype) {
		this.booktype = booktype;
	}
}
