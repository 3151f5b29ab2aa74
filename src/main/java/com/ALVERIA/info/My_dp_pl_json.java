package com.ALVERIA.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results live in static fields shared by all callers. Each call starts a new list, which only a
 * code 200 response fills; any other code or a body that does not parse gives an empty list.
 */
public class My_dp_pl_json {
	 static List<My_pl_info> list_tb=null;
	 static List<My_pl_info> list_tb1=null;
	public static List<My_pl_info> ParamJson_1(String result,String typeId){
		list_tb=new ArrayList<My_pl_info>();
        try {
			JSONObject json=new JSONObject(result);
			int code=json.optInt("code");
			if(code==200){
				JSONArray array=json.optJSONArray("res");
				for (int i=0;i<array.length();i++) {
					JSONObject json1=array.optJSONObject(i);
					// optString yields "" for a missing key, so the equals checks below never see
					// null.
					String level=json1.optString("level");/*获取level类型*/
					String btype=json1.optString("btype");
					My_pl_info info=new My_pl_info();
					// Keeps only level "1" entries of the requested btype; a null typeId matches
					// nothing.
					if(btype.equals(typeId)){					//判断商家类型
						if(level.equals("1")){                  //根据level判断属于哪个等级的评论
							
	    	                String id=json1.optString("id");
						    String fname=json1.optString("fname");
						    String fid=json1.optString("fid");
						    info.setId(id);
						    info.setFid(fid);
						    info.setBtype(btype);
						    info.setLevel(level);
						    info.setFname(fname);
						    list_tb.add(info);
						}
					}
				}
			}else if (code==300){
				return list_tb;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return list_tb; 
	}
	
public static List<My_pl_info> ParamJson_2(String result,String sid){
        
		list_tb1=new ArrayList<My_pl_info>();
        try {
			JSONObject json=new JSONObject(result);
			int code=json.optInt("code");
			if(code==200){
				JSONArray array=json.optJSONArray("res");
				for (int i=0;i<array.length();i++) {
					JSONObject json1=array.optJSONObject(i);
					String id=json1.optString("id");
				    String fname=json1.optString("fname");
				    String fid=json1.optString("fid");
				    String level=json1.optString("level");
				    String btype=json1.optString("btype");
					
					
					My_pl_info info=new My_pl_info();
					// Keeps only level "2" entries whose fid equals sid; a null sid matches
					// nothing.
					if(level.equals("2")&&fid.equals(sid)){	
					    info.setId(id);
					    info.setFid(fid);
					    
					    info.setBtype(btype);
					    info.setLevel(level);
					    
					    info.setFname(fname);
					    list_tb1.add(info);
					}
				}
			}else if (code==300){
				return list_tb1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return list_tb1; 
}
}
