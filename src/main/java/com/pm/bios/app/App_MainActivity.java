/*
 * Builds the main menu grid from rows of name, icon resource, target page class and an optional
 * option string. The rows are filled by initMenu, which subclasses override to change the entries.
 * onCreate shows the current user, fills the rows, copies each row's name and icon into a
 * SimpleAdapter entry, and listens for clicks. A click reads the row at the same position, so grid
 * order always equals row order, and opens that row's page with the option extra when there is
 * one.
 */
package com.pm.bios.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pm.bios.BaseActivity;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主菜单：每项打开一个功能页面
 */
public class App_MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 菜单项：名称、图标、页面、option 参数 */
	protected final List<Object[]> menus = new ArrayList<Object[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main_home);
		// An empty user name shows the guest label; otherwise the name is followed by the
		// organization in full-width parentheses.
		UserDTO user = CommonMethod.getCurUser(this);
		((TextView) findViewById(R.id.txtCurUser)).setText("当前用户："
				+ (user.getUSERNAME().equals("") ? "游客" : user.getUSERNAME() + "（" + user.getORGNAME() + "）"));
		// Must run before the adapter is built, because the grid items are copied from menus just
		// below.
		initMenu();
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Object[] menu : menus) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("ItemText", menu[0]);
			item.put("ItemImage", menu[1]);
			items.add(item);
		}
		GridView grid = (GridView) findViewById(R.id.MenuGridView);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.menu_base_item, new String[] {
				"ItemImage", "ItemText" }, new int[] { R.id.ItemImageView, R.id.ItemTextView }));
		grid.setOnItemClickListener(this);
	}

	protected void initMenu() {
		// Both ID-card entries open the same page; only the option extra, collect or authen, tells
		// it which flow to run.
		menus.add(new Object[] { "身份采集", R.drawable.menu_collect, BIOS_MainIdCard.class, "collect" });
		menus.add(new Object[] { "身份认证", R.drawable.menu_authen, BIOS_MainIdCard.class, "authen" });
		menus.add(new Object[] { "人员查询", R.drawable.menu_record, BIOS_Info_Query.class, null });
		menus.add(new Object[] { "选择机构", R.drawable.menu_dept_change, BIOS_Dept_Query.class, null });
		menus.add(new Object[] { "机构列表", R.drawable.menu_dept_location, BIOS_Dept_Common_Query.class, null });
		menus.add(new Object[] { "本机构", R.drawable.menu_dept_info, BIOS_Dept_Detail.class, null });
		menus.add(new Object[] { "通知公告", R.drawable.menu_notice, BIOS_Message_Query.class, null });
		menus.add(new Object[] { "最新政策", R.drawable.menu_policy, BIOS_Policy_Query.class, null });
		menus.add(new Object[] { "民意反馈", R.drawable.menu_feedback, BIOS_Feedback_Query.class, null });
		menus.add(new Object[] { "修改密码", R.drawable.menu_pwd_update, App_UpdatePwd.class, null });
		menus.add(new Object[] { "服务器设置", R.drawable.menu_opration, App_SaveNetConfig.class, null });
		menus.add(new Object[] { "关于", R.drawable.own_menu_about_app, App_About.class, null });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object[] menu = menus.get(position);
		Intent intent = new Intent(this, (Class<?>) menu[2]);
		// Rows with a null option start their page without the extra.
		if (menu[3] != null) {
			intent.putExtra("option", (String) menu[3]);
		}
		startActivity(intent);
	}
}
