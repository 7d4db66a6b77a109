/*
 * Enumerates the individual push-message types, each a four-digit string code plus a Chinese
 * description. The banner comments group them into blocks whose thousands digit matches a
 * PushCategory code, for example 3005 sits under 3000. getDescriptionByCode turns a numeric code
 * into its description by scanning values() in declaration order. The setters change the shared
 * enum constants, so any change is seen by every later lookup in the process.
 */
package com.cyrorel.news.push;

public enum PushMessageType {
	
	/*----------------------------1000资金动态-------------------------------*/
	
	WITHDRAW_APPLY_FUNDS ("1001","提现-操作人-申请"), //提现-操作人-申请
	WITHDRAW_APPLY_STATUS_FUNDS ("1002","提现-操作人-成功/失败"),//提现-操作人-成功/失败
	REWARD_MOVE_FUNDS ("1003","无差别打赏-新闻发布人-转移成功通知"),//无差别打赏-新闻发布人-转移成功通知
	GET_RWARD_MESSAGE_FUNDS ("1004","优贴打赏-发帖人-获得打赏通知"),//优贴打赏-发帖人-获得打赏通知
	RWARD_FUNDS ("1005","打赏-发帖人-获得打赏通知"),//打赏-发帖人-获得打赏通知
	PAID_QUESTION_FUNDS ("1006","有偿提问-提问人-未回答退款通知"),//有偿提问-提问人-未回答退款通知
	LISTEN_QUESTION_FUNDS ("1007","有偿偷听-提问人-分成通知"),//有偿偷听-提问人-分成通知
	LISTEN_ANSWER_FUNDS ("1008","有偿偷听-回答人-分成通知"),//有偿偷听-回答人-分成通知
	PAID_BROKEN_FUNDS ("1009","有偿爆料-爆料人-获得偷看金额通知"),//有偿爆料-爆料人-获得偷看金额通知
	ADD_BROKEN_FUNDS ("1010","追加爆料-爆料人-获得偷看金额通知"),//追加爆料-爆料人-获得偷看金额通知
	
	/*----------------------------2000系统通知-------------------------------*/
	
	REPORT_BACK_SYS ("2001","举报-举报人-举报回执"),//举报-举报人-举报回执
	PERORT_BYOBJECT_SYS ("2002","举报-被举报方-被处理通知"),//举报-被举报方-被处理通知
	EXPERIENCE_UP_SYS ("2003","经验升级-用户-升级通知"),//经验升级-用户-升级通知
	HOT_TITLE_SYS ("2004","热题-发布人-升为热题通知"),//热题-发布人-升为热题通知

	/*----------------------------3000平台互动-------------------------------*/
	
	GATHER_INVITATION_PLATFORM ("3001","邀请围观-被邀请方-邀请通知（邀请围观,粉丝,购买）"),//邀请围观-被邀请方-邀请通知（邀请围观,粉丝,购买）
	INVITATION_BACK_PLATFORM ("3002","嘉宾室-邀请方-邀请回执"),//嘉宾室-邀请方-邀请回执
	INVITATION_BY_PLATFORM ("3003","嘉宾室-被邀请方-延迟时间通知"),//嘉宾室-被邀请方-延迟时间通知
	GUEST_STATUS_PLATFORM ("3004","嘉宾室-被邀请方-开始/关闭通知"),//嘉宾室-被邀请方-开始/关闭通知
	NEWS_TOP_OPEN ("3005","置顶-发布人-置顶通知"),//置顶-发布人-置顶通知
	NEWS_TOP_CLOSE ("3006","置顶-发布人-取消置顶通知"),//置顶-发布人-取消置顶通知
	NEWS_CONCERN ("3007","关注-被关注人-被关注通知"),//关注-被关注人-被关注通知
	NEWS_LIKE ("3008","点赞-操作方-内容,留言,爆料,追加爆料被点赞"),//点赞-操作方-内容,留言,爆料,追加爆料被点赞
	BROKEN_PALTFORM ("3009","爆料-操作方-主贴下别人爆料"),//爆料-操作方-主贴下别人爆料
	MESSAGE_PALTFORM ("3010","留言-新闻发布人-主贴下别人留言"),//留言-新闻发布人-主贴下别人留言
	ADDBROKEN_PALTFORM ("3011","追加爆料-爆料方-爆料中别人追加爆料"),//追加爆料-爆料方-爆料中别人追加爆料

