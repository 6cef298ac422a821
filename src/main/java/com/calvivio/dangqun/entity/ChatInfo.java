/*
 * Plain holder for one chat's category, expert, phone and question values, with no logic beyond
 * its getters and setters.
 */
package com.calvivio.dangqun.entity;

public class ChatInfo {
  private String CateId;
  private String ExpertID;
  private String ExpertName;
  private String phone;
  private int QuestionID;
  /**
   * Starts as an empty string rather than null, unlike the other String fields, until setCateName
   * changes it.
   */
  private String CateName = "";
public int getQuestionID() {
	return QuestionID;
}
public void setQuestionID(int questionID) {
	QuestionID = questionID;
}
public String getCateName() {
	return CateName;
}
public void setCateName(String cateName) {
	CateName = cateName;
}
public String getCateId() {
	return CateId;
}
public void setCateId(String cateId) {
	CateId = cateId;
}
public String getExpertID() {
	return ExpertID;
}
public void setExpertID(String expertID) {
	ExpertID = expertID;
}
public String getExpertName() {
	return ExpertName;
}
public void setExpertName(String expertName) {
	ExpertName = expertName;
}

public String getPhone() {
	return phone;
}
public void setPhone(String phone) {
	this.phone = phone;
}

}
