/*
 * Enumerates the push-message categories, each pairing a four-digit string code with a Chinese
 * display name, and maps a code back to its name by a linear search over values().
 */
package com.cyrorel.news.push;

/**
 * 推送信息分类
 */
public enum PushCategory {
	
	FUNDS_DYNAMIC ("1000","资金动态"),
	SYSTEM_NOTICE ("2000","系统通知"),
	PLATFORM_DYNAMIC ("3000","平台互动"),
	DETAILS ("4000","明细"),
	MY_INVITATION ("5000","我的邀请"),
	MY_TASK ("6000","我的任务"),
	MY_SUBMISSION ("7000","我的投稿"),
	MY_QUESTION ("8000","我的有偿提问"),
	MY_ANSWER ("9000","我的有偿回答"),
	;
	
	private String code;
	private String name;
	
	private PushCategory(String code,String name){
		this.code = code;
		this.name = name;
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the first constant whose code equals the argument; an unmatched code
	 * leaves found null, so the final call throws NullPointerException.
	 */
	public static String getNameByCode(String code){
		PushCategory found = null;
		for(PushCategory type:values()){
			if(type.getCode().equals(code)){
				found = type;
				break;
			}
		}
		return found.getName();
	}
}
