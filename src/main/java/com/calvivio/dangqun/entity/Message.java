/*
 * Plain data holder for one chat message. It records the sender and receiver of the message, its
 * category and type codes, its read status and its time values. Existing comments fix the codes:
 * Status is 1 for read and 0 for unread, IsExpert is 1 for an expert, and Types gives the
 * direction of the message relative to the current user. Fields starting with R describe the
 * receiver and fields starting with S the sender.
 */
package com.calvivio.dangqun.entity;

/**
 * 消息通讯实体类
 * 
 *
 */
public class Message{
	/**
	 * Unset int fields are 0, so a new Message reads as unread and as Types 0, which means the
	 * message does not involve the user.
	 */
	private int id,CateId,IsExpert,Status,Types,QuestionID,Ltime;
	/**
	 * Sender and receiver come in pairs: SRealName and SPhone for the sender, RRealName and RPhone
	 * for the receiver.
	 */
	private String InsertDate,content,packageName,RRealName,SRealName,SPhone,RPhone;
	private int RUserID,SUserID;
	/**
	 * 测验包名
	 * @return
	 */
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * 状态 1已读 0未读
	 * @return
	 */
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 *类别ID
	 *消息类型，类别，只的是扩展消息类型
	 * @return
	 */
	public int getCateId() {
		return CateId;
	}
	public void setCateId(int cateId) {
		CateId = cateId;
	}
	/**
	 * 是否专家 1 是专家
	 * @return
	 */
	public int getIsExpert() {
		return IsExpert;
	}
	public void setIsExpert(int isExpert) {
		IsExpert = isExpert;
	}
	/**
	 * 类型，0与本人无关
	 * 消息类型 1专家回复我，2我回复专家，3专家向我提问，
	 * 4我向专家提问，5第三方回复我，6我回复第三方，7专家回复第三方，8第三方回复专家
	 */
	public int getTypes() {
		return Types;
	}
	public void setTypes(int types) {
		Types = types;
	}
	
	/**
	 * 接收方名称
	 * @return
	 */
	public String getRRealName() {
		return RRealName;
	}
	public void setRRealName(String rRealName) {
		RRealName = rRealName;
	}
	/**
	 * 发送方名称
	 * @return
	 */
	public String getSRealName() {
		return SRealName;
	}
	public void setSRealName(String sRealName) {
		SRealName = sRealName;
	}
	/**
	 * 发布时间
	 * @return
	 */
	public String getInsertDate() {
		return InsertDate;
	}
	public void setInsertDate(String insertDate) {
		InsertDate = insertDate;
	}
	/**
	 * unix时间
	 * @return
	 */
	public int getLtime() {
		return Ltime;
	}
	public void setLtime(int ltime) {
		this.Ltime=ltime;
	}	
	public String getRPhone() {
		return RPhone;
	}
	public void setRPhone(String rPhone) {
		RPhone = rPhone;
	}	
	public String getSPhone() {
		return SPhone;
	}
	public void setSPhone(String sPhone) {
		SPhone = sPhone;
	}	
	/**
	 * 接收方UserID
	 * @return
	 */
	public int getRUserID() {
		return RUserID;
	}
	public void setRUserID(int rUserID) {
		RUserID = rUserID;
	}	
	/**
	 * Sender's user id, the counterpart of RUserID.
	 */
	public int getSUserID() {
		return SUserID;
	}
	public void setSUserID(int sUserID) {
		SUserID = sUserID;
	}	
	/**
	 * Question id stored as an int.
	 */
	public int getQuestionID() {
		return QuestionID;
	}
	public void setQuestionID(int questionID) {
		QuestionID = questionID;
	}	
}
