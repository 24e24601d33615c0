package com.quanevo.helper.data.push;

import org.json.JSONObject;

/**
 * 连接点通知：消息中携带的网址和标题。
 */
public class LinkNotice extends NotifyContent {
	String url;   //网址
	String title; //标题
	
	public String getUrl(){
		return url;
	}
	
	public LinkNotice(NotifyMessage message) {
		super(message);
	}
	
	/**
	 * Returns null on malformed transData. A missing url or title becomes an empty string.
	 */
	@Override
	protected NotifyContent load() {
	//	{"url":"www.baidu.com"} 
		String trans = this.message.getTransData();
		System.out.println("trans="+trans);
		try {
			JSONObject jsonObj = new JSONObject(trans);
			if(jsonObj != null) {
				url = jsonObj.optString("url", "");
				title = jsonObj.optString("title","");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return super.load();
	}
}
