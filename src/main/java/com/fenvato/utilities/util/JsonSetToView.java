/*
 * Fills a view tree from JSON, giving each TextView or UrlImage the value whose key is the entry
 * name of its resource id. An object is first converted with JsonUtil.javaToJson. The string is
 * parsed once and the tree is walked depth first through every ViewGroup child. A parse failure is
 * printed and leaves the views untouched.
 */
package com.fenvato.utilities.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvato.utilities.base.BaseApplication;
import com.fenvato.utilities.view.UrlImage;

import org.json.JSONObject;

public class JsonSetToView {
   public static void setView(Object object,View view){
	   setView(JsonUtil.javaToJson(object), view);
   }
   public static void setView(String json,View view){
	   if (view==null||TextUtils.isEmpty(json)) {
		   return;
	   }
	   try {
		   JSONObject jsonObject = new JSONObject(json);
		   setView(view, jsonObject);
	} catch (Exception e) {
		e.printStackTrace();
	}
   }
   private static void setView(View view,JSONObject jsonObject){
	   if (view==null||jsonObject==null) {
		   return;
	   }
	   if (view instanceof ViewGroup) {
		   ViewGroup viewGroup = (ViewGroup) view;
		   for (int i = 0; i < viewGroup.getChildCount(); i++) {
			   setView(viewGroup.getChildAt(i), jsonObject);
		   }
	   }else {
		   // Leaf views without an assigned id (below 1) are skipped, since they have no entry
		   // name to look up.
		   if (view.getId()<1) {
			   return;
		   }
	   }
	   if (view instanceof TextView) {
		   TextView textView = (TextView) view;
		   textView.setText(getJsonValueByViewId(view.getId(), jsonObject));
	   }else if(view instanceof UrlImage){
		   UrlImage urlImage = (UrlImage) view;
		   urlImage.setUrl(getJsonValueByViewId(view.getId(), jsonObject));
	   }
   }
   // 以控件id名为key取值，名称中的"__"表示嵌套对象的路径
   private static String getJsonValueByViewId(int id,JSONObject jsonObject){
	   try {
		   String idName = BaseApplication.getInstance().getResources().getResourceEntryName(id);
		   if (jsonObject.has(idName)) {
			   return jsonObject.getString(idName);
		   }
		   // When there is no direct key, an id such as user__name reads the name field inside the
		   // user object; a missing step or any failure gives an empty string.
		   String[] path = idName.split("__");
		   if (path!=null&&path.length>0) {
			   JSONObject temp = jsonObject;
			   for (int i = 0; i < path.length; i++) {
				   if (!temp.has(path[i])) {
					   break;
				   }
				   if (i==path.length-1) {
					   return temp.getString(path[i]);
				   }
				   temp = temp.getJSONObject(path[i]);
			   }
			   
		   }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	   return "";
   }
}
