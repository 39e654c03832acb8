/*
 * Exercises the org tree, the org list and detail screens, and the person search with its
 * record-input pages against the test server's org and person data. Picking a leaf org stores its
 * full record in SharePreference. Each record-input save is checked by reading the person's entry
 * back from the server data, so the saves must follow the order the final assertions expect.
 */
package com.pm.bios.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pm.bios.app.dao.SharePreference;
import com.pm.bios.app.treeview.Dept;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrgAndPersonTest extends AppTestBase {

	@Test
	public void orgTreeOpensParentsAndPickingALeafStoresItsRecord() throws Exception {
		BIOS_Dept_Query tree = start(BIOS_Dept_Query.class);
		// The tree list has no header, so click positions equal row indexes.
		ListView list = (ListView) tree.findViewById(R.id.treeview);
		assertEquals(Arrays.asList("[市辖区] 市社会保障中心"), rows(list));
		// Tapping a parent expands its children below it; tapping the second row then adds that
		// org's child at index 2.
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("[市辖区] 市社会保障中心", "[东城区] 东城街道", "[西城区] 西城街道", "[南郊区] 南郊乡"),
				rows(list));
		list.performItemClick(null, 1, 0);
		assertEquals("[东城区] 和平社区", rows(list).get(2));
		// Tapping a leaf stores the org's record and finishes the tree screen.
		list.performItemClick(null, 2, 0);
		Dept dept = new SharePreference(tree).getDeptAll();
		assertEquals("和平社区", dept.getOrgName());
		assertEquals("010-60000005", dept.getContactTel());
		assertEquals("0", dept.getIsSound());
		assertTrue(tree.isFinishing());

		// a record that lacks a field is not stored
		server.data.getJSONArray("orgs").getJSONObject(2).remove("INTRODUCTION");
		tree = start(BIOS_Dept_Query.class);
		list = (ListView) tree.findViewById(R.id.treeview);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		assertEquals("获取选中的机构信息失败！", toast());
		assertEquals("和平社区", new SharePreference(tree).getDeptAll().getOrgName());
	}

	@Test
	public void orgListOpensDetailAndOwnOrgShowsItsImage() throws Exception {
		BIOS_Dept_Common_Query orgs = start(BIOS_Dept_Common_Query.class);
		ListView list = ((PullToRefreshListView) orgs.findViewById(R.id.ptrlv)).getRefreshableView();
		assertEquals("西城区西城街道|西城路6号|010-60000003", rows(list).get(2));
		// This list does have a pull-to-refresh header, so position 3 opens the row at index 2.
		list.performItemClick(null, 3, 0);
		BIOS_Dept_Detail detail = follow(orgs, BIOS_Dept_Detail.class);
		assertEquals("西城街道", text(detail, R.id.txtOrgName));
		assertEquals("郑站长", text(detail, R.id.txtOrgManager));

		loginAs("admin", "Admin@2024");
		// Started with no extras after login, the detail screen shows the logged-in user's org.
		final BIOS_Dept_Detail own = start(BIOS_Dept_Detail.class);
		assertEquals("001001", text(own, R.id.txtOrgCode));
		assertEquals("街道", text(own, R.id.txtOrgType));
		assertEquals("东城路8号", text(own, R.id.txtOrgAddress));
		// The org image loads in the background; the wait ends once a 120-pixel-wide bitmap is
		// shown.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Object image = ((ImageView) own.findViewById(R.id.imgOrg)).getDrawable();
				return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() == 120;
			}
		});
	}

	private BIOS_Info_Input openPerson(String key, int index) {
		BIOS_Info_Query search = start(BIOS_Info_Query.class);
		type(search, R.id.edit_key, key);
		click(search, R.id.button_search);
		ListView list = (ListView) search.findViewById(R.id.listview_person);
		// The tap passes a row view built by the list's own adapter, unlike the null view used
		// elsewhere, and opens the record-input screen for that match.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, 0);
		return follow(search, BIOS_Info_Input.class);
	}

	@Test
	public void personSearchDerivesBirthdayAndSexAndOpensRecordInput() {
		BIOS_Info_Query search = start(BIOS_Info_Query.class);
		// An empty keyword is refused with a toast before any request.
		click(search, R.id.button_search);
		assertEquals("请输入查询关键词！", toast());

		loginAs("admin", "Admin@2024");
		// Birthday and sex come from the ID number 110101195208124528: digits 7 to 14 give
		// 1952-08-12, and the even 17th digit, 2, gives female.
		BIOS_Info_Input input = openPerson("张三", 1);
		assertEquals("张三丰", text(input, R.id.textview_name));
		assertEquals("女", text(input, R.id.textview_sex));
		assertEquals("1952-08-12", text(input, R.id.textview_birth));
		assertEquals("", text(input, R.id.textview_tel));
	}

	@Test
	public void recordInputPagesRefuseEmptyInputAndSaveGoodInput() throws Exception {
		loginAs("admin", "Admin@2024");
		BIOS_Info_Input input = openPerson("张三", 0);
		click(input, R.id.button_no_collect_save);
		assertEquals("请输入未采集原因", toast());
		type(input, R.id.edit_no_collect_reason, "外出务工");
		click(input, R.id.button_no_collect_save);
		assertEquals("保存成功", toast());
		assertTrue(input.isFinishing());

		input = openPerson("张三", 0);
		click(input, R.id.button_no_authen);
		// Choosing the no-authentication page re-enables the no-collection button, so only the
		// open page's button is disabled.
		assertTrue(input.findViewById(R.id.button_no_collect).isEnabled());
		click(input, R.id.button_no_authen_save);
		assertEquals("请输入未认证原因", toast());
		type(input, R.id.edit_no_authen_reason, "住院");
		click(input, R.id.button_no_authen_save);

		input = openPerson("张三", 0);
		click(input, R.id.button_death_save);
		assertEquals("请输入死亡时间", toast());
		click(input, R.id.edit_death_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 0 is shown as 01.
		picker.updateDate(2024, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's date listener write into the field before it is read.
		idle();
		assertEquals("2024-01-05", text(input, R.id.edit_death_date));
		click(input, R.id.button_death_save);
		assertEquals("请输入死亡原因", toast());
		type(input, R.id.edit_death_reason, "病故");
		click(input, R.id.button_death_save);

		input = openPerson("张三", 0);
		click(input, R.id.button_edit_save);
		assertEquals("请输入姓名或身份证号", toast());
		// A 10-digit number fails the length rule, which accepts only 15 or 18 digits.
		type(input, R.id.edit_idnumber, "1101011990");
		click(input, R.id.button_edit_save);
		assertEquals("身份证号长度错误，必须为15或18位", toast());
		// With the number cleared, a name alone passes the name-or-number check and saves.
		type(input, R.id.edit_idnumber, "");
		type(input, R.id.edit_name, "张叁");
		click(input, R.id.button_edit_save);

		JSONObject person = server.data.getJSONArray("persons").getJSONObject(0);
		JSONArray records = person.getJSONArray("RECORDS");
		// Four saves leave four records in save order, so index 1 holds the no-authentication
		// reason and index 2 the death save made by admin.
		assertEquals(4, records.length());
		assertEquals("住院", records.getJSONObject(1).getString("INFO"));
		assertEquals("admin", records.getJSONObject(2).getString("USERCODE"));
		assertEquals("2024-01-05", person.getString("DEATHDATE"));
		assertEquals("张叁", person.getString("NAME"));
	}
}
