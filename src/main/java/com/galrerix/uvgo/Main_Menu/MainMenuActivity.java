/*
 * Main menu host activity. On creation it stores the screen size and the saved user in Variables
 * and picks a push token. With a saved login it re-checks the account with the server before
 * showing Home_Main_F; otherwise it shows Home_Main_F at once. A "message" intent that reaches the
 * running activity opens Chat_F after 2 s. Back pops the deepest nested back stack, then asks
 * RootFragment, then returns the pagers to their first page, and only then needs a second press
 * within 2 s to exit.
 */
package com.galrerix.uvgo.Main_Menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.iid.FirebaseInstanceId;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Chat.Chat_F;
import com.galrerix.uvgo.Home.Home_Main_F;
import com.galrerix.uvgo.Inbox.Inbox_Main_F;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends AppCompatActivity {

    /**
     * Set in onCreate so that other classes, and the delayed chat runnable, can reach the running
     * instance's fragment manager.
     */
    public static MainMenuActivity mainMenuActivity;
    /**
     * Holds the launch intent statically. setIntent(null) then clears the activity's own copy, so
     * getIntent() afterwards returns null.
     */
    public static Intent intent;
    private Home_Main_F homeMainF;

    //for double back press to exit
    long mBackPressed;

    /**
     * Push token from Firebase, or the saved device token when Firebase gives none. If nothing is
     * saved either, it is the literal string "null".
     */
    public static String token;
    /**
     * Kept because Parse_signup_data runs after a network reply and must still know whether
     * fragments were restored.
     */
    Bundle savedInstanceState;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_main_menu);

        mainMenuActivity=this;
        intent = getIntent();
        setIntent(null);

        //get screen parameter
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Variables.screen_height = displaymetrics.heightPixels;
        Variables.screen_width = displaymetrics.widthPixels;

        Variables.user_id=AppDelegate.sharedPreferences.getString(Variables.u_id,"");
        Variables.user_name=AppDelegate.sharedPreferences.getString(Variables.u_name,"");
        Variables.user_pic=AppDelegate.sharedPreferences.getString(Variables.u_pic,"");
        token = FirebaseInstanceId.getInstance().getToken();

        // Example: a null, "" or "null" token from Firebase makes the saved device token be used
        // instead.
        if (token==null || token.equals("") || token.equals("null")) {
            token=AppDelegate.sharedPreferences.getString(Variables.device_token,"null");
        }

        // With a saved login, the home screen is set up only from Parse_signup_data, once a 200
        // reply arrives.
        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin,false)) {
            Call_Api_For_Signup();
        }
        else {
            if (savedInstanceState==null) {
                initScreen();
            }
            else {
                // On recreation, the first restored fragment is taken as the home fragment, so no
                // second copy is added over it.
                List<Fragment> allFragments = getSupportFragmentManager().getFragments();
                homeMainF=(Home_Main_F)allFragments.get(0);
            }
        }
    }



    @Override
    protected void onNewIntent(Intent inIntent) {
        super.onNewIntent(inIntent);

        if (inIntent != null) {
            String type = inIntent.getStringExtra("type");
            if (type != null && type.equalsIgnoreCase("message")) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin,false))
                        {
                            if (MainMenuFragment.tabLayout != null)
                            {
                                MainMenuFragment.tabLayout.getTabAt(3).select();
                                if(Inbox_Main_F.tabLayout != null){
                                    Inbox_Main_F.tabLayout.getTabAt(0).select();
                                }
                            }

                            Chat_F chat_f=new Chat_F();
                            FragmentTransaction transaction = mainMenuActivity.getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,R.anim.in_from_left,R.anim.out_to_right);
                            Bundle args=new Bundle();
                            args.putString("user_id",inIntent.getStringExtra("user_id"));
                            args.putString("user_name",inIntent.getStringExtra("user_name"));
                            args.putString("user_pic",inIntent.getStringExtra("user_pic"));
                            chat_f.setArguments(args);
                            transaction.addToBackStack(null);
                            // The user may have left the app during the delay, after the state was
                            // saved, when a plain commit() throws.
                            transaction.replace(R.id.MainMenuFragment, chat_f).commitAllowingStateLoss();
                        }
                    }
                }, 2000);
            }
        }
    }



    /**
     * Sends the saved fb_id to loginchecking behind a loader that cannot be cancelled. The loader
     * is closed on success and on failure; a failure only shows a toast.
     */
    private void Call_Api_For_Signup()
    {
        JSONObject parameters=new JSONObject();
        try {
            parameters.put("fb_id",AppDelegate.sharedPreferences.getString(Variables.u_id,""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Functions.Show_loader(MainMenuActivity.this,false,false);

        ApiRequest.Call_Api(this, Variables.loginchecking,parameters,new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                Functions.cancel_loader();
                Parse_signup_data(resp);
            }

            @Override
            public void ResponceFailes(String error) {
                Functions.cancel_loader();
                Toast.makeText(MainMenuActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * On a 200, stores the first user object from "msg" in SharedPreferences. The private and
     * disable_liked_video flags become true for any value other than "0", including an empty or
     * missing field. It then refreshes the Variables user fields from those preferences and builds
     * or reuses the home fragment. A 203, any other code or malformed JSON changes nothing except
     * for a toast or a printed trace.
     */
    public void Parse_signup_data(String responce)
    {
        try {
            JSONObject jsonObject=new JSONObject(responce);
            String code=jsonObject.optString("code");

            if (code.equals("200"))
            {
                JSONArray jsonArray=jsonObject.getJSONArray("msg");
                JSONObject jsonObject1=jsonArray.getJSONObject(0);

                SharedPreferences.Editor editor = AppDelegate.sharedPreferences.edit();
                editor.putString(Variables.u_id, jsonObject1.optString("fb_id"));
                editor.putString(Variables.f_name, jsonObject1.optString("first_name"));
                editor.putString(Variables.l_name, jsonObject1.optString("last_name"));
                editor.putString(Variables.u_name, jsonObject1.optString("first_name")+" "+jsonObject1.optString("last_name"));
                editor.putString(Variables.gender, jsonObject1.optString("gender"));
                editor.putString(Variables.u_pic, jsonObject1.optString("profile_pic"));
                editor.putBoolean(Variables.private_account,!jsonObject1.optString("private").equals("0"));
                editor.putBoolean(Variables.disable_liked_video,!jsonObject1.optString("disable_liked_video").equals("0"));
                editor.putBoolean(Variables.islogin, true);
                editor.commit();


                // Read back from the preferences just written, so Variables matches what was
                // saved, including "first last" as the user name.
                Variables.user_id=AppDelegate.sharedPreferences.getString(Variables.u_id,"");
                Variables.user_name=AppDelegate.sharedPreferences.getString(Variables.u_name,"");
                Variables.user_pic=AppDelegate.sharedPreferences.getString(Variables.u_pic,"");

                if (savedInstanceState==null) {
                    initScreen();
                }
                else {
                    List<Fragment> allFragments = getSupportFragmentManager().getFragments();
                    homeMainF=(Home_Main_F)allFragments.get(0);
                }
            }
            else if (code.equals("203"))
            {
                Toast.makeText(this, ""+jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

            }
            else
            {
                Toast.makeText(this, ""+jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Can run from a network callback after the state is saved, when a plain commit() would throw.
     */
    private void initScreen() {
        homeMainF = new Home_Main_F();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, homeMainF).commitAllowingStateLoss();
    }



    /**
     * Any touch while a view has focus hides the soft keyboard first. Any exception from that is
     * swallowed, so the touch is still dispatched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null)
        {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e1) {
            }
        }

        return super.dispatchTouchEvent(ev);
    }




    /**
     * Same search as in BaseActivity: it returns the deepest child fragment manager with
     * back-stack entries under the last qualifying fragment, else the manager it was given.
     */
    private FragmentManager getLastFragmentManagerWithBack(FragmentManager fragmentManager)
    {
        List<Fragment> fragments  = fragmentManager.getFragments();
        for(Fragment fragment: fragments)
        if(fragment.getChildFragmentManager() != null)
            if(fragment.getChildFragmentManager().getBackStackEntryCount() > 0)
            {
                FragmentManager check1 = fragment.getFragmentManager();
                FragmentManager check2 = getLastFragmentManagerWithBack(fragment.getChildFragmentManager());
                fragmentManager = (check1 == check2) ? check1 : check2;
            }
        return fragmentManager;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getLastFragmentManagerWithBack(getSupportFragmentManager());
        if(fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
        }else {
            if (!RootFragment.handleBackPressed(getSupportFragmentManager()))
            {
                // mBackPressed starts at 0. Example: the toast press at t=10000 records 10000, a
                // press at 11500 passes 12000 > 11500 and exits, and a press at 12500 shows the
                // toast again. Pager steps come before the toast and do not record a time.
                if (mBackPressed + 2000 > System.currentTimeMillis())
                {
                    super.onBackPressed();
                }
                else if(Home_Main_F.viewPager!=null
                        && Home_Main_F.viewPager.getCurrentItem()!=0)
                {
                    Home_Main_F.viewPager.setCurrentItem(0, true);
                }
                else if (MainMenuFragment.pager!=null
                        && MainMenuFragment.pager.getCurrentItem()!=0)
                {
                    MainMenuFragment.pager.setCurrentItem(0, true);
                }
                else
                {
                    Toast.makeText(getBaseContext(), "Tap Again To Exit", Toast.LENGTH_SHORT).show();
                    mBackPressed = System.currentTimeMillis();
                }
            }
        }
    }
}
