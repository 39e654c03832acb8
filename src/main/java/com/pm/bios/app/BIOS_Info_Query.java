/*
 * Searches the person information store by keyword and opens a chosen record in BIOS_Info_Input.
 * The search button sets the page to 1 and calls loadPersonList, which posts the keyword, page
 * number and page size, turns the JSON array reply into IDCardDTO objects and binds them to the
 * list through a new adapter. Birthday and sex values that come back as JSON null are worked out
 * from the ID number instead. Tapping a row puts its IDCardDTO into a Bundle under the key
 * "cardDto" and starts BIOS_Info_Input with it.
 */
package com.pm.bios.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pm.bios.BaseActivity;
import com.pm.bios.app.adapter.ListViewPersonAdapter;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息库板块查询
 */
public class BIOS_Info_Query extends BaseActivity {
    /*页面控件*/
    private TextView headTv;
    private ImageView btnBack;
    private EditText editKey;
    private Button btnSearch;

    private ListView listviewPersonList;
    private ListViewPersonAdapter personListAdapter;
    private TextView lvPartyBirth_foot_more;
    private ProgressBar lvPartyBirth_foot_progress;
    private View lvPartyBirth_footer;

    /*功能参数*/
    private UserDTO user = null;
    /**
     * Holds the rows of the current search and is handed to the adapter; each load clears it and
     * fills it again.
     */
    private ArrayList<IDCardDTO> personList = new ArrayList<IDCardDTO>();
    /**
     * Sent as "pageCount" with every request.
     */
    private int pageSize = 200;
    /**
     * Sent as "pageNumber"; the search button sets it to 1 before each load.
     */
    private int curPageNumber;

    /**
     * 页面初始化
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btn_back, edit_key, button_search and listview_person, because
        // initView looks these up and calls methods on them right away.
        setContentView(R.layout.bios_info_list);

        user = CommonMethod.getCurUser(this);
        initView();
    }

    /**
     * 页面内容初始化
     */
    private void initView() {
        //-------------------头部控件-----------------------
        //返回
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(buttonListener);

        //查询控件
        editKey = (EditText) findViewById(R.id.edit_key);
        btnSearch = (Button) findViewById(R.id.button_search);
        btnSearch.setOnClickListener(buttonListener);

        //----------------内容控件------------------------
        listviewPersonList = (ListView) findViewById(R.id.listview_person);
        listviewPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IDCardDTO cardDto = null;
                // The record is read from a tag, so the adapter must have stored the IDCardDTO
                // either on the row view itself or on its listitem_name TextView. A row with no
                // tag does nothing when tapped.
                if (view instanceof TextView) {
                    cardDto = (IDCardDTO) view.getTag();
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.listitem_name);
                    cardDto = (IDCardDTO) tv.getTag();
                }
                if (cardDto != null) {
                    Intent intent = new Intent(BIOS_Info_Query.this, BIOS_Info_Input.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cardDto", cardDto);
                    intent.putExtras(bundle);
                    BIOS_Info_Query.this.startActivity(intent);
                }
            }
        });
        listviewPersonList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 加载人员列表
     */
    private void loadPersonList() {
        // An empty keyword stops the load with a toast and leaves the earlier results on screen.
        if (editKey.getText().toString().isEmpty()) {
            CommonMethod.showToastMsg(this, "请输入查询关键词！", Toast.LENGTH_SHORT);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("querykey", editKey.getText().toString());
        params.put("pageNumber", String.valueOf(curPageNumber));
        params.put("pageCount", String.valueOf(pageSize));

        // The request runs before anything is cleared, so a null or empty reply returns early and
        // keeps the old rows.
        String jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.QueryPersonInfoData, params);
        if (jsonStr == null || jsonStr.equals("")) return;
        try {
            // Once parsing begins, the old rows are gone. A missing key makes getString throw, and
            // the catch then ends the load with only the rows read so far and no new adapter set.
            personList.clear();
            JSONArray jsonArr = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                IDCardDTO idCard = new IDCardDTO();
                idCard.setName(jsonObj.getString("NAME"));
                idCard.setNumber(jsonObj.getString("IDNUMBER"));
                idCard.setPersonTypeName(jsonObj.getString("KINGNAME"));//人员类型名称
                idCard.setRegionName(jsonObj.getString("REGIONNAME"));//所在区域名称
                idCard.setPersonCode(jsonObj.getString("PERSONCODE"));//人员code
                //出生日期
                if (jsonObj.getString("BIRTHDAY").equals("null")) {
                    // getString returns the text "null" for a JSON null, so a missing birthday is
                    // taken from the ID number: characters 6–13 of "110101199003074512" give
                    // "1990-03-07". A 15-digit number gives the year in two digits, so "19" is put
                    // before them. The number needs at least 14 characters, or the exception
                    // aborts the rest of the load.
                    String idNumber = jsonObj.getString("IDNUMBER");
                    if (idNumber.length() == 15) {
                        idNumber = idNumber.substring(0, 6) + "19" + idNumber.substring(6);
                    }
                    idCard.setBirthday(idNumber.substring(6, 10) + "-" + idNumber.substring(10, 12) + "-" + idNumber.substring(12, 14));
                } else {
                    idCard.setBirthday(jsonObj.getString("BIRTHDAY"));
                }
                //性别
                if (jsonObj.getString("SEX").equals("null")) {
                    // A JSON null sex is worked out from the ID number by identifySexFromIDCard. A
                    // non-digit at the checked position throws, and this catch handles it.
                    String sexStr = identifySexFromIDCard(jsonObj.getString("IDNUMBER"));
                    idCard.setSex(sexStr);
                } else {
                    idCard.setSex(jsonObj.getString("SEX"));
                }
                // Replacing "null" turns a JSON null phone into an empty string. It also strips
                // those four letters from anywhere inside a real value.
                idCard.setTel(jsonObj.getString("TEL").replaceAll("null", ""));
                personList.add(idCard);
            }
            // A new adapter is built for every search, over the same personList object.
            personListAdapter = new ListViewPersonAdapter(this, personList, R.layout.bios_info_item);
            listviewPersonList.setAdapter(personListAdapter);
            personListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*请求事件监听*/
    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    removeActivity();
                    break;
                case R.id.btn_home://首页跳转
                    removeSomeActivity(new Class[]{BIOS_Info_Query.class});
                    break;
                case R.id.button_search://查询
                    curPageNumber = 1;
                    loadPersonList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes the sex digit from an 18-character number at index 16, and from any other length at
     * index 14 onward. For "110101199003074512" the digit at index 16 is 1, which is odd, so it
     * returns "男". An even digit returns "女". For a 15-digit number, index 14 onward is just the
     * last digit.
     */
    private String identifySexFromIDCard(String Num) {//根据身份证号码判断性别
        String sex = "";
        int flag = 1;
        if (Num.length() == 18) {
            flag = Integer.parseInt(Num.substring(16, 17));
        } else {
            flag = Integer.parseInt(Num.substring(14));
        }
        if (flag % 2 == 0) {
            sex = "女";
        } else {
            sex = "男";
        }
        return sex;
    }

}
