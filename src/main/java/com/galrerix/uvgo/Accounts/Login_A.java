package com.galrerix.uvgo.Accounts;

/*
 * Stand-in sign-in. The real sign-in provider is an outside service that is not part of this
 * build, so this screen is a plain form: the user types a name and an id, which are sent to the
 * signup endpoint with signup_type "stand-in". The server creates the user or returns the one with
 * that id.
 */

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Variables;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_A extends AppCompatActivity {

    EditText name_edit, id_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        name_edit = findViewById(R.id.login_name);
        id_edit = findViewById(R.id.login_id);

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
            }
        });

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = name_edit.getText().toString().trim();
                String id = id_edit.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
                    Toast.makeText(Login_A.this, "Please enter your name and id", Toast.LENGTH_SHORT).show();
                    return;
                }
                Call_Api_For_Signup(id, name);
            }
        });
    }

    /**
     * The typed name is split at its first space into first and last name.
     */
    private void Call_Api_For_Signup(String id, String name) {
        String first_name = name;
        String last_name = "";
        int space = name.indexOf(' ');
        if (space > 0) {
            first_name = name.substring(0, space);
            last_name = name.substring(space + 1).trim();
        }

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", id);
            parameters.put("first_name", first_name);
            parameters.put("last_name", last_name);
            parameters.put("profile_pic", "");
            parameters.put("gender", "");
            parameters.put("signup_type", "stand-in");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Functions.Show_loader(Login_A.this, false, false);
        ApiRequest.Call_Api(Login_A.this, Variables.signup, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                Functions.cancel_loader();
                Parse_signup_data(resp);
            }

            @Override
            public void ResponceFailes(String error) {
                Functions.cancel_loader();
                Toast.makeText(Login_A.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200" marks the user of msg[0] signed in and restarts the app, whose start re-checks that
     * user (loginchecking) and stores the rest through MainMenuActivity.Parse_signup_data; any
     * other code toasts msg.
     */
    public void Parse_signup_data(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            String code = jsonObject.optString("code");

            if (code.equals("200")) {
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                AppDelegate.sharedPreferences.edit()
                        .putString(Variables.u_id, jsonObject1.optString("fb_id"))
                        .putBoolean(Variables.islogin, true)
                        .commit();

                startActivity(new Intent(Login_A.this, MainMenuActivity.class));
                finishAffinity();
            } else {
                Toast.makeText(this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
