/*
 * Plain data holder of string fields. Each field has a getter and a setter that store and return
 * the value unchanged, with no parsing or checks.
 */
package com.calvivio.dangqun.dao;

public class BestExpert {

	private String title;
	private String videoUrl;
	private String vcTitle;
	private String votetype;
	private String vcRule;
	/**
	 * This field name starts with a capital letter, so setImgUrl assigns it without a this prefix
	 * because the parameter name differs in case.
	 */
	private String ImgUrl;
	private String txtContent;
	private String aticleid;
	private String typeid;
	/**
	 * Held as a String like every other field here; nothing converts it to a number.
	 */
	private String intId1;
	private String vcDesc;
	private String votelimit;
	/**
	 * Kept as raw text; callers must parse it themselves.
	 */
	private String bgcolor;
	private String vcName;
	public String getVcName() {
		return vcName;
	}
	public void setVcName(String vcName) {
		this.vcName = vcName;
	}
	public String getBgcolor() {
		return bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVcTitle() {
		return vcTitle;
	}
	public void setVcTitle(String vcTitle) {
		this.vcTitle = vcTitle;
	}
	public String getVotetype() {
		return votetype;
	}
	public void setVotetype(String votetype) {
		this.votetype = votetype;
	}
	public String getVcRule() {
		return vcRule;
	}
	public void setVcRule(String vcRule) {
		this.vcRule = vcRule;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getTxtContent() {
		return txtContent;
	}
	public void setTxtContent(String txtContent) {
		this.txtContent = txtContent;
	}
	public String getAticleid() {
		return aticleid;
	}
	public void setAticleid(String aticleid) {
		this.aticleid = aticleid;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getIntId1() {
		return intId1;
	}
	public void setIntId1(String intId1) {
		this.intId1 = intId1;
	}
	public String getVcDesc() {
		return vcDesc;
	}
	public void setVcDesc(String vcDesc) {
		this.vcDesc = vcDesc;
	}
	public String getVotelimit() {
		return votelimit;
	}
	public void setVotelimit(String votelimit) {
		this.votelimit = votelimit;
	}
	
	
}
