package com.quanevo.helper.Util.api;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;

public class MacListBuilder {
	private ArrayList pairs;
	private ArrayList remarks;
	private JSONArray jsonArray;
	private Boolean jsonMode;

	public MacListBuilder() {
		this.pairs = new ArrayList();
		this.remarks = new ArrayList();
		this.jsonArray = null;
		this.jsonMode = Boolean.valueOf(false);
	}

	public void addPair(String devId, String passwd, String remark)
	{
		this.jsonMode = Boolean.valueOf(false);
		this.pairs.add(new Pair(devId, passwd));
		this.remarks.add(remark);
	}

	public void addJsonItem(String jsonItemStr)
	{
		this.jsonMode = Boolean.valueOf(true);
		if (this.jsonArray == null)
			this.jsonArray = new JSONArray();
		this.jsonArray.put(jsonItemStr);
	}

	public JSONArray build()
	{
		if (this.jsonMode.booleanValue()) {
			return this.jsonArray;
		}

		if (this.pairs.size() > 0)
		{
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < this.pairs.size(); i++) {
				jsonArray.put(((String)((Pair)this.pairs.get(i)).first + "-" + (String)((Pair)this.pairs.get(i)).second + "@" + (String)this.remarks.get(i)));
			}

			return jsonArray;
		}

		return null;
	}
}
