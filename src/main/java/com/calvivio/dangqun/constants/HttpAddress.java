/*
 * Holds the server endpoints the app calls, and has no methods or other state. Each endpoint is
 * formed by appending a page path to one of two root strings, and the URL_UPLOAD field below is
 * the only one written out in full. All the derived fields are computed once, in declaration
 * order, when the class is first initialized. Some fields name the same page: URL_INDUSTRY and
 * URL_GET_ARTICL both do, and so do URL_DayProductType and URL_Pro_Cal_Add_Type. Editing one field
 * of such a pair leaves its twin unchanged. Callers read the fields directly and choose an
 * endpoint only by field name.
 */
package com.calvivio.dangqun.constants;

/**
 * 
 * @description: APP的接口信息
 */
public class HttpAddress {
	/**
	 * This is the root for the chat and talk pages: URL_HISTORY, URL_GET_MSG, URL_EXPERT_INFO,
	 * URL_CHAT_ONLINE and the fields under the talk path. It is not final, but the finals built
	 * from it copy its value during class initialization, so reassigning it later changes none of
	 * them. Only URL_GetExpertList, which is itself not final, can be overwritten after that. This
	 * declaration must stay above every field that reads it. Static initializers run in text
	 * order, and Java rejects a forward read by simple name.
	 */
	public static String URL_Head_Talk = "http://app.example:89/";//党群通聊天聊天接口根地址

	/**
	 * This is the root for every other page, and it is separate from the talk root even though
	 * both now hold the same text. Pointing the talk pages elsewhere therefore means editing only
	 * the line above. HTTP_IP_PORT and URL_ProDayReport copy this value with no page appended.
	 * URL_UPLOAD does not use it, so changing this host leaves uploads where they are. As with the
	 * talk root, reassigning it after class initialization has no effect on the final fields,
	 * which were already built from the earlier value.
	 */
	public static String URL_Head = "http://app.example:89/";//党群通根地址

	/** 上传图片 */
	public static final String URL_UPLOAD = "http://203.0.113.10:8080/upload.aspx";

	/** 行业动态，产业前中后期，管理资料，头条 */
	public static final String URL_INDUSTRY_TOP = URL_Head
			+ "IndustryArtilceIsTopList.aspx";

	/** 团队互助--团队风采和团队美图 */
	public static final String URL_TEAMINDUSTRY_TOP = URL_Head
			+ "GetAreaImg.aspx";

	/** 亩产量 */
	public static final String URL_GetProductType = URL_Head
			+ "GetProductType.aspx";

