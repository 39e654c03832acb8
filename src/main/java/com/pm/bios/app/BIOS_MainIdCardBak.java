/*
 * Collects a person's name and ID number, either typed in or filled by OCR from a photo of an ID
 * card front, checks that person against a server and, on success, opens BIOS_MainIdCardResult.
 * onCreate reads the "option" extra, sets the title and starts an asynchronous OCR token request.
 * The success flag of that request gates the camera button. Pressing next validates the fields and
 * posts them to one of two server endpoints chosen by the option. It then copies the returned
 * person data into cardDto and organization data into the stored current user, with failure text
 * passed back through the msg field.
 */
package com.pm.bios.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.demo.FileUtil;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.pm.bios.BaseActivity;
import com.pm.bios.app.enity.IDCardDTO;
import com.pm.bios.app.enity.UserDTO;
import com.pm.bios.app.util.CommonConst;
import com.pm.bios.app.util.CommonFields;
import com.pm.bios.app.util.CommonMethod;
import com.pm.bios.app.util.DataUnits;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BIOS_MainIdCardBak extends BaseActivity {
	/**
	 * Loaded in onCreate; createPersonInfo updates this object and saves it back through
	 * CommonMethod.setCurUser.
	 */
	private UserDTO curUser;
	
	private EditText editName;
	private EditText editIdNumber;
	
	private String code="";
	/**
	 * Created fresh in onCreate, filled with server person fields by createPersonInfo, and for
	 * typed entry also with the name and number, then sent to the result screen.
	 */
	private IDCardDTO cardDto = null;
	private Thread myThread = null;
	private int count = 0;
	/**
	 * Holds the trimmed "option" extra, or null when the extra is missing; "collect" selects the
	 * collection endpoint and any other non-empty value selects the authentication endpoint.
	 */
	private String option = "";
	/**
	 * Reset on every server check and stored into the current user by createPersonInfo.
	 */
	private String liveType = "";
	private boolean isScanCard = false;
		
	/**
	 * Set only from an OCR token callback, so it stays false until the asynchronous request
	 * succeeds.
	 */
	private boolean hasGotToken = false;
	
	private TextView txtOpInfo;
	private ImageView menuReadCard;
	private TextView txtTitle;
	
	/**
	 * Error text written by getPersonFromPost and shown by toNextPage when that method returns
	 * false.
	 */
	private String msg = "";
	
	/**
	 * Request code that onActivityResult checks before reading the camera's output.
	 */
	private static final int REQUEST_CODE_CAMERA = 102;
	private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
	private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.app_main_readcard);
		
		curUser = CommonMethod.getCurUser(this);
		initView();
		
		cardDto = new IDCardDTO();
		String optionExtra = this.getIntent().getStringExtra("option");
		option = optionExtra != null ? optionExtra.trim() : null;
		// Any option other than "collect", including a missing one, shows the authentication
		// title.
		if(option!=null && option.equals("collect")){
			txtTitle.setText("身份采集");
		}else{
			txtTitle.setText("身份认证");
		}		
		
		// Started at creation so the token can arrive before the scan button is pressed; until
		// then checkTokenStatus blocks the camera.
		initAccessTokenWithAkSk();
		
	}
	
	private void initView(){
		editName = (EditText)findViewById(R.id.editName);
		editIdNumber = (EditText)findViewById(R.id.editIdNumber);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive sticky mode is reapplied each time the window regains focus, keeping the
		// navigation bar hidden.
		if (hasFocus){
			getWindow().getDecorView().setSystemUiVisibility(
					  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}
	
	private void toNextPage(){
		// Checks run in the order name, ID number, option, server lookup, and only the first
		// failure is reported.
		if(TextUtils.isEmpty(editName.getText())){
			CommonMethod.showCommonMsg(this, "", "姓名不能为空！");
		}else if(TextUtils.isEmpty(editIdNumber.getText())){
			CommonMethod.showCommonMsg(this, "", "身份证号不能为空！");
		}else{
			if(option==null || option.equals("")){
				CommonMethod.showCommonMsg(this, "", "未获取到操作类型，请返回菜单主页进行操作");
			}else{
				// Must run before cardDto is attached, since it fills cardDto with the server's
				// person fields.
				boolean isgetInfo = getPersonFromPost();
				if(!isgetInfo){
					CommonMethod.showCommonMsg(this, "", msg);
					
					
				}else{
					Intent intent = new Intent();
					intent.setClass(this, BIOS_MainIdCardResult.class);
					intent.putExtra("option", option);
					//如果不是扫描身份证的，那么添加参数
					if(isScanCard==false){
						cardDto.setNumber(editIdNumber.getText().toString());
						cardDto.setName(editName.getText().toString());					
						Bundle bundle = new Bundle();  
		                bundle.putSerializable("IDCard", cardDto);  
		                intent.putExtras(bundle);  
					}

					startActivity(intent);					
				}
			}
		}
	}
	
	//当输入身份证号码时，通过身份证号，获取其对应待处理信息
	private boolean getPersonFromPost(){
		// Returns true only when the server answers code "1" with a CurPerson value other than ""
		// or "null" and filling succeeds; other paths leave a reason in msg. Any exception,
		// including a missing JSON key thrown from createPersonInfo, resets the result to false.
		boolean isGetInfo = false;
		try {
			UserDTO curUser = CommonMethod.getCurUser(this);
			Map<String, String> params = new LinkedHashMap<String, String>();
			// A user with a non-empty code and the assist-village type gets the assist live type;
			// no user, or an empty user code, gets the normal type; a logged-in user of another
			// type keeps the empty string.
			liveType = "";
			if(curUser!=null && !curUser.getUSERCODE().equals("")){
				if(curUser.getUSERTYPECODE()!=null && curUser.getUSERTYPECODE().equals(CommonConst.USER_TYPE_ASSIST_VILLAGE)){
					liveType = CommonConst.LIVING_TYPE_APP_ASSIST;		//辅助应用
				}
			}else{
				liveType = CommonConst.LIVING_TYPE_APP_NORMAL;			//普通应用				
			}
		
			String jsonStr;
			// option is non-null here because toNextPage rejects a null or empty option first.
			if(option.equals("collect")){
				params.put("orgCode",curUser!=null && !curUser.getORGCODE().equals("")?curUser.getORGCODE():"");
				params.put("idnumber", editIdNumber.getText().toString());
				params.put("pername", editName.getText().toString());
				params.put("persontype", curUser!=null && !curUser.getKING().equals("")?curUser.getKING():"");
				params.put("livingType", liveType);
				jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.CheckPersonExist, params);
			}else{
				String personType = "";
				String orgCode = "";
				// Person type and organization code are sent only when the login type is
				// "yetLogin"; otherwise both go out as empty strings.
				if(CommonMethod.getLoginType(this).equals("yetLogin")){
					personType = curUser!=null && !curUser.getKING().equals("")?curUser.getKING():"";
					orgCode = curUser!=null && !curUser.getORGCODE().equals("")?curUser.getORGCODE():"";
				}
				
				params.put("idnumber", editIdNumber.getText().toString());
				params.put("livingType", liveType);
				params.put("personCode", "");
				params.put("pername",editName.getText().toString());
				params.put("persontype", personType);
				params.put("orgCode", orgCode);
				jsonStr = DataUnits.sendPOSTHttpClient(CommonConst.CheckPersonIsAuthen, params);
				
			}
			
			// A null or empty response is reported as a network problem without parsing.
			if(jsonStr!=null && !jsonStr.equals("")){
				JSONObject json = new JSONObject(jsonStr);
				String resultCode = json.getString("code");
				String resultMsg = json.getString("info");
				if(resultCode!=null && resultCode.equals("1")){
					String CurPerson = json.getString("CurPerson");
					String CurOrg = json.getString("CurOrg");
					if(json.getString("CurPerson").equals("") || json.getString("CurPerson").equals("null")){
						msg = "人员信息未返回";
					}else{
						//获取人员信息和组织信息
						isGetInfo = true;
						JSONObject DataJson = null, OrgJson = null;
						// A CurPerson of "[]" still counts as success but leaves DataJson null, so
						// no person fields are filled; for example "[]" with a valid CurOrg
						// returns true and only updates the user.
						if(CurPerson!=null && !CurPerson.equals("null") && !CurPerson.equals("") && !CurPerson.equals("[]")){
							DataJson = new JSONObject(CurPerson);
						}
						if(CurOrg!=null && !CurOrg.equals("null") && !CurOrg.equals("") && !CurOrg.equals("[]")){
							OrgJson = new JSONObject(CurOrg);
						}
						createPersonInfo(DataJson, OrgJson);
					}	
				}else{
					msg = resultMsg;
				}
			}else{
				msg = "服务器返回数据为空,不符合json数据格式，请检查网络配置";
			}
			
		} catch (Exception e) {
			isGetInfo = false;
			msg = "获取数据异常："+e.getMessage();			
		}
		
		return isGetInfo;
	}
	
	//获取并生成IDCardDTO中包含的人员信息，获取组织信息成功后，存储在当前用户当中
	private void createPersonInfo(JSONObject DataJson, JSONObject OrgJson) throws JSONException {
		// A missing key stops the filling at that point and is passed on to getPersonFromPost,
		// which reports the failure.
		try {
			//处理人员信息
			if(DataJson!=null){
				// Every person field is read with getString, so a missing key throws before the
				// later setters run and leaves cardDto partly filled.
				String faceSign = DataJson.getString(CommonFields.PERSON_FACESIGN);
				String soundSign = DataJson.getString(CommonFields.PERSON_SOUNDSIGN);
				cardDto.setOrgCode(DataJson.getString(CommonFields.PERSON_ORGCODE));
				cardDto.setPersonCode(DataJson.getString(CommonFields.PERSON_PERSONCODE));
				cardDto.setPersonTypeName(DataJson.getString("NAME"));
				cardDto.setPersonType(DataJson.getString("KING"));
				cardDto.setFaceSign(faceSign);
				cardDto.setSoundSign(soundSign);
				cardDto.setIsLivingCheck(DataJson.getString("LIVINGON"));
			}
			
			//处理组织信息
			if(OrgJson!=null){
				// Works on the curUser field loaded in onCreate, not the local user read in
				// getPersonFromPost.
				String userCode = curUser.getUSERCODE();
				// Organization settings from the server replace the user's own only when the login
				// type is not "yetLogin". ISLIVING is copied from cardDto, so person data must be
				// processed before this block.
				if(!CommonMethod.getLoginType(this).equals("yetLogin")){
					curUser.setORGCODE(OrgJson.getString(CommonFields.PERSON_ORGCODE));
					curUser.setORGNAME(OrgJson.getString(CommonFields.PERSON_ORGNAME));
					curUser.setISFACE(OrgJson.getString("ISFACE").toString());
					curUser.setISSOUND(OrgJson.getString("ISSOUND").toString());
					curUser.setPRIORITY(OrgJson.getString("PRIORITY").toString());
					curUser.setCREATEPERSONAUTHEN(OrgJson.getString("CREATEPERSONAUTHEN").toString());
					curUser.setKING(OrgJson.getString("KING").toString());
					curUser.setISLIVING(cardDto.getIsLivingCheck());
				}
				// The live type is stored and the user saved for both login types whenever
				// organization data came back.
				curUser.setLIVETYPE(this.liveType);
				CommonMethod.setCurUser(this, curUser);
			}
			
		}catch(JSONException e){
			throw e;
		}
	}
	
	private void readCard(){
		
	}

	
	
	/**
	 * Shows a toast and returns false while no token has arrived, which stops the camera from
	 * opening.
	 */
	private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }
	
	//License方式获取方式；
	private void initAccessToken() {
        // Requests a token by the license method; success sets hasGotToken and failure shows a
        // dialog with the error message.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // 调用成功，返回AccessToken对象
                String token = accessToken.getAccessToken();                
                hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                // 调用失败
            	error.printStackTrace();
            	CommonMethod.showCommonMsg(BIOS_MainIdCardBak.this, "", "licence方式获取token失败\n"+error.getMessage());
            }
        }, getApplicationContext());
    }
	//AK, SK方式获取方式,直接存放在初始化的init代码中
	//初始化OCR识别能力
	private void initAccessTokenWithAkSk() {
        // Same success and failure handling as initAccessToken, but authenticates with a key pair
        // passed in the call.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                CommonMethod.showCommonMsg(BIOS_MainIdCardBak.this, "", "AK，SK方式获取token失败\n"+error.getMessage());  
            }
        }, getApplicationContext(),  "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }
	
	public void buttonListener(View v){
		switch(v.getId()){
			case R.id.btn_back:
				this.removeActivity();
				break;
			case R.id.btn_home:
				this.removeSomeActivity(new Class[]{BIOS_MainIdCard.class});	
				break;
			case R.id.imgScanIDCard:
					// The camera is told to save to FileUtil.getSaveFile's path and to capture a
					// card front; onActivityResult later reads the same path.
					if (checkTokenStatus()) {
			            Intent intent = new Intent(this, CameraActivity.class);
			            intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
			            intent.putExtra("contentType", "IDCardFront");
			            startActivityForResult(intent, REQUEST_CODE_CAMERA);
			        }									
				break;
			case R.id.btnNext:
				this.toNextPage();
				break;
			default:
				break;
		}
        
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Only the camera request with RESULT_OK and non-null data is handled; a cancelled
	        // capture does nothing.
	        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
	            if (data != null) {
	            	String contentType = data.getStringExtra("contentType");
                    // Rebuilt from the same FileUtil.getSaveFile call used when launching the
                    // camera, so it points to the captured image.
                    String filePath =
                            FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                    if (!TextUtils.isEmpty(contentType)) {
                        // The returned content type chooses which card side the recognizer reads;
                        // an empty or unrecognized type does nothing.
                        if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                        } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                            recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                        }
                    }

	            }
	        }
	    }
	 
	 
	 // 通用
	 private void recIDCard(String idCardSide, String filePath) {
	        // Sends the image for recognition with direction detection and quality 80; on success
	        // the name and ID number fields are filled, and on error the message is shown.
	        IDCardParams param = new IDCardParams();
	        param.setImageFile(new File(filePath));
	        // 设置身份证正反面
	        param.setIdCardSide(idCardSide);
	        // 设置方向检测
	        param.setDetectDirection(true);
	        // 设置图像参数压缩质量0-100, 越大图像质量越好但是请求时间越长。
	        param.setImageQuality(80);
	        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {

				@Override
	            public void onResult(IDCardResult result) {
	            	if(result!=null){
	            		String resultStr = result.toString(); 
	    		    	// Each match captures one brace-delimited block from the result's string
	    		    	// form; braces are removed and the block is split on commas. For a block
	    		    	// "a=1,b=2,c=3,n=X,e=4,m=Y", entry 3 gives ID number X and entry 5 gives
	    		    	// name Y. A later qualifying block overwrites earlier values, and a block
	    		    	// with fewer than six entries is skipped.
	    		    	Pattern p = Pattern .compile(".+?(\\{.+?\\})");
	    				Matcher m = p.matcher(resultStr);
	    				while(m.find()){
	    					String text = m.group(1);
	    					text = text.replace("{", "");
	    					text = text.replace("}", "");
	    					String[] strArr = text.split(",");
	    					if (strArr.length >= 6){
	    						String idNumber = strArr[3].split("=")[1];
	    						String name = strArr[5].split("=")[1];  
	    						editName.setText(name);
	    						editIdNumber.setText(idNumber);
	    					}
	    				}
	            	}
	            	
	            }
	            @Override
	            public void onError(OCRError error) {
	            	CommonMethod.showCommonMsg(BIOS_MainIdCardBak.this, "", error.getMessage());
	            }
	        });
	    }
	 
	 
	@Override
	protected void onDestroy() {
	    // 释放内存资源
	    CameraNativeHelper.release();
	    // The native camera helper is released before the superclass tears the activity down.
	    super.onDestroy();
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){			
			case KeyEvent.KEYCODE_BACK:
				// The back key removes this activity and the event is still passed to the
				// superclass.
				this.removeActivity();
				break;
			default:
				break;			
		}
		return super.onKeyDown(keyCode, event);
	}
}
