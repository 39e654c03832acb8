/*
 * Supplies the rows of an Android list from a list of IDCardDTO records, each row showing name, ID
 * number, person type and region. The data list is kept by reference, not copied. getView inflates
 * the row layout only when the list passes in no recycled view, and caches that row's four
 * TextViews in a ListItemView stored as the view's tag. A recycled row reuses its cached holder
 * and only has its text refilled, which skips repeated inflation and findViewById lookups while
 * scrolling.
 */
package com.pm.bios.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pm.bios.app.R;
import com.pm.bios.app.enity.IDCardDTO;

import java.util.ArrayList;

public class ListViewPersonAdapter extends BaseAdapter {  
	
	/**
	 * Built once from the constructor's context and reused for every row inflation.
	 */
	private final LayoutInflater listContainer; // 视图加载器  
	/**
	 * Layout resource inflated for each new row; it must contain the four listitem_* ids read in
	 * getView, or those lookups return null.
	 */
	private final int itemViewResource; // listitem的布局ID  
	/**
	 * Same list object the caller passed in, so the count and rows follow whatever the caller
	 * later puts in it.
	 */
	private final ArrayList<IDCardDTO> listItems;
	@SuppressWarnings("unused")
	private final Context context; // 运行上下文  
    /**
     * 实例化Adpater 
     */
	public ListViewPersonAdapter(Context context, ArrayList<IDCardDTO> data, 
			int resource) {  
		this.context = context;
		listContainer = LayoutInflater.from(context); // 初始化  
		itemViewResource = resource;
		listItems = data;
	}  
	public int getCount() {
		return listItems.size();
	}
	public Object getItem(int pos) {
		return listItems.get(pos);
	}  
	/**
	 * Every row reports id 0, so rows can only be told apart by position.
	 */
	public long getItemId(int arg0) {
		return 0;
	}  
	public View getView(int position, View convertView, ViewGroup parent) {  
		// 自定义视图  
		ListItemView listItemView = null;  
		// A null convertView means the list has no row to recycle, so a new one is built and its
		// holder attached.
		if (convertView == null) {  
			// 获取list_item布局文件的视图  
			convertView = listContainer.inflate(this.itemViewResource, null);  
			listItemView = new ListItemView();  
			// 获取控件对象  
			listItemView.personName = (TextView) convertView.findViewById(R.id.listitem_name); 
			listItemView.personIDCard = (TextView) convertView.findViewById(R.id.listitem_idcard);  
			listItemView.personType = (TextView) convertView.findViewById(R.id.listitem_person_type);  
			listItemView.personRegion = (TextView) convertView.findViewById(R.id.listitem_region);  
			// 设置控件集到convertView  
			convertView.setTag(listItemView);  }
		else {  
			// A recycled row already carries the holder set when it was first inflated, so no
			// lookups are repeated here.
			listItemView = (ListItemView) convertView.getTag();  
		}
		//设置姓名
		IDCardDTO card = listItems.get(position);
		listItemView.personName.setText(card.getName());
		// The name view's tag carries the whole record, so code that gets hold of this view can
		// recover the IDCardDTO shown in the row.
		listItemView.personName.setTag(card);
		//设置身份证
		listItemView.personIDCard.setText(card.getNumber());
		//设置类别
		listItemView.personType.setText(card.getPersonTypeName());
		//设置区域
		listItemView.personRegion.setText(card.getRegionName());
		// The returned view is the one the list may hand back later as convertView for another
		// position.
		return convertView;
	} 
	/**
	 * Holder for one row's widgets, created once per inflated row and reused for every position
	 * that row later shows.
	 */
	static class ListItemView { 
		//姓名、身份证号、类型、区域
		public TextView personName; 
		public TextView personIDCard;
		public TextView personType; 
		public TextView personRegion;
	}
}
