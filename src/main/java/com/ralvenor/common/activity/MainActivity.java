/*
 * Demo activity that drives the platform SDK singleton. onCreate forwards creation, starts init
 * with a listener and binds three buttons. The init result decides whether the login button calls
 * login, a successful login stores the user_id that the pay request later sends as open_id, and a
 * logout report starts login again. Every lifecycle, intent, result and permission callback is
 * forwarded to the singleton after the superclass call. Pay builds a JSON order plus an MD5 sign
 * over a fixed subset of its fields followed by a key.
 */
package com.ralvenor.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvenor.common.R;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {
	private Button btnLogin,btnPay;
	private Button btnCfg;
	private Button btnUp;
	public Button btnkf,btnLogOut, btnFound, btnEnter, btnLoadNewPlugin;
	private EditText pay_edt;

	/**
	 * Written only by onInitResult and read by onClick; it stays false until init reports SUCCESS.
	 */
	private boolean isInitSuccess = false;
	/**
	 * Set from user_id on each successful login and null before the first one. It is used both as
	 * open_id in the order JSON and in the signed string.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//初始化平台sdk
		TZGamePlatform.getInstance().onCreate(this, savedInstanceState);
		TZGamePlatform.getInstance().init(this, null, new TZGameGlobalListener() {
			@Override
			public void onInitResult(int code, String message) {
				if(code == TZGameGlobalListener.SUCCESS){
					isInitSuccess = true;
					LogUtils.d("天纵SDK初始化成功");
				} else {
					isInitSuccess = false;
					LogUtils.d("天纵SDK初始化失败");
				}
			}

			@Override
			public void onLoginResult(int code, String message) {
				if(code == TZGameGlobalListener.SUCCESS){
					Toast.makeText(MainActivity.this,"登录成功", Toast.LENGTH_SHORT).show();

					try {
						// The login message must be a JSON object; optString yields an empty
						// string for a missing key.
						JSONObject jsonObject = new JSONObject(message);
						String open_id = jsonObject.optString("user_id");
						String token = jsonObject.optString("token");
						userId = open_id;
					} catch (JSONException e) {
						// Malformed login JSON is rethrown unchecked rather than ignored.
						throw new RuntimeException(e);
					}
				}
			}

			@Override
			public void doExitGame() {

			}

			@Override
			public void onLogOut() {
				// When the platform reports a logout, login starts again immediately, so the
				// logout button leads back to the login flow.
				TZGamePlatform.getInstance().login(MainActivity.this);
			}

			@Override
			public void onPayResult(int code, String message) {

			}
		});

		// Views are bound after setContentView and after init has been started.
		initView();
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnLogOut = (Button) findViewById(R.id.btn_log_out);

		pay_edt = (EditText) findViewById(R.id.edit_text);

		btnLogin.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		btnLogOut.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		TZGamePlatform.getInstance().onStart(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		TZGamePlatform.getInstance().onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		TZGamePlatform.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TZGamePlatform.getInstance().onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		TZGamePlatform.getInstance().onStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TZGamePlatform.getInstance().onDestroy(this);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		TZGamePlatform.getInstance().onNewIntent(newIntent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TZGamePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		TZGamePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The back key uses the platform's own exit dialog when one exists. Otherwise it shows a local
	 * confirm dialog whose confirm button finishes the activity and whose cancel button does
	 * nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TZGamePlatform.getInstance().hasExitGameDialog()) {
				TZGamePlatform.getInstance().showExitGameDialog(this);
			} else {
				AlertDialog.Builder normalDialog = new AlertDialog.Builder(MainActivity.this);
				normalDialog.setTitle("提示");
				normalDialog.setMessage("是否退出游戏？");

				normalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MainActivity.this.finish();
					}
				});
				normalDialog.create().show();
			}
		}
		// Returns false for every key, including back, so the event is never reported as consumed
		// here.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the fields bound in initView.
		if (v == btnLogin) {
				if(isInitSuccess){
					TZGamePlatform.getInstance().login(MainActivity.this);
				} else {
					Toast.makeText(MainActivity.this,"初始化失败", Toast.LENGTH_SHORT).show();
				}
		}  else if (v == btnLogOut) {
			TZGamePlatform.getInstance().logout(MainActivity.this);
		} else if (v == btnPay) {
			int price;
			try {
				// Empty, non-numeric, decimal or out-of-range input (for example "12.5") throws
				// here, shows a toast and aborts the payment.
				price = Integer.parseInt(pay_edt.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(MainActivity.this,"请输入正确的金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// The order id is the current time in milliseconds as a decimal string, so two taps in
			// the same millisecond produce the same id.
			String order_id = System.currentTimeMillis() + "";

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("open_id",userId);
				jsonObject.put("order_id", order_id);
				jsonObject.put("price",price);
				jsonObject.put("goods_id", 1231);
				jsonObject.put("goods_desc","买电池送空调");
				jsonObject.put("goods_name","8号电池");
				jsonObject.put("buy_num", 1);
				jsonObject.put("level", 123);
				jsonObject.put("role_id",19283);
				jsonObject.put("role_name","天纵一枝花");
				jsonObject.put("server_id", 34435);
				jsonObject.put("server_name","test");
				jsonObject.put("fv","1000");
				jsonObject.put("onlineSecond","1827838");

				String key = "YOUR_PAY_KEY";
				// The signed string lists the signed fields in alphabetical key order as key=value
				// pairs joined by &, with the key appended directly after the last value. For
				// price 6, userId u1 and order_id 1700 it begins
				// buy_num=1&goods_id=1231&open_id=u1&order_id=1700&price=6. The literals here
				// repeat the values put into the JSON above, so any change must be made in both
				// places.
				String unSign = "buy_num="+1+"&goods_id="+1231+"&open_id=" + userId + "&order_id="+order_id+"&price="+price+"&role_id="+19283+"&server_id=34435"+key;
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, which is UTF-8 on Android. The
				// 16-byte digest becomes 32 lowercase hex characters.
				String sign = toHexString(messageDigest.digest(unSign.getBytes()));
				jsonObject.put("sign",sign);

				Log.i("ralvenorPlatform", "支付签名结果："+sign);
				TZGamePlatform.getInstance().pay(MainActivity.this,jsonObject.toString());
			} catch (JSONException | NoSuchAlgorithmException e) {
			}
		}
	}

	/**
	 * Returns null for a null array. Otherwise it returns two lowercase hex characters per byte.
	 */
	private static String toHexString(byte[] byteArray) {
		if (byteArray == null) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder(byteArray.length * 2);
		for (int i = 0; i < byteArray.length; ++i) {
			// Masking with 0xFF maps a negative byte to 0..255, so no minus sign appears; for
			// example -1 becomes 255, which is ff.
			int index = byteArray[i] & 0xFF;
			String hex = Integer.toString(index, 16);
			// Single-digit values are left-padded to keep each byte at two characters; for example
			// 10 gives a, which becomes 0a.
			if (hex.length() == 1) {
				hex = "0" + hex;
			}

			stringBuilder.append(hex);
		}

		return stringBuilder.toString();
	}
}
