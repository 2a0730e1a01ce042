/*
 * Shows the settings screen for users who are not signed in: two switches and links to the legal
 * documents, with no account actions and no server calls. Each switch reads and writes the same
 * preference keys and defaults as the signed-in screen, so a choice made here still holds after
 * signing in. Clicks on the back control and the document rows go through a single onClick that
 * dispatches on the view id, and each document row opens StandardWebView with a title and a URL.
 */
package com.galrerix.uvgo.Profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SimpleClasses.StandardWebView;
import com.galrerix.uvgo.SimpleClasses.Variables;

public class AppSettingsNoLogin extends AppCompatActivity implements View.OnClickListener {

   Method method;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout only needs to hold the ids registered below. Calling findViewById on an id
        // that is missing from it would return null and crash on setOnClickListener.
        setContentView(R.layout.activity_settings_no_login);

        method = new Method(AppSettingsNoLogin.this);

        // Only the back control and the seven document rows get the listener, and onClick has a
        // case for each of these eight ids.
        findViewById(R.id.Goback).setOnClickListener(this);

        findViewById(R.id.termsofusage).setOnClickListener(this);
        findViewById(R.id.privacypolicy).setOnClickListener(this);
        findViewById(R.id.copyrightpolicy).setOnClickListener(this);
        findViewById(R.id.cookeypolicy).setOnClickListener(this);
        findViewById(R.id.privacypolicyyounger).setOnClickListener(this);
        findViewById(R.id.communityguideline).setOnClickListener(this);
        findViewById(R.id.lawenforcement).setOnClickListener(this);

        // The stored value is applied before the listener is attached, so this initial setChecked
        // writes nothing. The value defaults to true when the key was never saved.
        SwitchCompat next_video = findViewById(R.id.next_video);
        if (AppDelegate.sharedPreferences.getBoolean(Variables.next_video, true)) {
            next_video.setChecked(true);
        } else {
            next_video.setChecked(false);
        }
        next_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is written on every change with no equality guard, since nothing is
                // sent to the server and rewriting the same value is harmless.
                SharedPreferences.Editor editor = AppDelegate.sharedPreferences.edit();
                if (isChecked) {
                    editor.putBoolean(Variables.next_video, true);
                } else {
                    editor.putBoolean(Variables.next_video,false);
                }
                editor.commit();
            }
        });

        // Save-draft uses the same key and default of true as the signed-in screen, and changes
        // are committed at once.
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

        // A click on an id without a case is ignored; every registered view has one here.
        switch (view.getId())
        {
            case R.id.Goback:
                onBackPressed();
                break;
            case R.id.communityguideline:
                // StandardWebView gets the display title and a URL read from AppDelegate.packages,
                // which has to be populated before this screen opens.
                startActivity(new Intent(AppSettingsNoLogin.this, StandardWebView.class)
                        .putExtra("title","Community Guidelines")
                        .putExtra("url", AppDelegate.packages.getCommunity_guideline()));
                // The new screen slides in from the right, and onBackPressed reverses this with
                // the in_from_left and out_to_right pair.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.copyrightpolicy:
                startActivity(new Intent(AppSettingsNoLogin.this, StandardWebView.class)
                        .putExtra("title","Copyright Policy")
                        .putExtra("url", AppDelegate.packages.getCopyright_policy_url()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.termsofusage:
                startActivity(new Intent(AppSettingsNoLogin.this, StandardWebView.class)
                        .putExtra("title","Terms of Usage")
                        .putExtra("url", AppDelegate.packages.getTerms_usage_url()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.cookeypolicy:
                startActivity(new Intent(AppSettingsNoLogin.this, StandardWebView.class)
                        .putExtra("title","Cookies Policy")
                        .putExtra("url", AppDelegate.packages.getCookies_policy()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.privacypolicy:
                startActivity(new Intent(AppSettingsNoLogin.this, StandardWebView.class)
                        .putExtra("title","Privacy Policy")
                        .putExtra("url", AppDelegate.packages.getPrivacy_policy_url()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.privacypolicyyounger:
                startActivity(new Intent(AppSettingsNoLogin.this, StandardWebView.class)
                        .putExtra("title","Privacy Policy for Younger Users")
                        .putExtra("url", AppDelegate.packages.getPp_for_younger_user()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.lawenforcement:
                startActivity(new Intent(AppSettingsNoLogin.this, StandardWebView.class)
                        .putExtra("title","Law Enforcement Data Request Guidelines")
                        .putExtra("url", AppDelegate.packages.getLaw_enforcement()));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Applied after finishing, this plays the back animation, which mirrors the one used when
        // opening a document.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
