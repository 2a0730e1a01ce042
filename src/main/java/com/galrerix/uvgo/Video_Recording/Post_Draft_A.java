/*
 * Screen for posting a recorded video draft. It reads the video path and sound id from a
 * serialized item extra, shows a thumbnail, suggests hashtags while the description is typed, and
 * collects five switch flags that it passes to Method.uploadVideo. The upload result comes back as
 * one of two custom broadcast actions caught by the inner receiver: completion opens the main menu
 * and clears the task, and failure re-enables the post button. The receiver is registered in
 * onCreate and unregistered in onDestroy. The hashtag list is fetched once per creation and
 * narrowed through the adapter's filter.
 */
package com.galrerix.uvgo.Video_Recording;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Post_Draft_A extends AppCompatActivity {


    /**
     * Passed by askPermission and matched in onRequestPermissionsResult; results for other codes
     * only reach the superclass.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 4564;
    private Method method;
    ImageView video_thumbnail;
    String video_path;
    String sound_id;
    EditText description_edit;
    TextView postbtn;

    MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Set above zero when a '#' is typed and back to zero by a typed space; while non-zero, each
     * edit refilters the suggestions.
     */
    int hashTagIsComing = 0;
    /**
     * Index of the most recently typed '#'; a picked suggestion replaces the description from here
     * on.
     */
    int hashTagStart = 0;

    ImageView imaghashtagclose;
    FrameLayout listtaglayout;
    RecyclerView recyclerView;
    /**
     * Shared with the adapter, so Parse_data refills this same list in place rather than replacing
     * it.
     */
    ArrayList<Hashtag_Get_Set> datalist;
    HashTag_Adapter adapter;

    /**
     * These five flags start false, change only in the switch listeners and go to uploadVideo in
     * this order.
     */
    boolean isPrivate = false;
    boolean isLike = false;
    boolean isComment = false;
    boolean isDownload = false;
    boolean isShare = false;

    /**
     * Inner class so it can reach this activity's post button and start activities from it.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.myupload.action.COMPLETE")) {
                try {
                    // finishAffinity closes this screen and those below it in the task, so Back
                    // from the main menu does not return to the draft.
                    startActivity(new Intent(Post_Draft_A.this, MainMenuActivity.class));
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (intent.getAction().equals("com.myupload.action.FAILED")) {
                // Undoes the disabling done on the post click so the user can retry.
                postbtn.setEnabled(true);
                postbtn.setAlpha(1.0f);
                Toast.makeText(Post_Draft_A.this, "Uploading Failed", Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * A failure to register is only printed; the screen still works but no upload result will
     * arrive.
     */
    private void registerMyReceiver() {
        myBroadCastReceiver = new MyBroadCastReceiver();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.myupload.action.COMPLETE");
            filter.addAction("com.myupload.action.FAILED");

            registerReceiver(myBroadCastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);

        method = new Method(this);

        datalist = new ArrayList<>();

        // The "item" extra must be present; its video_url is used as a local file path for both
        // the thumbnail and the upload.
        Home_Get_Set get_set = (Home_Get_Set) getIntent().getSerializableExtra("item");
        video_path = get_set.video_url;
        sound_id = get_set.sound_id;

        video_thumbnail = findViewById(R.id.video_thumbnail);
        description_edit = findViewById(R.id.description_edit);
        postbtn = findViewById(R.id.post_btn);

        imaghashtagclose = findViewById(R.id.imaghashtagclose);
        listtaglayout = findViewById(R.id.listtaglayout);

        recyclerView = findViewById(R.id.recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Registered before any post click is possible, so the result broadcast of an upload
        // started here cannot be missed.
        registerMyReceiver();


        // createVideoThumbnail returns null when the file cannot be decoded; the view then keeps
        // whatever image the layout gives it.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video_path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        if (thumb != null) {
            video_thumbnail.setImageBitmap(thumb);
        }

        adapter = new HashTag_Adapter(Post_Draft_A.this, datalist, new HashTag_Adapter.OnItemClickListener() {
            @Override
            public void onItemTitleClick(String title, int index) {
                // Text deleted since the '#' was typed can leave hashTagStart past the end; all
                // of the text is kept then.
                String text = description_edit.getText().toString().substring(0, Math.min(hashTagStart, description_edit.length()));
                // The text from the '#' onward is replaced, e.g. "nice #fu" with hashTagStart 5
                // becomes "nice " + " " + title.
                description_edit.setText(text + " " + title);
                // setText moves the cursor to the start, so it is put back at the end for typing
                // to continue after the tag.
                description_edit.setSelection(description_edit.getText().length());
            }
        });
        recyclerView.setAdapter(adapter);

        imaghashtagclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the list; tag mode stays on, so further typing still refilters it.
                listtaglayout.setVisibility(View.GONE);
            }
        });

        description_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the first character of the inserted range is checked, so a pasted "a#b"
                // does not start a tag.
                String newWord = "";

                try {
                    newWord = Character.toString(charSequence.charAt(start));
                    L.i("CHARACTER OF NEW WORD: " + newWord);
                } catch (Exception e) {
                    // no character at this position (e.g. after a deletion)
                }

                // The query is everything from the '#' to the end of the whole description, not
                // only up to the next space.
                if (newWord.equals("#")) {
                    hashTagStart = start;
                    listtaglayout.setVisibility(View.VISIBLE);

                    String query = charSequence.toString().substring(start);
                    L.e("query::" + query);

                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }
                    // Because the counter is now non-zero, the block below runs in this same call
                    // and filters a second time with the same query.
                    hashTagIsComing++;
                }

                // A space ends tag mode and hides the list; the next '#' starts a new tag.
                if (newWord.equals(" ")) {
                    hashTagIsComing = 0;

                    listtaglayout.setVisibility(View.GONE);
                }

                // The counter acts only as a zero/non-zero flag; its size is never read. The query
                // is the text from the tag's '#' onward, e.g. typing 'f' after "#" at 5 filters
                // by "#f".
                if (hashTagIsComing != 0) {
                    String query = charSequence.toString().substring(Math.min(hashTagStart, charSequence.length()));
                    L.e("query::" + query);

                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }
                    hashTagIsComing++;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        ((SwitchCompat) findViewById(R.id.private_video)).setOnCheckedChangeListener((compoundButton, ischecked) -> {
            AppDelegate.sharedPreferences.edit();

            if (ischecked) {
                isPrivate = true;
            } else {
                isPrivate = false;
            }
        });

        ((SwitchCompat) findViewById(R.id.disable_like)).setOnCheckedChangeListener((compoundButton, ischecked) -> {

            if (ischecked) {
                isLike = true;
            } else {
                isLike = false;
            }
        });

        ((SwitchCompat) findViewById(R.id.disable_comment)).setOnCheckedChangeListener((compoundButton, ischecked) -> {
            if (ischecked) {
                isComment = true;
            } else {
                isComment = false;
            }
        });

        ((SwitchCompat) findViewById(R.id.disable_download)).setOnCheckedChangeListener((compoundButton, ischecked) -> {
            if (ischecked) {
                isDownload = true;
            } else {
                isDownload = false;
            }
        });

        ((SwitchCompat) findViewById(R.id.disable_share)).setOnCheckedChangeListener((compoundButton, ischecked) -> {
            if (ischecked) {
                isShare = true;
            } else {
                isShare = false;
            }
        });

        postbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is missing the request is made and the user must tap Post again;
                // a later grant does not start the upload.
                if (checkPermission()) {

                    // Login state is the stored Variables.islogin flag, false when never set.
                    if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {

                        Uri uri = Uri.fromFile(new File(video_path));
                        String description = description_edit.getText().toString();


                        // The flags are passed in the order private, like, comment, download,
                        // share, followed by the sound id from the draft item.
                        method.uploadVideo(uri, description, isPrivate, isLike, isComment, isDownload, isShare,sound_id);


                        // Stays disabled until the FAILED broadcast re-enables it; COMPLETE leaves
                        // this screen instead.
                        postbtn.setEnabled(false);
                        postbtn.setAlpha(0.5f);
                        Toast.makeText(Post_Draft_A.this, "Uploading...", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(Post_Draft_A.this, "You have to login First", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    askPermission();
                }
            }
        });
        // Called after the adapter is attached, so the notifyDataSetChanged in Parse_data reaches
        // the list.
        Call_Api_For_get_hashtags();
    }

    /**
     * Sends the stored user id as "fb_id", or "0" when none is stored.
     */
    private void Call_Api_For_get_hashtags() {

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(Post_Draft_A.this, Variables.discoveronlyhashtag, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                // The failure text from ApiRequest is shown as it is.
                Toast.makeText(Post_Draft_A.this, data, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void Parse_data(String responce) {

        // Cleared first so each response replaces the list instead of adding to it.
        datalist.clear();
        try {
            JSONObject main_object = new JSONObject(responce);
            String code = main_object.optString("code");

            // optString turns a numeric 200 into "200" too, so either JSON form of the code
            // matches.
            if (code.equals("200")) {

                JSONArray msg_array = main_object.getJSONArray("msg");
                for (int j = 0; j < msg_array.length(); j++) {
                    JSONObject object = msg_array.optJSONObject(j);

                    Hashtag_Get_Set hashtag = new Hashtag_Get_Set();

                    // Only "section_name" is read; an entry without it gives an empty title.
                    hashtag.title = object.optString("section_name");
                    datalist.add(hashtag);

                }
                adapter.notifyDataSetChanged();
            } else if (code.equals("203")) {
                // no hashtags available; nothing to show
            } else {
                // Any code other than 200 or 203 shows the server's "msg" value as a toast.
                Toast.makeText(this, "" + main_object.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Malformed JSON, or a 200 response without a "msg" array, ends parsing here with only
            // a stack trace.
            e.printStackTrace();
        }
    }


    /**
     * Both storage permissions must be granted; before Android 6.0 they are granted at install, so
     * the method returns true. It also sets the static flag read elsewhere through Method.
     */
    public boolean checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int result1 = checkSelfPermission(READ_EXTERNAL_STORAGE);
            int result2 = checkSelfPermission(WRITE_EXTERNAL_STORAGE);

            if (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED) {
                Method.allowPermitionExternalStorage = true;
                return true;
            } else {
                return false;
            }
        } else {
            Method.allowPermitionExternalStorage = true;
            return true;
        }
    }

    /**
     * Before Android 6.0 nothing is requested, which matches checkPermission returning true there.
     */
    public void askPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]
                    {
                            READ_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_STORAGE,
                    }, REQUEST_STORAGE_PERMISSION);
        }
    }


    /**
     * REQUEST_STORAGE_PERMISSION is the code passed by askPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {

                // An empty result array arrives when the request is interrupted; nothing is
                // changed then.
                if (grantResults.length > 0) {
                    boolean allSuccess = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        // Any single denial fails the whole request, so partial grants still show
                        // the message.
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allSuccess = false;
                        }
                    }

                    if (allSuccess) {
                        // Only records the grant; the user still has to press Post.
                        Method.allowPermitionExternalStorage = true;
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // Called for every request code, including the one handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finishing so the closing uses the slide animation instead of the default
        // one.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must not outlive the activity
        // whose views it touches.
        unregisterReceiver(myBroadCastReceiver);
    }
}
