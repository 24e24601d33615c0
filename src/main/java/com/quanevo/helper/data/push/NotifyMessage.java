/*
 * Carries one raw push message as strings, with NotifyType listing the known numeric type codes.
 * NotifyParser reads type, converts it to an int and maps it through NotifyType.fromCode to pick a
 * parser. That parser wraps this same instance and reads transData as JSON, and DeviceList also
 * reads actTime as a millisecond timestamp. No setter validates or converts its input.
 */
package com.quanevo.helper.data.push;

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
	        // Each constant keeps its code here, but fromCode matches codes through its own switch
	        // rather than reading this field.
	        this.code = code;  
	    }  

        /**
         * Maps a numeric type code to its constant, so 24 gives NOTIFY_CLOSE_WIFI. Any unlisted
         * code, such as 14 or 0, returns null, which NotifyParser turns into a null result. A new
         * constant needs a matching case here as well.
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
	private String content;	
	/**推送消息接收者*/	
	private String createTime;
	/**
	 * Kept as text. Nothing here interprets it.
	 */
	private String isRead;		
	/**消息主题*/	
	private String messageId;         
	
	/*应用自定义的扩展字段*/ 
	private String partDate;  
	private String rank;  
	private String routerId;  
	private String title;
	/**
	 * JSON text that each NotifyContent subclass's load and NotifyParser's direct parsers read.
	 * Malformed text makes those parsers return null.
	 */
	private String transData;
	/*推送消息内容*/
	private String type;       
	
	/*云平台消息类型编号*/
	private String uid;        
	/*消息绑定用户标识*/
	private String updateTime; 
	/*推送消息的创建时间戳*/
	private String actTime;  
	
	/**
	 * Leaves every field null. Anything parsed from this instance must have type, transData and actTime
	 * set first.
	 */
	public NotifyMessage() {
		super();
	}  
	/**
	 * All thirteen parameters are Strings, so two swapped arguments still compile. Match them by
	 * name.
	 */
	public NotifyMessage(String content, String createTime, String isRead,
			String messageId, String partDate, String rank, String routerId,
			String title, String transData, String type, String uid,
			String updateTime,String actTime) {
		super();
		this.content = content;
		this.createTime = createTime;
		this.isRead = isRead;
		this.messageId = messageId;
		this.partDate = partDate;
		this.rank = rank;
		this.routerId = routerId;
		this.title = title;
		this.transData = transData;
		this.type = type;
		this.uid = uid;
		this.updateTime = updateTime;
		this.actTime = actTime;
	}
	/**
	 * DeviceList passes this to Long.parseLong as milliseconds, so for that message type it must
	 * be a plain decimal number.
	 */
	public String getActTime() {
		return actTime;
	}
	public void setActTime(String actTime) {
		this.actTime = actTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getPartDate() {
		return partDate;
	}
	public void setPartDate(String partDate) {
		this.partDate = partDate;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getRouterId() {
		return routerId;
	}
	public void setRouterId(String routerId) {
		this.routerId = routerId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTransData() {
		return transData;
	}
	public void setTransData(String transData) {
		this.transData = transData;
	}
	/**
	 * Must hold a decimal integer for NotifyParser. Anything else makes parse return null.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
