/*
 * Shows the signed-in settings screen, where four switches mirror boolean keys in
 * AppDelegate.sharedPreferences and rows open legal documents, log out or delete the account. The
 * private-account and disable-liked switches commit their new value first and then call the
 * server; a transport failure or a response code other than "200" reverts both the preference and
 * the switch through Undo_switch. The next-video and save-draft switches only write their
 * preference locally. Logout clears the stored user fields and opens MainMenuActivity. Account
 * deletion asks for confirmation, calls the server behind a loader, and logs out only on code
 * "200".
 */
package com.galrerix.uvgo.Profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SimpleClasses.StandardWebView;
import com.galrerix.uvgo.SimpleClasses.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings extends AppCompatActivity implements View.OnClickListener {

    Method method;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        method = new Method(AppSettings.this);

        // Every row shares this one listener, and onClick picks the action by view id, so adding a
        // row needs both a registration here and a matching case there.
        findViewById(R.id.Goback).setOnClickListener(this);
        findViewById(R.id.managemyaccount).setOnClickListener(this);
        findViewById(R.id.deletemyaccount).setOnClickListener(this);
        findViewById(R.id.termsofusage).setOnClickListener(this);
        findViewById(R.id.privacypolicy).setOnClickListener(this);
        findViewById(R.id.copyrightpolicy).setOnClickListener(this);
        findViewById(R.id.cookeypolicy).setOnClickListener(this);
        findViewById(R.id.privacypolicyyounger).setOnClickListener(this);
        findViewById(R.id.communityguideline).setOnClickListener(this);
        findViewById(R.id.lawenforcement).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);


        // The stored value is applied before the listener is attached, so these setChecked calls
        // write nothing and send no request; the default is false when the key was never saved.
        SwitchCompat private_account = findViewById(R.id.private_account);
        if (AppDelegate.sharedPreferences.getBoolean(Variables.private_account, false)) {
            private_account.setChecked(true);
        } else {
            private_account.setChecked(false);
        }
        // The preference is committed before the request goes out. The request carries only fb_id,
        // not the new checked state, and it is sent on every toggle in either direction. If it
        // fails or is refused, Undo_switch puts the switch back to the stored state, and nothing
        // is sent for that.
        private_account.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This guard returns when the switch already matches the stored value. That is the
                // case when Undo_switch toggles the switch after it has written the reverted
                // value, so it is what keeps the rollback from sending another request.
                if (isChecked == AppDelegate.sharedPreferences.getBoolean(Variables.private_account, false)) {
                    return;
                }
                SharedPreferences.Editor editor = AppDelegate.sharedPreferences.edit();
                if (isChecked) {
                    editor.putBoolean(Variables.private_account, true);
                } else {
                    editor.putBoolean(Variables.private_account,false);
                }
                editor.commit();
                Call_Api_For_Private();
            }
        });

        // This follows the same pattern as the private-account switch against the liked-video
        // endpoint, with a default of false when the key is unset.
        SwitchCompat disable_like = findViewById(R.id.disable_like);
        if (AppDelegate.sharedPreferences.getBoolean(Variables.disable_liked_video, false)) {
            disable_like.setChecked(true);
        } else {
            disable_like.setChecked(false);
        }

        disable_like.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This early return stops the rollback toggle made by Undo_switch from committing
                // again and calling Call_Api_For_Liked a second time.
                if (isChecked == AppDelegate.sharedPreferences.getBoolean(Variables.disable_liked_video, false)) {
                    return;
                }
                SharedPreferences.Editor editor = AppDelegate.sharedPreferences.edit();
                if (isChecked) {
                    editor.putBoolean(Variables.disable_liked_video, true);
                } else {
                    editor.putBoolean(Variables.disable_liked_video,false);
                }
                editor.commit();
                Call_Api_For_Liked();
            }
        });

        // This preference defaults to true, so a fresh install shows the switch on. It is local
        // only, so the listener writes on every change with no guard and no request.
        SwitchCompat next_video = findViewById(R.id.next_video);
        if (AppDelegate.sharedPreferences.getBoolean(Variables.next_video, true)) {
            next_video.setChecked(true);
        } else {
            next_video.setChecked(false);
        }
        next_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = AppDelegate.sharedPreferences.edit();
                if (isChecked) {
                    editor.putBoolean(Variables.next_video, true);
                } else {
                    editor.putBoolean(Variables.next_video,false);
                }
                editor.commit();
            }
        });

        // Save-draft behaves like next-video: it defaults to true when unset, changes are
        // committed at once, and nothing is sent to the server.
        SwitchCompat savetodraft = findViewById(R.id.savetodraft);
        if (AppDelegate.sharedPreferences.getBoolean(Variables.save_draft, true)) {
            savetodraft.setChecked(true);
        } else {
            savetodraft.setChecked(false);
        }
        savetodraft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = AppDelegate.sharedPreferences.edit();
                if (isChecked) {
                    editor.putBoolean(Variables.save_draft, true);
                } else {
                    editor.putBoolean(Variables.save_draft,false);
                }
                editor.commit();
            }
        });



    }

    @Override
    public void onClick(View view) {

        // Each case opens one screen or dialog; a click on a view id with no case here does
        // nothing.
        switch (view.getId())
        {
            case R.id.Goback:
                onBackPressed();
                break;
            case R.id.communityguideline:
                // StandardWebView receives a "title" extra for display and a "url" extra read from
                // AppDelegate.packages, which has to be populated before this screen is used.
                startActivity(new Intent(AppSettings.this, StandardWebView.class)
                    .putExtra("title","Community Guidelines")
                    .putExtra("url", AppDelegate.packages.getCommunity_guideline()));
                // Called right after startActivity so the new screen slides in from the right;
                // onBackPressed plays the reverse pair when leaving.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
            case R.id.copyrightpolicy:
                startActivity(new Intent(AppSettings.this, StandardWebView.class)
                        .putExtra("title","Copyright Policy")
                        .putExtra("url", AppDelegate.packages.getCopyright_policy_url()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.termsofusage:
                startActivity(new Intent(AppSettings.this, StandardWebView.class)
                        .putExtra("title","Terms of Usage")
                        .putExtra("url", AppDelegate.packages.getTerms_usage_url()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.cookeypolicy:
                startActivity(new Intent(AppSettings.this, StandardWebView.class)
                        .putExtra("title","Cookies Policy")
                        .putExtra("url", AppDelegate.packages.getCookies_policy()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.privacypolicy:
                startActivity(new Intent(AppSettings.this, StandardWebView.class)
                        .putExtra("title","Privacy Policy")
                        .putExtra("url", AppDelegate.packages.getPrivacy_policy_url()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.privacypolicyyounger:
                startActivity(new Intent(AppSettings.this, StandardWebView.class)
                        .putExtra("title","Privacy Policy for Younger Users")
                        .putExtra("url", AppDelegate.packages.getPp_for_younger_user()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.lawenforcement:
                startActivity(new Intent(AppSettings.this, StandardWebView.class)
                        .putExtra("title","Law Enforcement Data Request Guidelines")
                        .putExtra("url", AppDelegate.packages.getLaw_enforcement()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.logout:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(AppSettings.this);
                builder2.setTitle("Warning Message");
                builder2.setMessage("Are you sure want to Logout?");
                // Because the dialog is not cancelable, back presses and outside taps do not close
                // it, so only Yes or No ends it.
                builder2.setCancelable(false);

                builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Logout finishes this activity and starts the menu before the dialog is
                        // dismissed.
                        Logout();
                        dialog.dismiss();
                    }
                });

                builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder2.create().show();
                break;
            case R.id.deletemyaccount:
                AlertDialog.Builder builder = new AlertDialog.Builder(AppSettings.this);
                builder.setTitle("Warning Message");
                builder.setMessage("Are you sure want to delete your account permanently. This action can not undo?");
                // The dialog is not cancelable, so the user has to answer explicitly before a
                // permanent deletion request can go out.
                builder.setCancelable(false);

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The request is asynchronous, so the dialog closes at once and the loader
                        // shown inside Call_Api_For_delete_account covers the wait.
                        Call_Api_For_delete_account();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();



                break;
        }

    }
    /**
     * Sends only fb_id, which is the stored user id, or "0" if none is stored. A server reply goes
     * to Parse_data_Liked, which decides on the code, while a transport failure reverts the switch
     * at once.
     */
    private void Call_Api_For_Liked() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id",AppDelegate.sharedPreferences.getString(Variables.u_id,"0"));
        }catch (JSONException e)
        {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(this, Variables.likdedVideoView,parameters,new Callback(){

            @Override
            public void ResponceSuccess(String resp) {
                Parse_data_Liked(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                // The switch is reverted before the toast, so the screen already shows the
                // restored state when the error text from ApiRequest appears.
                Undo_switch(R.id.disable_like, Variables.disable_liked_video);
                Toast.makeText(AppSettings.this, data, Toast.LENGTH_SHORT).show();

            }

        });

    }
    public void Parse_data_Liked(String data)
    {
        try{
            // If the body is not a JSON object, the exception is only printed, so the switch keeps
            // its new state and no toast is shown.
            JSONObject respons = new JSONObject(data);
            // optString returns "" for a missing key, so a response without code "200" takes the
            // else branch, which also undoes the switch. Both branches show msg, which is empty
            // when absent.
            if(respons.optString("code").equals("200"))
            {
                Toast.makeText(this, ""+respons.optString("msg"), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Undo_switch(R.id.disable_like, Variables.disable_liked_video);
                Toast.makeText(this, ""+respons.optString("msg"), Toast.LENGTH_SHORT).show();

            }
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This mirrors Call_Api_For_Liked for the private-account endpoint. Its reply goes to
     * Parse_data_Private, and a failure reverts the private_account switch.
     */
    private void Call_Api_For_Private() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id",AppDelegate.sharedPreferences.getString(Variables.u_id,"0"));
        }catch (JSONException e)
        {
            e.printStackTrace();
        }


        ApiRequest.Call_Api(this, Variables.privateAccount,parameters,new Callback(){

            @Override
            public void ResponceSuccess(String resp) {
                Parse_data_Private(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                Undo_switch(R.id.private_account, Variables.private_account);
                Toast.makeText(AppSettings.this, data, Toast.LENGTH_SHORT).show();

            }

        });

    }
    public void Parse_data_Private(String data)
    {
        try{
            // As in Parse_data_Liked, a malformed body is only printed, leaving the committed
            // preference and the switch unchanged; a missing or non-"200" code reverts both.
            JSONObject respons = new JSONObject(data);
            if(respons.optString("code").equals("200"))
            {
                Toast.makeText(this, ""+respons.optString("msg"), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Undo_switch(R.id.private_account, Variables.private_account);
                Toast.makeText(this, ""+respons.optString("msg"), Toast.LENGTH_SHORT).show();

            }
        }catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The server flips its flag on each request, so one that failed or was refused is undone
     * here: the stored state goes back and the switch follows it, which the listener leaves
     * unsent.
     */
    private void Undo_switch(int id, String key) {
        // Worked example: the user turns the switch on, so the stored value is true. On failure
        // this reads true, writes false, and the toggle turns the switch off; the listener then
        // sees false equal to false and returns.
        boolean stored = AppDelegate.sharedPreferences.getBoolean(key, false);
        AppDelegate.sharedPreferences.edit().putBoolean(key, !stored).commit();
        ((SwitchCompat) findViewById(id)).toggle();
    }

    ///// Delete my Account /////
    private void Call_Api_For_delete_account() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id",AppDelegate.sharedPreferences.getString(Variables.u_id,"0"));
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The loader is shown before the request, and both callbacks cancel it first, so it closes
        // even when Parse_data then hits a JSON error.
        Functions.Show_loader(AppSettings.this,false,false);
        ApiRequest.Call_Api(this, Variables.deleteAccount,parameters,new Callback(){

            @Override
            public void ResponceSuccess(String resp) {
                Functions.cancel_loader();
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                Functions.cancel_loader();
                Toast.makeText(AppSettings.this, data, Toast.LENGTH_SHORT).show();
            }

        });

    }
    public void Parse_data(String data)
    {
        try {
            JSONObject respons = new JSONObject(data);
            // Only code "200" logs out. Any other code, or a missing one, shows msg and leaves the
            // user signed in with the account intact.
            if (respons.optString("code").equals("200")) {
                Logout();
            } else {
                Toast.makeText(this, "" + respons.optString("msg"), Toast.LENGTH_SHORT).show();

            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    public void Logout()
    {
        // The user fields are overwritten with "" rather than removed, so later reads of u_id with
        // a default of "0" get "" instead.
        SharedPreferences.Editor editor= AppDelegate.sharedPreferences.edit();
        editor.putString(Variables.u_id,"");
        editor.putString(Variables.u_name,"");
        editor.putString(Variables.u_pic,"");
        editor.putBoolean(Variables.islogin,false);
        // commit writes synchronously, so MainMenuActivity already sees islogin as false when it
        // starts.
        editor.commit();
        // Finishing first keeps this settings screen off the back stack. The menu is started
        // without intent flags, so any activities below this one stay where they are.
        finish();
        startActivity(new Intent(AppSettings.this, MainMenuActivity.class));

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Applied after finishing, this plays the slide-out to the right that reverses the entry
        // animation used when this screen was opened.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