	/**互动点评服务器url*/
	public static final String URL_HISTORY = URL_Head_Talk + "Messageshow.aspx";
	/**互动点评升级服务器url*/
	public static final String URL_UPDATE = URL_Head + "UpdateStatus.aspx";
	/**亩产量汇总*/
	public static final String SummaryProduct =URL_Head + "NHCountSum1.aspx";
	/***新产品推广，栏目*/
	public static final String URL_GetProFieldList = URL_Head+"GetProFieldList.aspx";
	/***新产品推广，发布选种类*/
	public static final String URL_Pro_Cal_Add_Type = URL_Head+"DayProductType.aspx";
	/***新产品推广，发布选品种*/
	public static final String URL_Pro_Cal_List = URL_Head+"NHInfoList.aspx";
	/**新产品推广 汇总 */
	public static final String URL_NHInfoSumList = URL_Head + "NHInfoSumList.aspx";
	/**
	 * This is built the same way as URL_NHInfoSumList and differs only in the page name that ends
	 * it. Nothing in this class says how the two summary pages differ, so callers choose between
	 * them only by field name. Like the other final URLs here, its value is fixed from the root
	 * string at class initialization and does not follow later changes to that root.
	 */
	public static final String URL_NHInfoSumList2 = URL_Head + "NHInfoSumList2.aspx";
	/***遇到麻烦，遇到问题 获取所有信息*/
	public static final String URL_MyOrg = URL_Head+"MyOrg.aspx";
	/***退出组织*/
	public static final String URL_QuitOrg = URL_Head+"OutOrg.aspx";
	/***获取产品类别*/
	public static final String URL_ProductType = URL_Head+"ProductType.aspx";
	/***根据类别获取组织名称*/
	public static final String URL_LoadOrgByType = URL_Head+"OrganNameByCateid.aspx";
	/***获取专家课程*/
	public static final String URL_getExpertFieldList = URL_Head+"getExpertFieldList.aspx";
	/***加入组织*/
	public static final String URL_ApplyForJoin = URL_Head+"ApplyAddOrg.aspx";
	/**修改密码*/
	public static final String URL_UpdatePwd = URL_Head+"UpdatePassword.aspx";
	/**修改手机号*/
	public static final String URL_UpdateSet = URL_Head+"UpdatePhone.aspx";
	/**获取消息的URL*/
	public static final String URL_GET_MSG = URL_Head_Talk + "GetPushIDMessage.aspx";
	/**发布的最新通知列表*/
	public static final String URL_LATEST_NOTIFICATIONS = URL_Head + "ComInformList.aspx";
	/**发布的回复*/
	public static final String URL_ADD_COMMENTS = URL_Head + "AddHuiFu.aspx";
	/**发布通知信息*/
	public static final String URL_POST_NOTIFICATIONS = URL_Head + "AddComInform.aspx";
	/**发布帖子信息*/
	public static final String URL_POST_INTERACTION = URL_Head + "AddTieArticle.aspx";
	/**最新的帖子列表*/
	public static final String URL_LATEST_INTERACTION = URL_Head + "TieArticleList.aspx";
	/**根据帖子ID 获取的相应的帖子之前的回复列表*/
	public static final String URL_INTREACTION_REPLY= URL_Head + "HuiFuList.aspx";
	/**成员列表*/
	public static final String URL_MEMBER_LIST = URL_Head + "MemberInfo.aspx";
	/**机构简介*/
	public static final String URL_INSTITUTE_INFO = URL_Head + "OrgaInfo.aspx";
	/**专家信息*/
	public static final String URL_EXPERT_INFO = URL_Head_Talk + "GetExperpotTalk.aspx";
	/***获取消息列表（意见反馈和最新消息）***/
	public static final String URL_LATEST_MSG = URL_Head + "Messageshow.aspx";
	/***在线咨询**/
	public static final String URL_CHAT_ONLINE = URL_Head_Talk + "Talk.aspx";
	/***我的帖子**/
	public static final String URL_MY_POST = URL_Head + "MyTie.aspx";
	/***我的回复**/
	public static final String URL_MY_REPLY = URL_Head + "MyHuiFu.aspx";
	/***用户登陆**/
	public static final String URL_LOGIN = URL_Head + "Login.aspx";
	/**用户版本记录*/
	public static final String UserVersionLog = URL_Head + "UserVersionLog.aspx";
	/**客户端版本检测**/
	public static final String CheckVersion = URL_Head + "CheckVersion.aspx";
	/***亩产求助记录**/
	public static final String URL_MONEY = URL_Head + "NHCountList1.aspx"; // 经济收入

	/***用户注册**/
	public static final String URL_REGIST = URL_Head + "RegistEnterpiseOrPerson.aspx";
	
	/***地头业务**/
	public static final String URL_ProBusiness = URL_Head + "Task.aspx";
	/**更新地头业务的信息*/
	public static final String URL_UPDATE_TASK_STATUS = URL_Head + "UpdateTaskStatus.aspx";
	/**url_introduce**/
	public static final String URL_Introduce = URL_Head +"AreaMap.aspx";
	/**registOrder**/
	public static final String URL_DayProductType = URL_Head+"DayProductType.aspx"; 
	/**peizhong**/
	public static final String URL_GetProattfieldList = URL_Head+"GetProattfieldList.aspx"; 
	/**getExtensioninfo**/
	public static final String URL_GetProExtensionList = URL_Head+"GetProExtensionList.aspx";
	/**addextentioninfo**/
	public static final String URL_AddProExten = URL_Head+"AddProExten.aspx";
	  /**售后信息**/
	public static final String URL_POST_LIST = URL_Head +"OwnerInfo.aspx"; 
	/**指导日志**/
	public static final String URL_ProDayReport = URL_Head; 
	/**新版本的专家地址**/
	public static final String URL_EXPERT = URL_Head + "new/spshow.aspx";
	/**老版本的专家地址**/
	public static final String EXPERT = URL_Head + "ExpertInfo.aspx";
	/**通过地域获取专家信息**/
	public static final String URL_ExpertInfoByArea = URL_Head +"ExpertByArea.aspx";
	/**通过专题获取专家信息**/
	public static final String URL_ExpertInfoByField = URL_Head +"ExpertByField.aspx";
	
