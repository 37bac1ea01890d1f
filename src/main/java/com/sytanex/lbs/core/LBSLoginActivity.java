/*
 * Takes a user id and password, sends them to the server on a background thread, and handles the
 * one-line answer back on the UI thread. On success it saves the answer's key=value pairs in the
 * preferences named after the id, puts the id and the open socket into static fields, and replaces
 * itself with the main screen.
 */
package com.sytanex.lbs.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sytanex.lbs.app.LBSApplication;
import com.sytanex.lbs.service.LBSSocket;

import java.io.IOException;

/**
 * Signs the user in at the LBS server and keeps the profile in the prefs named after the user id.
 */
public class LBSLoginActivity extends Activity {
	private EditText userName, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userName = (EditText) findViewById(R.id.edit_UserName);
		password = (EditText) findViewById(R.id.edit_Password);
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(userName.getText().toString(), password.getText().toString());
			}
		});
	}

	private void login(final String id, final String pwd) {
		// Empty input is rejected before any connection is opened.
		if (id.length() == 0 || pwd.length() == 0) {
			Toast.makeText(this, R.string.empty_Value, Toast.LENGTH_SHORT).show();
			return;
		}
		// The socket constructor connects and readLine blocks, so both run off the UI thread; the
		// UI work is then posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final LBSSocket socket = new LBSSocket();
					socket.SendWriteBuf("cmd=1&user_id=" + id + "&password=" + pwd + "\n");
					final String answer = socket.readLine();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onAnswer(socket, id, answer);
						}
					});
				} catch (IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(LBSLoginActivity.this, R.string.httpError,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/** answer is result=0&key=value&... on success, result=1 on a wrong user or password. */
	private void onAnswer(LBSSocket socket, String id, String answer) {
		// A null answer means the server closed the connection without replying.
		if (answer == null || !answer.startsWith("result=0")) {
			Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences.Editor editor = getSharedPreferences(id, MODE_PRIVATE).edit();
		for (String pair : answer.split("&")) {
			int eq = pair.indexOf('=');
			// The test eq > 0 drops pairs that have no key or no '=', and the result pair itself
			// is not stored. For example, result=0&area=X stores only area=X.
			if (eq > 0 && !pair.startsWith("result=")) {
				editor.putString(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		// commit writes synchronously, so the main screen finds the profile when it starts.
		editor.commit();
		LBSApplication.user_id = id;
		LBSMainActivity.MainSocket = socket;
		startActivity(new Intent(this, LBSMainActivity.class));
		finish();
	}
}
