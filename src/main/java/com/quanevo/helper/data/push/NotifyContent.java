/*
 * Base for parsed payloads. It keeps the source NotifyMessage for subclasses, whose load overrides
 * read it.
 */
package com.quanevo.helper.data.push;

public abstract class NotifyContent {
	
	protected NotifyMessage message;
	
	
	public NotifyContent(NotifyMessage message) {
		this.message = message;
	}
	
	/**
	 * 解析对应Notify里面的消息内容，预期由NotifyParser调用。
	 * @return 返回解析结果。子类解析失败，返回null
	 */
	protected NotifyContent load(){ 
		return this;
	}
}
