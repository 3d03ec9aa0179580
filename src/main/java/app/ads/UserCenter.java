/*
 * Runs the pages of an account screen hosted in one Activity. Each show method swaps the
 * activity's layout and wires its buttons to this object's onClick or to inline listeners. The
 * matching action reads the form fields, checks them locally, then posts a form request. Each
 * request fills a sorted TreeMap with app id, version, sign type and call-specific values, adds a
 * signature built from those entries, and sends it through one lazily created HttpClient.
 * Callbacks mostly report through short toasts; real-name, email binding and logout finish the
 * activity with setResult, and a password change simply finishes it. Gift data fetched by
 * loadGiftList is cached as a JSONArray shared by the list, detail and code-claim steps.
 */
package app.ads;

import app.ads.widget.ButtonCountdownTimer;
import app.config.AppConfig;
import app.network.HttpClient;
import app.network.StringCallback;
import app.util.DateUtils2;
import app.util.IdCard;
import app.util.DateUtils;
import app.util.LoginStorage;
import app.util.CommonUtils;
import app.util.RequestSigner;
import app.util.RequestSigner2;
import app.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.game.ylsdklibrary.YlGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenter implements View.OnClickListener {
	/**
	 * Sent as partner_mark with the service config request in showServicePage.
	 */
	public final String partnerMark = "sdkpartner";

	/**
	 * Kept as a field rather than a local so the change-password callback can store the same new
	 * password once the server accepts it.
	 */
	public String newPassword;
	public Activity activity2;
	/**
	 * Holds only the most recently created loading dialog; each request that shows one overwrites
	 * it, and its callbacks dismiss whatever the field holds when they run.
	 */
	public Dialog loadingDialog;

	/**
	 * Raw text of the "data" value from the gift list reply; showGiftList treats empty, null or
	 * the text "null" as no gifts.
	 */
	public String giftJson;

	/**
	 * Created on the first successful code send and reused by later sends.
	 */
	public ButtonCountdownTimer timer;
	/**
	 * Set by requestEmailCode so the success callback can hand this button to the countdown.
	 */
	public Button sendCodeButton;
	/**
	 * Parsed from giftJson on first use and then shared; requestGiftCode writes claimed codes into
	 * its objects, so list rows and redraws show them without another request.
	 */
	public JSONArray giftArray;

	/**
	 * Assigned by showServicePage; the copy actions in onClick read them, so they are only set
	 * once that page has been shown.
	 */
	public TextView qqText, phoneText, emailText;

	/**
	 * Created by whichever request method runs first and reused by every later request.
	 */
	public HttpClient httpClient;

	public UserCenter(Activity activity) {
		this.activity2 = activity;
	}

	/**
	 * Static accessors let GiftAdapter and its listeners reach the gift list and the private
	 * actions.
	 */
	public static JSONArray getGiftArray(UserCenter userCenter) {
		return userCenter.giftArray;
	}

	public static void copyGiftCode(UserCenter userCenter, String text) {
		userCenter.copyText(text);
	}

	/**
	 * Forwards unchanged to requestGiftCode; the views passed in are the ones its success callback
	 * updates.
	 */
	public static void claimGift(UserCenter userCenter, String giftId, int position, TextView codeView, Button button, RelativeLayout layout) {
		userCenter.requestGiftCode(giftId, position, codeView, button, layout);
	}

	/**
	 * Reads the three password fields from the current layout, so it only works while the
	 * change-password page is showing.
	 */
	private void changePassword() {
		EditText etOldPwd = (EditText) activity2.findViewById(DateUtils2.getIdId("et_old_pwd"));
		EditText etNewPwd = (EditText) activity2.findViewById(DateUtils2.getIdId("et_new_pwd"));
		EditText etConfirmPwd = (EditText) activity2.findViewById(DateUtils2.getIdId("et_confirm_pwd"));
		String oldpwd = etOldPwd.getText().toString().trim();
		newPassword = etNewPwd.getText().toString().trim();
		String confirmPwd = etConfirmPwd.getText().toString().trim();

		// Each trimmed value must be 6 to 50 characters long; an old password of "abc12" has
		// length 5 and stops here with the length toast before any request is made.
		if (oldpwd.length() < 6 || oldpwd.length() > 50 || newPassword.length() < 6 || newPassword.length() > 50 || confirmPwd.length() < 6 || confirmPwd.length() > 50) {
			ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_pwd_length_error")));
			return;
		}
		// Checked after the length rule, so entries that differ and are also too short get only
		// the length message.
		if (!newPassword.equals(confirmPwd)) {
			ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_pwd_difference")));
			return;
		}

		// A TreeMap keeps its keys in sorted order, so the signer receives the parameters in the
		// same order on every call.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_id", AppConfig.appKey);
		params.put("version", AppConfig.version);
		params.put("sign_type", "MD5");
		params.put("access_token", YlGame.accessToken);
		// Both passwords are sent as MD5 hashes from CommonUtils rather than as typed.
		params.put("old_password", CommonUtils.md5(oldpwd));
		params.put("new_password", CommonUtils.md5(newPassword));
		// Put last, so the signature is built from every parameter above; a new parameter has to
		// be put before this line to be covered.
		params.put("sign", RequestSigner2.getInstance().buildSignature(params));
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		httpClient.postForm("https://api.sdk.example/user/api/change_password", params, new StringCallback() {
			@Override
			public void onFailure(String error) {
				ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_network_abnormal"));
			}

			@Override
			public void onResponse(String jsonString) {
				try {
					JSONObject json = new JSONObject(jsonString);
					// A reply without a boolean success value throws JSONException, which is only
					// printed, so the user sees no toast.
					boolean success = json.getBoolean("success");
					if (success) {
						// The stored login keeps the current platform, username and binding flags
						// and takes the new password plus the fresh access_token from the reply,
						// before the page closes.
						LoginStorage.saveLoginInfo(activity2.getApplicationContext(), YlGame.loginPlatform, YlGame.username, newPassword, json.getString("access_token"),
								YlGame.isBindIdCard, YlGame.isBindEmail, YlGame.isBindMobile);
						ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_modify_success"));
						activity2.finish();
					} else {
						// Any unsuccessful reply is shown as a wrong old password, whatever the
						// server's reason.
						ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_pwd_old_password_error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The name must pass the regex and the ID must pass IdCard.validateCard before anything is
	 * sent.
	 */
	private void bindRealName() {
		EditText etRealName = (EditText) activity2.findViewById(DateUtils2.getIdId("et_real_name"));
		EditText etIdentifyCode = (EditText) activity2.findViewById(DateUtils2.getIdId("et_identify_code"));
		String realName = etRealName.getText().toString().trim();
		String identifyCode = etIdentifyCode.getText().toString().trim();
		// String.matches has to cover the whole input, so this accepts exactly 2 to 5 characters
		// from the range U+4E00 to U+9FA5; a 6-character name, or one containing a space or a
		// Latin letter, is rejected.
		String regx = "^[\\u4E00-\\u9FA5]{2,5}";
		if (!realName.matches(regx)) {
			ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_chinese_error")));
			return;
		}
		if (!IdCard.validateCard(identifyCode)) {
			ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_identity_error")));
			return;
		}
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_id", AppConfig.appKey);
		params.put("version", AppConfig.version);
		params.put("sign_type", "MD5");
		params.put("access_token", YlGame.accessToken);
		params.put("truename", realName);
		params.put("id_card_no", identifyCode);
		params.put("sign", RequestSigner2.getInstance().buildSignature(params));
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		httpClient.postForm("https://api.sdk.example/user/api/bind_id_card", params, new StringCallback() {
			@Override
			public void onFailure(String error) {
				ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_real_name_network_abnormal")));
			}

			@Override
			public void onResponse(String jsonString) {
				try {
					JSONObject json = new JSONObject(jsonString);
					boolean success = json.getBoolean("success");
					if (success) {
						Intent intent = new Intent();
						// Result code 101 is set only on this success path, so the calling
						// activity can tell a completed binding apart from a cancel.
						activity2.setResult(101, intent);
						ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_real_name_success")));
						activity2.finish();
					} else {
						// On refusal the server's own message is shown.
						ToastUtil.showShortToast(activity2.getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * View ids are looked up by name at runtime through DateUtils2, so they are not compile-time
	 * constants and cannot be switch cases; the chain compares them one after another.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// every cancel button just closes the page
		if (id == DateUtils2.getIdId("btn_cancel_gift")) {
			activity2.finish();
		} else if (id == DateUtils2.getIdId("btn_cancel_change_pwd")) {
			activity2.finish();
		} else if (id == DateUtils2.getIdId("btn_cancel_real_name")) {
			activity2.finish();
		} else if (id == DateUtils2.getIdId("btn_cancel_bind_email")) {
			activity2.finish();
		} else if (id == DateUtils2.getIdId("btn_cancel_service")) {
			activity2.finish();
		} else if (id == DateUtils2.getIdId("btn_cancel_logout")) {
			activity2.finish();
		} else if (id == DateUtils2.getIdId("btn_sure_change_pwd")) {
			changePassword();
		} else if (id == DateUtils2.getIdId("btn_sure_real_name")) {
			bindRealName();
		} else if (id == DateUtils2.getIdId("btn_sure_bind_email")) {
			bindEmail();
		} else if (id == DateUtils2.getIdId("btn_get_email_code")) {
			requestEmailCode();
		} else if (id == DateUtils2.getIdId("yl_tv_qq_copy")) {
			// These service TextViews are assigned only by showServicePage, which is the page that
			// carries the copy buttons.
			copyText(qqText.getText().toString());
		} else if (id == DateUtils2.getIdId("yl_tv_phone_copy")) {
			copyText(phoneText.getText().toString());
		} else if (id == DateUtils2.getIdId("yl_tv_email_copy")) {
			copyText(emailText.getText().toString());
		} else if (id == DateUtils2.getIdId("btn_sure_logout")) {
			// Only the confirm button of the logout page ends the session; its cancel button just
			// finishes above.
			logout();
		}

	}

	/**
	 * Serves both email layouts; when YlGame.isBindEmail is 1 the existing-binding page also has
	 * an old email field, which is checked first.
	 */
	private void bindEmail() {
		EditText etEmail = (EditText) activity2.findViewById(DateUtils2.getIdId("et_email"));
		EditText etCode = (EditText) activity2.findViewById(DateUtils2.getIdId("et_email_code"));
		String email = etEmail.getText().toString().trim();
		String emailCode = etCode.getText().toString().trim();
		// Stays empty on a first binding, and that empty value is still sent as old_email.
		String oldEmail = "";
		if (YlGame.isBindEmail == 1) {
			EditText oldEmailText = (EditText) activity2.findViewById(DateUtils2.getIdId("et_old_email"));
			oldEmail = oldEmailText.getText().toString().trim();
			if (!Pattern.matches("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,})$", oldEmail)) {
				ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_email_error")));
				return;
			}
		}

		if (!Pattern.matches("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,})$", email)) {
			ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_email_error")));
			return;
		}
		// Only emptiness is checked here; whether the code is right is decided by the server.
		if (TextUtils.isEmpty(emailCode)) {
			ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_code_not_empty")));
			return;
		}
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_id", AppConfig.appKey);
		params.put("old_email", oldEmail);
		params.put("email", email);
		params.put("code", emailCode);
		params.put("version", AppConfig.version);
		params.put("sign_type", "MD5");
		params.put("access_token", YlGame.accessToken);
		params.put("sign", RequestSigner2.getInstance().buildSignature(params));
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		httpClient.postForm("https://api.sdk.example/user/api/bind_email", params, new StringCallback() {
			@Override
			public void onFailure(String error) {
				ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_email_network_abnormal"));
			}

			@Override
			public void onResponse(String jsonString) {
				try {
					JSONObject json = new JSONObject(jsonString);
					boolean success = json.getBoolean("success");
					if (success) {
						Intent intent = new Intent();
						// 102 is set only on a successful binding, as 101 is for the real-name
						// page.
						activity2.setResult(102, intent);
						ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_email_bind_success"));
						activity2.finish();
					} else {
						// The toast text is looked up by a name built from the numeric error_code,
						// so error_code 4 selects "ylstr_user_code_4"; a reply without an integer
						// error_code throws and only prints the trace.
						ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_user_code_" + json.getInt("error_code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks the server to mail a code to the entered address. The user is named by YlGame.username
	 * rather than an access token, and the send button must be on the current layout.
	 */
	private void requestEmailCode() {
		sendCodeButton = (Button) activity2.findViewById(DateUtils2.getIdId("btn_get_email_code"));
		EditText emailText = (EditText) activity2.findViewById(DateUtils2.getIdId("et_email"));
		String email = emailText.getText().toString().trim();
		if (!Pattern.matches("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,})$", email)) {
			ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_email_error")));
			return;
		}
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_id", AppConfig.appKey);
		params.put("email", email);
		params.put("version", AppConfig.version);
		params.put("sign_type", "MD5");
		params.put("username", YlGame.username);
		params.put("sign", RequestSigner2.getInstance().buildSignature(params));
		// Stored in the field so both callbacks can dismiss it; each callback dismisses it before
		// parsing, so a parse error does not leave it showing.
		loadingDialog = RequestSigner.createLoadingDialog(activity2, activity2.getString(DateUtils2.getStringId("ylstr_sending")));
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		httpClient.postForm("https://api.sdk.example/user/api/email", params, new StringCallback() {
			@Override
			public void onFailure(String error) {
				RequestSigner.dismissLoading(loadingDialog);
				ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_code_network_abnormal")));
			}

			@Override
			public void onResponse(String jsonString) {
				RequestSigner.dismissLoading(loadingDialog);
				try {
					JSONObject json = new JSONObject(jsonString);
					boolean success = json.getBoolean("success");
					if (success) {
						// lock the send button for 30 seconds
						if (timer == null) {
							timer = new ButtonCountdownTimer(30 * 1000, 1000);
						}
						// configure returns the timer, so start can be chained; it drives the
						// button that was found when this request began.
						timer.configure(sendCodeButton, activity2.getString(DateUtils2.getStringId("ylstr_send_reset")), DateUtils2.getDrawableId("yl_bg_gray"), -1, activity2.getString(DateUtils2.getStringId("ylstr_code_get")), DateUtils2.getDrawableId("yl_bg_blue"), -1).start();
						// The success toast appends the reply's send_target to the localized sent
						// message.
						ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_send_success")) + json.getString("send_target"));
					} else {
						ToastUtil.showShortToast(activity2.getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaces the page with the gift list, or with the empty view when there is no gift data.
	 * Otherwise it builds one row map per gift in giftArray order, so row positions equal array
	 * indices.
	 */
	private void showGiftList() {
		activity2.setContentView(DateUtils2.getLayoutId("yl_user_gift"));
		Button btnCancel = (Button) activity2.findViewById(DateUtils2.getIdId("btn_cancel_gift"));
		btnCancel.setOnClickListener(this);
		ListView listView = (ListView) activity2.findViewById(DateUtils2.getIdId("lv_gift"));
		TextView tvEmpty = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_gift_empty"));
		if (TextUtils.isEmpty(giftJson) || giftJson == null || giftJson.equals("null")) {
			listView.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.VISIBLE);
			return;
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			// Returning from the detail page lands here again and reuses the cached array instead
			// of parsing giftJson once more.
			if (giftArray == null) {
				giftArray = new JSONArray(giftJson);
			}
			// A gift missing title or content throws, ending the loop with only a printed trace;
			// the rows built before it are still shown.
			for (int i = 0; i < giftArray.length(); i++) {
				JSONObject obj = giftArray.getJSONObject(i);
				obj.getString("title");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tv_title", obj.getString("title"));
				map.put("tv_content", obj.getString("content"));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// SimpleAdapter binds title and content by key, and getView adds the claim button and code
		// area that depend on each gift's own JSON.
		SimpleAdapter adapter = new SimpleAdapter(activity2.getApplicationContext(), list, DateUtils2.getLayoutId("yl_user_gift_item"), new String[] { "tv_title", "tv_content" }, new int[] { DateUtils2.getIdId("tv_title"), DateUtils2.getIdId("tv_content") }) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				final Button getGiftButton = (Button) view.findViewById(DateUtils2.getIdId("bt_get_gift"));
				TextView copyView = (TextView) view.findViewById(DateUtils2.getIdId("tv_copy"));
				final TextView codeView = (TextView) view.findViewById(DateUtils2.getIdId("tv_code"));
				final RelativeLayout actionCode = (RelativeLayout) view.findViewById(DateUtils2.getIdId("rl_action_code"));
				String giftId = "";
				try {
					JSONObject obj = giftArray.getJSONObject(position);
					giftId = obj.getString("id");
					// Both branches set both visibilities because rows are recycled: a row reused
					// from a claimed gift has to hide its code area again for an unclaimed one.
					if (TextUtils.isEmpty(obj.getString("code"))) {
						getGiftButton.setVisibility(View.VISIBLE);
						actionCode.setVisibility(View.GONE);
					} else {
						codeView.setText(obj.getString("code"));
						getGiftButton.setVisibility(View.GONE);
						actionCode.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The listener needs a final copy because giftId is reassigned inside the try.
				final String finalGiftId = giftId;
				getGiftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes this row's own views so that a successful claim updates them in
						// place.
						requestGiftCode(finalGiftId, position, codeView, getGiftButton, actionCode);
					}
				});
				copyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String code = codeView.getText().toString();
						copyText(code);
					}
				});
				return view;
			}
		};
		listView.setAdapter(adapter);
		// Tapping a row outside its buttons opens the detail page for the same index.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showGiftDetail(position);
			}
		});
	}

	/**
	 * Ends the session through YlGame.logout first, then sets result code 103 for the caller and
	 * closes.
	 */
	private void logout() {
		YlGame.logout(activity2);
		Intent intent = new Intent();
		activity2.setResult(103, intent);
		activity2.finish();
	}

	/**
	 * Only wires the buttons; the logout itself waits for the confirm tap routed through onClick.
	 */
	public void showLogoutPage() {
		activity2.setContentView(DateUtils2.getLayoutId("yl_user_logout"));
		Button cancelButton = (Button) activity2.findViewById(DateUtils2.getIdId("btn_cancel_logout"));
		Button sureButton = (Button) activity2.findViewById(DateUtils2.getIdId("btn_sure_logout"));
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	public void showChangePasswordPage() {
		activity2.setContentView(DateUtils2.getLayoutId("yl_user_change_pwd"));
		Button cancelButton = (Button) activity2.findViewById(DateUtils2.getIdId("btn_cancel_change_pwd"));
		Button sureButton = (Button) activity2.findViewById(DateUtils2.getIdId("btn_sure_change_pwd"));
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	public void showRealNamePage() {
		activity2.setContentView(DateUtils2.getLayoutId("yl_user_real_name"));
		Button cancelButton = (Button) activity2.findViewById(DateUtils2.getIdId("btn_cancel_real_name"));
		Button sureText = (Button) activity2.findViewById(DateUtils2.getIdId("btn_sure_real_name"));
		cancelButton.setOnClickListener(this);
		sureText.setOnClickListener(this);
	}

	public void showServicePage() {
		activity2.setContentView(DateUtils2.getLayoutId("yl_user_service"));
		TextView qqCopy = (TextView) activity2.findViewById(DateUtils2.getIdId("yl_tv_qq_copy"));
		TextView phoneCopy = (TextView) activity2.findViewById(DateUtils2.getIdId("yl_tv_phone_copy"));
		TextView emailCopy = (TextView) activity2.findViewById(DateUtils2.getIdId("yl_tv_email_copy"));
		Button btnCancel = (Button) activity2.findViewById(DateUtils2.getIdId("btn_cancel_service"));
		qqText = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_service_qq"));
		phoneText = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_service_phone"));
		emailText = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_service_email"));

		qqCopy.setOnClickListener(this);
		phoneCopy.setOnClickListener(this);
		emailCopy.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Contact details are fetched each time this page opens; the text views are assigned above
		// so the callback can fill them.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_id", AppConfig.appKey);
		params.put("version", AppConfig.version);
		params.put("sign_type", "MD5");
		params.put("system", "android");
		params.put("partner_mark", partnerMark);
		params.put("sign", RequestSigner2.getInstance().buildSignature(params));
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		httpClient.postForm("https://api.sdk.example/user/api/sdk_config", params, new StringCallback() {
			@Override
			public void onFailure(String error) {
				ToastUtil.showShortToast(activity2.getApplicationContext(), activity2.getString(DateUtils2.getStringId("ylstr_service_network_abnormal")));
			}

			@Override
			public void onResponse(String jsonString) {
				try {
					JSONObject json = new JSONObject(jsonString);
					boolean success = json.getBoolean("success");
					if (success) {
						// kefu has to be an object with qq, telephone and email strings; a missing
						// key throws and leaves the remaining views unfilled.
						JSONObject kefu = json.getJSONObject("kefu");
						qqText.setText(kefu.getString("qq"));
						phoneText.setText(kefu.getString("telephone"));
						emailText.setText(kefu.getString("email"));
					} else {
						ToastUtil.showShortToast(activity2.getApplicationContext(), json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the gifts and calls showGiftList only once the reply arrives, so the list page
	 * appears after loading rather than before.
	 */
	public void loadGiftList() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_id", AppConfig.appKey);
		params.put("version", AppConfig.version);
		params.put("sign_type", "MD5");
		params.put("system", "android");
		params.put("access_token", YlGame.accessToken);
		params.put("sign", RequestSigner2.getInstance().buildSignature(params));
		loadingDialog = RequestSigner.createLoadingDialog(activity2, activity2.getString(DateUtils2.getStringId("ylstr_loading")));
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		httpClient.postForm("https://api.sdk.example/user/api/get_gift_list", params, new StringCallback() {
			@Override
			public void onFailure(String error) {
				RequestSigner.dismissLoading(loadingDialog);
				// A failed request is only logged; no page or toast is shown.
				Log.d("sdklog", error);
			}

			@Override
			public void onResponse(String jsonString) {
				RequestSigner.dismissLoading(loadingDialog);
				try {
					JSONObject json = new JSONObject(jsonString);
					// Kept as text so showGiftList can spot an empty or null list before parsing;
					// the reply's success flag is not read here.
					giftJson = json.getString("data");
					showGiftList();
				} catch (JSONException e) {
					Log.d("sdklog", "json error.");
				}
			}
		});
	}

	/**
	 * Both layouts need the cancel, confirm and get-code buttons, because all three are wired
	 * unconditionally below.
	 */
	public void showBindEmailView() {
		if (YlGame.isBindEmail == 1) {
			activity2.setContentView(DateUtils2.getLayoutId("yl_user_bind_email_exist"));
		} else {
			activity2.setContentView(DateUtils2.getLayoutId("yl_user_bind_email"));
		}
		Button cancelBtn = (Button) activity2.findViewById(DateUtils2.getIdId("btn_cancel_bind_email"));
		Button sureBtn = (Button) activity2.findViewById(DateUtils2.getIdId("btn_sure_bind_email"));
		Button getEmailCodeBtn = (Button) activity2.findViewById(DateUtils2.getIdId("btn_get_email_code"));
		cancelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		getEmailCodeBtn.setOnClickListener(this);
	}

	/**
	 * Reads everything from the cached giftArray at the tapped index, so showGiftList must have
	 * parsed the array first; the back arrow returns to the list with no new request.
	 */
	private void showGiftDetail(int position) {
		activity2.setContentView(DateUtils2.getLayoutId("yl_user_gift_detail"));
		ImageView backView = (ImageView) activity2.findViewById(DateUtils2.getIdId("img_btn_back"));
		Button cancelButton = (Button) activity2.findViewById(DateUtils2.getIdId("btn_cancel_gift"));
		TextView titleView = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_title"));
		TextView getExpiresView = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_get_expires"));
		TextView typeView = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_type"));
		TextView conditionView = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_condition"));
		TextView contentView = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_content"));
		TextView expiresView = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_expires"));
		TextView usageView = (TextView) activity2.findViewById(DateUtils2.getIdId("tv_usage"));

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity2.finish();
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGiftList();
			}
		});
		try {
			JSONObject obj = giftArray.getJSONObject(position);
			titleView.setText(obj.getString("title"));
			// times arrive in seconds; "000" turns them into milliseconds
			String startDate = DateUtils.timestampToDate(obj.getString("start_time") + "000");
			// For example, an end_time of "60" becomes "60000" before DateUtils formats it.
			String endDate = DateUtils.timestampToDate(obj.getString("end_time") + "000");
			getExpiresView.setText(startDate + " - " + endDate);
			typeView.setText(obj.getString("type"));
			conditionView.setText(obj.getString("condition"));
			contentView.setText(obj.getString("content"));
			expiresView.setText(obj.getString("expires"));
			usageView.setText(obj.getString("usage"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Claims a code for one gift; on success it writes the code into the cached gift object and
	 * switches the given row from claim button to code area.
	 */
	private void requestGiftCode(String giftId, final int position, final TextView codeView, final Button button, final RelativeLayout layout) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_id", AppConfig.appKey);
		params.put("version", AppConfig.version);
		params.put("sign_type", "MD5");
		params.put("system", "android");
		params.put("access_token", YlGame.accessToken);
		params.put("gift_id", giftId);
		params.put("sign", RequestSigner2.getInstance().buildSignature(params));
		loadingDialog = RequestSigner.createLoadingDialog(activity2, activity2.getString(DateUtils2.getStringId("ylstr_loading")));
		if (httpClient == null) {
			httpClient = new HttpClient();
		}
		httpClient.postForm("https://api.sdk.example/user/api/get_gift_code", params, new StringCallback() {
			@Override
			public void onFailure(String error) {
				RequestSigner.dismissLoading(loadingDialog);
				Log.d("sdklog", error);
				ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
			}

			@Override
			public void onResponse(String jsonString) {
				RequestSigner.dismissLoading(loadingDialog);
				try {
					JSONObject json = new JSONObject(jsonString);
					boolean success = json.getBoolean("success");
					if (success) {
						String code = json.getString("code");
						JSONObject obj = giftArray.getJSONObject(position);
						// Storing the code in giftArray keeps it across row recycling and later
						// returns to the list, since getView reads codes from this array.
						obj.put("code", code);
						codeView.setText(code);
						button.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
					} else {
						Log.d("sdklog", jsonString);
						// Every refusal shows the same empty-gift toast, and the raw reply is only
						// logged.
						ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_gift_empty"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is reported the same way as a network failure.
					ToastUtil.showShortToast(activity2.getApplicationContext(), DateUtils2.getString("ylstr_network_abnormal"));
				}
			}
		});
	}

	/**
	 * Puts the text on the system clipboard as a plain-text clip labelled "Label", replacing the
	 * current clip.
	 */
	private void copyText(String text) {
		ClipData cd = ClipData.newPlainText("Label", text);
		ClipboardManager cm = (ClipboardManager) activity2.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(cd);
	}
}
