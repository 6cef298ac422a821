/*
 * Holds a province, city and district fixed at construction, with no setters. getCityDistrict
 * joins city and district with the given separator, so a comma gives city,district.
 */
package com.calvivio.dangqun.dao;

/**
 * 当前地区：省、市、区县（都可以为null）
 */
public class Area {
	private String province, city, district;
	private String areaId;

	public Area(String province, String city, String district) {
		this.province = province;
		this.city = city;
		this.district = district;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/**
	 * 地区编码，未设置时为null
	 */
	public String getAreaId() {
		return areaId;
	}

	/**
	 * 市名与区县名以sep连接
	 */
	public String getCityDistrict(String sep) {
		return city + sep + district;
	}
}
