package com.quanevo.helper.data.push;

/**
 * A push message as received. All fields are strings, including times and codes. Parsing them into
 * types is left to NotifyParser and the NotifyContent subclasses.
 */
public class NotifyMessage {
	
	/*消息类型*/
	public static enum NotifyType {  
		NOTIFY_ANNOUNCEMENT (11), 	//公告通知
		NOTIFY_NEWS (12), 			//精彩呈现连接点
		NOTIFY_DOWNLOAD_LINK (13), 	//下载连接点
		NOTIFY_QUESTION_DIV (21), 	//连接异常诊断消息
		NOTIFY_DIV_SPEED_UP (22), 	//设备优先上网
		NOTIFY_WIFI_CHANNEL (23), 	//WIFI 信道优化结果
		NOTIFY_CLOSE_WIFI (24) ,	//定时关闭 WIFI
		NOTIFY_STEAL_WIFI (25),
		NOTIFY_ROM_UPGRADE (31), 	//ROM 升级通知
		NOTIFY_APP_UPGRADE (32), 	//APP 升级通知 
		NOTIFY_PLUG_UPGRADE (33), 	//插件升级通知
		NOTIFY_BACK_HOME_REPORT (41),
		;
	    // 定义私有变量  
	    private int code = 0;  
	    // 构造函数，枚举类型只能为私有  
	    private NotifyType(int code) {  
	        this.code = code;  
	    }  

        /**
         * Maps a wire code back to its constant and returns null for any unknown code. Callers
         * that switch on the result must handle null first, or the switch throws
         * NullPointerException.
         */
        public static NotifyType fromCode(int code) {  
	        NotifyType codeEnum = null;  
	        switch(code){ 
	            case 11: 
	            	codeEnum = NOTIFY_ANNOUNCEMENT;
	                break;  
	            case 12: 
	            	codeEnum = NOTIFY_NEWS;
	                break;  
	            case 13: 
	            	codeEnum = NOTIFY_DOWNLOAD_LINK;
	                break;  
	            case 21: 
	            	codeEnum = NOTIFY_QUESTION_DIV;
	                break;  
	            case 22: 
	            	codeEnum = NOTIFY_DIV_SPEED_UP;
	                break;  
	            case 23: 
	            	codeEnum = NOTIFY_WIFI_CHANNEL;
	                break;  
	            case 24: 
	            	codeEnum = NOTIFY_CLOSE_WIFI;
	                break;  
	            case 25: 
	            	codeEnum = NOTIFY_STEAL_WIFI;
	                break;  
	                
	            case 31: 
	            	codeEnum = NOTIFY_ROM_UPGRADE;
	                break;  
	            case 32: 
	            	codeEnum = NOTIFY_APP_UPGRADE;
	                break;  
	            case 33: 
	            	codeEnum = NOTIFY_PLUG_UPGRADE;
	                break;  
	            case 41: 
	            	codeEnum = NOTIFY_BACK_HOME_REPORT;
	                break;  
	                
	            default:  
	            	codeEnum = null;
	            	break; 
	        }  
	        return codeEnum;  
	    }  
	} 
	/**推送消息发送者*/
	private String sender;	
	/**推送消息接收者*/	
	private String receiver;
	/**
	 * Filled from the sentTime constructor argument and setCreateTime. The name differs, but it is
	 * the same value.
	 */
	private String createTime;		
	/**消息主题*/	
	private String subject;         
	
	/*应用自定义的扩展字段*/ 
	private String extra1;  
	private String extra2;  
	private String extra3;  
	private String extra4;
	/**
	 * Every NotifyContent subclass reads its JSON payload from this field.
	 */
	private String extra5;
	/*推送消息内容*/
	private String body;       
	
	/*云平台消息类型编号*/
	private String typeCode;        
	/*消息绑定用户标识*/
	private String deviceId; 
	/*推送消息的创建时间戳*/
	private String token;  
	
	/**
	 * Leaves every field null. Anything parsed from this instance must have body, extra5 and token
	 * set first.
	 */
	public NotifyMessage() {
		super();
	}  
	/**
	 * The first argument is stored as sender, and sentTime is stored as createTime.
	 */
	public NotifyMessage(String senderId, String receiver, String sentTime,
			String subject, String extra1, String extra2, String extra3,
			String extra4, String extra5, String body, String typeCode,
			String deviceId,String token) {
		super();
		this.sender = senderId;
		this.receiver = receiver;
		this.createTime = sentTime;
		this.subject = subject;
		this.extra1 = extra1;
		this.extra2 = extra2;
		this.extra3 = extra3;
		this.extra4 = extra4;
		this.extra5 = extra5;
		this.body = body;
		this.typeCode = typeCode;
		this.deviceId = deviceId;
		this.token = token;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String senderId) {
		this.sender = senderId;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String sentTime) {
		this.createTime = sentTime;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getExtra1() {
		return extra1;
	}
	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}
	public String getExtra2() {
		return extra2;
	}
	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}
	public String getExtra3() {
		return extra3;
	}
	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}
	public String getExtra4() {
		return extra4;
	}
	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}
	public String getExtra5() {
		return extra5;
	}
	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