	/*----------------------------4000明细-------------------------------*/
	
	PAYMONEY_STATUS_DETAIL ("4001","充值-充值人-成功/失败"),//充值-充值人-成功/失败
	MESSAGE_RWARD_DETATIL ("4002","留言有赏-付款方-支付成功"),//留言有赏-付款方-支付成功
	NOERROR_RWARD_DETATIL ("4003","无差别打赏-收款方-支付成功"),//无差别打赏-收款方-支付成功
	RWARD_DETATIL ("4004","打赏-收款方-支付成功"),//打赏-收款方-支付成功
	QUESTION_DETATIL ("4005","提问-付款方-支付成功,发布成功"),//提问-付款方-支付成功,发布成功
	ANSWER_DETATIL ("4006","回答-收款方-到账通知"),//回答-收款方-到账通知
	LISTEN_PRO_DETATIL ("4007","偷听人-支付通知"),//偷听人-支付通知
	LOOK_PRO_DETATIL ("4008","偷看人付款通知"),//偷看人付款通知
	INVITATION_GATHER_DETATIL ("4009","邀请围观-邀请人-支付成功"),//邀请围观-邀请人-支付成功
	
	/*----------------------------5000我的邀请-------------------------------*/
	
	GUEST_INVITATION_INVI ("5001","嘉宾室-嘉宾-邀请通知"),//嘉宾室-嘉宾-邀请通知
	
	/*----------------------------6000我的任务-------------------------------*/
	
	BATTLE_DO_TASK ("6001","任务执行人-组织战役任务通知"),//任务执行人-组织战役任务通知
	JIWEI_COMMENT_TASK ("6002","任务执行人-基围评论任务通知"),//任务执行人-基围评论任务通知
	
	/*----------------------------7000我的投稿-------------------------------*/
	
	SUBMISSION_STATUS_TASK ("7001","投稿人-投稿通过/不通过"),//投稿人-投稿通过/不通过
	
	/*----------------------------8000我的有偿提问-------------------------------*/
	
	QUESTION_BYANWERS ("8001","提问人-问题被回答"),//提问人-问题被回答
	
	/*----------------------------9000我的有偿回答-------------------------------*/
	
	ANWERS_PRO ("9001","回答人-向我提问"),//回答人-向我提问
	/**
	 * The lone semicolon ends the constant list so the fields, constructor and methods can follow.
	 */
	;
	
	/**
	 * Codes are kept as strings, so numeric lookups must convert before comparing.
	 */
	private String code;
	private String description;
	
	/**
	 * Takes the code as an int and stops at the first constant whose string code matches.
	 */
	public static String getDescriptionByCode(int code){
		PushMessageType found = null;
		for(PushMessageType type:values()){
			// String.valueOf renders the int in plain decimal, e.g. 4007 becomes "4007" and
			// matches LISTEN_PRO_DETATIL, while 100 becomes "100" and matches nothing.
			if(type.getCode().equals(String.valueOf(code))){
				found = type;
				break;
			}
		}
		// When no constant matched, found is still null and this dereference throws
		// NullPointerException, so callers must pass a listed code.
		return found.getDescription();
	}
	
	private PushMessageType(String code,String description){
		this.code = code;
		this.description = description;
	}
	
	
	public String getCode() {
		return code;
	}

	/**
	 * Reassigning the code of a constant changes what getDescriptionByCode will match for it from
	 * then on.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
