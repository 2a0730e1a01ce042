/*
 * Takes a video link, asks the server for its thumbnail and opens Post_TikTok_Video_A with the
 * link and the thumbnail URL. Each onResume refills the field from the clipboard. The next button
 * sends a non-empty field to Call_Api_For_get_thumbnail, and Parse_data either opens the next
 * screen or shows the server's message.
 */
package com.galrerix.uvgo.Video_Recording;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Variables;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTikTokVideo extends AppCompatActivity {
    TextInputEditText name_edit_text;
    TextView next_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadfromtiktok);
        name_edit_text = findViewById(R.id.name_edit_text);
        next_btn = findViewById(R.id.next_btn);
        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Closes the screen with a slide animation instead of the default transition.
                overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
            }
        });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is ignored without any message.
                if (!TextUtils.isEmpty(name_edit_text.getText())) {
                    Call_Api_For_get_thumbnail(name_edit_text.getText().toString());
                }
            }
        });
    }

    private void Call_Api_For_get_thumbnail(String tiktokvideourl) {
        JSONObject parameters = new JSONObject();

        try {
            // The link is sent under the key "urloftiktok".
            parameters.put("urloftiktok", tiktokvideourl);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(this, Variables.gettiktokthumb, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String result) {
                Parse_data(result);
            }

            @Override
            public void ResponceFailes(String data) {

                Toast.makeText(UploadTikTokVideo.this, data, Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void Parse_data(String responce) {
        try {

            JSONObject jsonObject = new JSONObject(responce);
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                JSONArray msgArray = jsonObject.optJSONArray("msg");
                // Only the first element of msg is read, for its thumburl.
                JSONObject dataobj = msgArray.getJSONObject(0);
                Intent intent = new Intent(this, Post_TikTok_Video_A.class);
                // The link is read from the field again when the response arrives, so an edit made
                // while waiting goes to the next screen, not the text that was sent.
                intent.putExtra("tiktokurl", name_edit_text.getText().toString());
                intent.putExtra("thumburl", dataobj.optString("thumburl"));
                startActivity(intent);

            } else if (code.equals("203")) {
                // A "203" reply and any other code both show msg as a toast.
                Toast.makeText(this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();


            } else {
                Toast.makeText(this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // fills the url field with the current clipboard text
    private void getCopy() {

        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // coerceToText turns a non-text clip item into text; an empty clipboard makes this
            // line throw, and the catch leaves the field unchanged.
            CharSequence pasteData = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(this);
            name_edit_text.setText(pasteData.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when returning from the next screen, so the clipboard
        // replaces whatever was typed.
        getCopy();
    }
}
