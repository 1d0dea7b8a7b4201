/*
 * Shows an SMS code entry screen, with the account, phone number, password and car account it was
 * started with copied into fields. It sets the title and tip texts and wires the OK button.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenberia.R;

public class ValidateActivity extends Activity {

	private TextView mTitleView;
	private TextView mTipView;
	private EditText codeEditText;
	private Button btn_Ok;

	private String account = "";
	private String agentid = "";
	private String codeText = "";
	private String password = "";
	private String phonenumber = "";
	private String carAccount = "";

	private ProgressDialog progressDialog = null;
	private int submitCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validatecode);

		Intent intent = getIntent();

		// The launching Intent must carry a Bundle under "key"; getBundleExtra returns null
		// otherwise, and the getString calls below would then throw.
		Bundle bundle = intent.getBundleExtra("key");
		account = bundle.getString("account");
		phonenumber = bundle.getString("number");
		password = bundle.getString("password");
		carAccount = bundle.getString("carAccount");

		mTitleView = (TextView) findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.app_phone_number_validate);

		mTipView = (TextView) findViewById(R.id.validatecode_tip1);
		mTipView.setText(R.string.app_sms_code);

		codeEditText = (EditText) findViewById(R.id.validatecode_edit1);

		btn_Ok = (Button) findViewById(R.id.validatecode_btn_Ok);
		btn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


	}

}
