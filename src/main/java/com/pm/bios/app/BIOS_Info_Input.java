/*
 * Shows a person's details from an IDCardDTO passed in the "cardDto" extra and lets the user
 * record one of four updates: a reason for not collecting, a reason for not authenticating, a
 * death date and cause, or a corrected name or ID number. The four forms are pages of a
 * ScrollLayout, and four tab buttons snap to them. The view-change listener disables the tab of
 * the visible page. Each save button validates its fields, posts them with the card's name and
 * number and the current user's code, shows the server's info text as a toast, and finishes the
 * activity.
 */
package com.pm.bios.app;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pm.bios.BaseActivity;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;
import com.pm.bios.app.util.ScrollLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BIOS_Info_Input extends BaseActivity {

	private ImageView btnBack;

	private TextView txtName;
	private TextView txtSex;
	private TextView txtBirth;
	private TextView txtIDNumber;
	private TextView txtTel;
	private TextView txtPersonType;

	private Button btnPageNoCollect;
	private Button btnPageNoAuthen;
	private Button btnPageDeath;
	private Button btnPageEdit;

	private Button btnCollectSave;
	private Button btnNoAuthenSave;
	private Button btnDeathSave;
	private Button btnEditSave;

	private EditText editNoCollect;
	private EditText editNoAuthen;
	private EditText editDeathDate;
	private EditText editDeath;
	private EditText editName;
	private EditText editIdNumber;

	/**
	 * Holds the four form pages. mCurSel records the index last snapped to by a tab button, from 0
	 * to 3.
	 */
	private ScrollLayout mScrollLayout;
	private int mViewCount;
	private int mCurSel;

	private UserDTO user = null;
	private IDCardDTO cardDto = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bios_info_input);
		user = CommonMethod.getCurUser(BIOS_Info_Input.this);
		Intent intent = this.getIntent();
		// The launching intent must carry extras with a serializable IDCardDTO under "cardDto".
		// initView reads it right away to fill the labels, so it has to be set before initView
		// runs.
		cardDto = (IDCardDTO) intent.getExtras().getSerializable("cardDto");

		// Initial UI
		initView();
		initPageScroll();
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		// A single shared listener handles every clickable view in this screen and dispatches on
		// the view id.
		btnBack.setOnClickListener(onClickListener);

		txtName = (TextView) findViewById(R.id.textview_name);
		txtSex = (TextView) findViewById(R.id.textview_sex);
		txtBirth = (TextView) findViewById(R.id.textview_birth);
		txtIDNumber = (TextView) findViewById(R.id.textview_idnumber);
		txtTel = (TextView) findViewById(R.id.textview_tel);
		txtPersonType = (TextView) findViewById(R.id.textview_person_type);

		txtName.setText(cardDto.getName());
		txtSex.setText(cardDto.getSex());
		txtBirth.setText(cardDto.getBirthday());
		txtIDNumber.setText(cardDto.getNumber());
		txtTel.setText(cardDto.getTel());
		txtPersonType.setText(cardDto.getPersonTypeName());

		btnPageNoCollect = (Button) findViewById(R.id.button_no_collect);
		btnPageNoCollect.setOnClickListener(onClickListener);
		btnPageNoAuthen = (Button) findViewById(R.id.button_no_authen);
		btnPageNoAuthen.setOnClickListener(onClickListener);
		btnPageDeath = (Button) findViewById(R.id.button_death);
		btnPageDeath.setOnClickListener(onClickListener);
		btnPageEdit = (Button) findViewById(R.id.button_edit);
		btnPageEdit.setOnClickListener(onClickListener);

		btnCollectSave = (Button) findViewById(R.id.button_no_collect_save);
		btnCollectSave.setOnClickListener(onClickListener);
		btnNoAuthenSave = (Button) findViewById(R.id.button_no_authen_save);
		btnNoAuthenSave.setOnClickListener(onClickListener);
		btnDeathSave = (Button) findViewById(R.id.button_death_save);
		btnDeathSave.setOnClickListener(onClickListener);
		btnEditSave = (Button) findViewById(R.id.button_edit_save);
		btnEditSave.setOnClickListener(onClickListener);

		editNoCollect = (EditText) findViewById(R.id.edit_no_collect_reason);
		editNoAuthen = (EditText) findViewById(R.id.edit_no_authen_reason);
		editDeathDate = (EditText) findViewById(R.id.edit_death_date);
		// The date field is clickable, so a tap opens a DatePickerDialog that writes the chosen
		// date back into it.
		editDeathDate.setOnClickListener(onClickListener);
		editDeath = (EditText) findViewById(R.id.edit_death_reason);
		editName = (EditText) findViewById(R.id.edit_name);
		editIdNumber = (EditText) findViewById(R.id.edit_idnumber);
	}

	private void initPageScroll() {
		mScrollLayout = (ScrollLayout) findViewById(R.id.scrolllayout_edit_information);

		mViewCount = mScrollLayout.getChildCount();

		mCurSel = 0;
		// Starts on page 0 and disables its tab directly, because the change listener is
		// registered only after this snap.
		mScrollLayout.snapToScreen(mCurSel);
		btnPageNoCollect.setEnabled(false);

		mScrollLayout
				.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {

					@Override
					public void OnViewChange(int viewIndex) {
						// Exactly one tab is disabled: the one whose page matches viewIndex. For
						// example, index 2 disables the death tab and enables the other three.
						// Indexes outside 0 to 3 leave the buttons as they were.
						switch (viewIndex) {
						case 0:
							btnPageNoCollect.setEnabled(false);
							btnPageNoAuthen.setEnabled(true);
							btnPageDeath.setEnabled(true);
							btnPageEdit.setEnabled(true);
							break;
						case 1:
							btnPageNoCollect.setEnabled(true);
							btnPageNoAuthen.setEnabled(false);
							btnPageDeath.setEnabled(true);
							btnPageEdit.setEnabled(true);
							break;
						case 2:
							btnPageNoCollect.setEnabled(true);
							btnPageNoAuthen.setEnabled(true);
							btnPageDeath.setEnabled(false);
							btnPageEdit.setEnabled(true);
							break;
						case 3:
							btnPageNoCollect.setEnabled(true);
							btnPageNoAuthen.setEnabled(true);
							btnPageDeath.setEnabled(true);
							btnPageEdit.setEnabled(false);
							break;
						}
					}
				});
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				BIOS_Info_Input.this.finish();
				break;

			// Tab buttons map to page indexes 0 to 3 in the order no-collect, no-authen, death,
			// edit, matching the cases of the view-change listener.
			case R.id.button_no_collect:
				mCurSel = 0;
				mScrollLayout.snapToScreen(mCurSel);
				break;
			case R.id.button_no_authen:
				mCurSel = 1;
				mScrollLayout.snapToScreen(mCurSel);
				break;
			case R.id.button_death:
				mCurSel = 2;
				mScrollLayout.snapToScreen(mCurSel);
				break;
			case R.id.button_edit:
				mCurSel = 3;
				mScrollLayout.snapToScreen(mCurSel);
				break;

			case R.id.button_no_collect_save:
				// An empty reason shows a toast and breaks out before saving, so the activity
				// stays open for correction.
				if (editNoCollect.getText().toString().equals("")) {
					CommonMethod
							.showToastMsg(BIOS_Info_Input.this, "请输入未采集原因",
									Toast.LENGTH_SHORT);
					break;
				}
				SaveNoCollectReason();
				BIOS_Info_Input.this.finish();
				break;
			case R.id.button_no_authen_save:
				if (editNoAuthen.getText().toString().equals("")) {
					CommonMethod
							.showToastMsg(BIOS_Info_Input.this, "请输入未认证原因",
									Toast.LENGTH_SHORT);
					break;
				}
				SaveNoAuthenReason();
				BIOS_Info_Input.this.finish();
				break;
			// The dialog opens on today's date from Calendar. Calendar.MONTH is zero-based, as is
			// the month the dialog reports back.
			case R.id.edit_death_date:
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				new DatePickerDialog(BIOS_Info_Input.this, onDateSetListener,
						year, month, day).show();
				break;
			case R.id.button_death_save:
				// Both the date and the cause must be non-empty. The date check runs first, so
				// with both fields empty only the date prompt is shown.
				if (editDeathDate.getText().toString().equals("")) {
					CommonMethod.showToastMsg(BIOS_Info_Input.this, "请输入死亡时间",
							Toast.LENGTH_SHORT);
					break;
				}
				if (editDeath.getText().toString().equals("")) {
					CommonMethod.showToastMsg(BIOS_Info_Input.this, "请输入死亡原因",
							Toast.LENGTH_SHORT);
					break;
				}
				SaveDeathReason();
				BIOS_Info_Input.this.finish();
				break;
			case R.id.button_edit_save:
				// At least one of name or ID number is required. Either may be left empty, and an
				// empty field is still sent as an empty string.
				if (editName.getText().toString().isEmpty()
						&& editIdNumber.getText().toString().isEmpty()) {
					CommonMethod.showToastMsg(BIOS_Info_Input.this,
							"请输入姓名或身份证号", Toast.LENGTH_SHORT);
					break;
				}
				// A non-empty ID number must be 15 or 18 characters long. A 17-character entry is
				// rejected with a toast, while an empty one passes when a name is given.
				if (!editIdNumber.getText().toString().isEmpty()
						&& editIdNumber.getText().toString().length() != 15
						&& editIdNumber.getText().toString().length() != 18) {
					CommonMethod.showToastMsg(BIOS_Info_Input.this,
							"身份证号长度错误，必须为15或18位", Toast.LENGTH_SHORT);
					break;
				}
				SaveNewNameAndIDNumber();
				BIOS_Info_Input.this.finish();
				break;
			}
		}

	};

	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so it is shifted up by one. Zero padding turns month
			// index 0 and day 5 into 01 and 05 within the yyyy-MM-dd text.
			String dateStr = String.format("%04d-%02d-%02d", year,
					monthOfYear + 1, dayOfMonth);
			editDeathDate.setText(dateStr);
		}
	};

	// Save no collect reason to Server
	private void SaveNoCollectReason() {
		// Waits for sendPOSTHttpClient's returned text before returning to the click handler,
		// which then finishes the activity. A null or empty response shows nothing, and a reply
		// without an info key is caught and printed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Name", cardDto.getName());
		params.put("IdNumber", cardDto.getNumber());
		params.put("NotCollectInfo", editNoCollect.getText().toString());
		params.put("UserCode", user.getUSERCODE());
		String jsonStr = DataUnits.sendPOSTHttpClient(
				CommonConst.SaveNotCollectPersoninfo, params);
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// 取出数据
				String info = json.getString("info");
				CommonMethod.showToastMsg(BIOS_Info_Input.this, info,
						Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Save no authentication reason to Server
	private void SaveNoAuthenReason() {
		// Same request shape as the no-collect save, except that the reason goes under
		// NotAutheInfo and the call uses the no-authentication endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("Name", cardDto.getName());
		params.put("IdNumber", cardDto.getNumber());
		params.put("NotAutheInfo", editNoAuthen.getText().toString());
		params.put("UserCode", user.getUSERCODE());
		String jsonStr = DataUnits.sendPOSTHttpClient(
				CommonConst.SaveNotAuthenticationPersoninfo, params);
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// 取出数据
				String info = json.getString("info");
				CommonMethod.showToastMsg(BIOS_Info_Input.this, info,
						Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Save Death reason to Server
	private void SaveDeathReason() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Name", cardDto.getName());
		params.put("IdNumber", cardDto.getNumber());
		// DeathDate carries the field's text, which the date picker fills in yyyy-MM-dd form.
		params.put("DeathDate", editDeathDate.getText().toString());
		params.put("DeathCase", editDeath.getText().toString());
		params.put("UserCode", user.getUSERCODE());
		String jsonStr = DataUnits.sendPOSTHttpClient(
				CommonConst.SaveDeathPersoninfo, params);
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// 取出数据
				String info = json.getString("info");
				CommonMethod.showToastMsg(BIOS_Info_Input.this, info,
						Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// save new name and idnumber to Server
	private void SaveNewNameAndIDNumber() {
		Map<String, String> params = new HashMap<String, String>();
		// The card's current name and number are sent as OldName and OldIdnumber next to the
		// edited values. Either new value may be an empty string when only the other was entered.
		params.put("OldName", cardDto.getName());
		params.put("OldIdnumber", cardDto.getNumber());
		params.put("NewName", editName.getText().toString());
		params.put("NewIdnumber", editIdNumber.getText().toString());
		params.put("UserCode", user.getUSERCODE());
		String jsonStr = DataUnits.sendPOSTHttpClient(
				CommonConst.SavePersonNameOrIdNum, params);
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				// 取出数据
				String info = json.getString("info");
				CommonMethod.showToastMsg(BIOS_Info_Input.this, info,
						Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