    /**亩产量添加**/
    public static final String Add_cal = URL_Head + "NHCountAdd.aspx";
    /**获取专家图文列表**/
    public static final String URL_ExpertInfoList = URL_Head +"new/exshow.aspx";
    /**所有URL的共有url地址*/
    public static final String HTTP_IP_PORT = URL_Head;
    /**行业动态的url地址*/
    public static final String URL_GET_ARTICL = URL_Head + "IndustryArticleList.aspx";
    /**网络地图*/
    public static final String URL_MAP= URL_Head + "OrgCoordinate.aspx";
    /**求购专区**/
	public static final String URL_SUPPLY = URL_Head + "GQAdd.aspx";
	/**行业动态*/
	public static final String URL_INDUSTRY = URL_Head + "IndustryArticleList.aspx";
	/**求购专区列表**/
	public static final String URL_SUPPLY_LIST = URL_Head + "GQInfo.aspx";
	/**行情价格*/
	public static final String URL_PRICE = URL_Head + "PriceInfo1.aspx";
	/**市场分析*/
	public static final String URL_REPORT = URL_Head + "ReportInfo.aspx";
	/**投票列表*/
	public static final String URL_VOTE_LIST = URL_Head + "VoteList.asp";
	/**河北休闲旅游*/
	public static final String URL_HB_TOUR = URL_Head + "TraveList.aspx";
	/**资讯专题三级页面*/
	public static final String URL_ZSZT = URL_Head + "ZSZT.aspx";
	/**辛查干历史部分列表页面*/
	public static final String URL_XCG = URL_Head + "NFRcommendList.aspx";
	/**本土新闻*/
	public static final String URL_LOCAL_NEW = URL_Head + "LocalNewsList.aspx";
	/**农业影视*/
	public static final String URL_VIDEO = URL_Head + "videolist.aspx";
	/**农业景点*/
	public static final String URL_SENCES = URL_Head + "SenceServerList.aspx";
	/**搜索兴趣列表*/
	public static final String URL_SEARCHINTEREST = URL_Head + "SerchInterest.aspx";
	/**用户兴趣*/
	public static final String URL_USERINTEREST = URL_Head + "UserInterest.aspx";
	/**获取直播列表**/
	public static final String URL_GetTalkShowList = URL_Head_Talk + "talk/GetTalkShowList.aspx";
	/**获取往期列表**/
	public static final String URL_GetOverTalkList = URL_Head_Talk + "talk/GetOverTalkList.aspx";
	/**提交问题*/
	public static final String URL_Talk = URL_Head_Talk + "talk/Talk.aspx";
	/**根据每期话题id获取问题列表*/
	public static final String URL_GetTalkList = URL_Head_Talk + "talk/GetTalkList.aspx";
	/**获取专家列表*/
	public static String URL_GetExpertList = URL_Head_Talk + "talk/GetExpertList.aspx";
	/**获取专家信息*/
	public static final String URL_GetExperpotTalk = URL_Head_Talk + "talk/GetExperpotTalk.aspx";
	/**获取我的问题列表*/
	public static final String URL_GetMyTalkList = URL_Head_Talk + "talk/GetMyTalkList.aspx";
	/**根据我分享的问题ID获取专家信息*/
	public static final String URL_GetExpertInfoByQID = URL_Head_Talk + "talk/GetExpertInfoByQID.aspx";
	/**生产经理属性**/
	public static final String URL_CheckUserStatus = URL_Head + "CheckUserStatus.aspx";
	/**提交常规问题**/
	public static final String URL_AddMessage = URL_Head + "AddMessage.aspx";
}
