/*
 * Static entry points that each build a fresh RouterApi, attach a result callback and fire one
 * request, either the push-token upload or marking one message as read.
 */
package com.quanevo.helper.Util.response.loader;

public class RouterActions {
	
	/**
	 * 上传推送token
	 */
	public static void initialize(){
		RouterApi api = new RouterApi();
		api.clearListener();
		api.setListener(new SessionRefreshCallback());
		api.uploadPushToken();
	}	
	
	/**
	 * @param mid 消息ID
	 */
	public static void markMessageRead(String mid){
		RouterApi api = new RouterApi();
		api.setListener(new MessageCenterCallback());
		api.updateMessageStatus(mid,"1");
	}
	
}
