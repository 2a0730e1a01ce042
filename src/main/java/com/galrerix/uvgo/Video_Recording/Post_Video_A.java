/*
 * Previews a recorded video and posts it with a description and five on/off settings. onCreate
 * reads the video path from Variables.output_filter_file, shows a thumbnail, binds each switch to
 * a boolean field, and requests hashtag suggestions that fill datalist. While a '#' word is being
 * typed in the description, the adapter filters those suggestions. The post button checks storage
 * permission and login, disables itself and passes everything to Method.uploadVideo. A receiver
 * registered in onCreate and unregistered in onDestroy then opens the main menu on a COMPLETE
 * broadcast, or re-enables the button on a FAILED one.
 */
package com.galrerix.uvgo.Video_Recording;

import android.Manifest;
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
import android.widget.CompoundButton;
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

public class Post_Video_A extends AppCompatActivity {
    EditText description_edit;
    TextView postbtn;
    private Method method;
    String video_path;
    /**
     * Request code passed by askPermission and matched in onRequestPermissionsResult, so only the
     * answer to this activity's storage request is handled.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 4564;
    /**
     * Each flag is passed as is to uploadVideo and stays false until its switch is toggled.
     */
    boolean isPrivate = false;
    boolean isLike = false;
    boolean isComment = false;
    boolean isDownload = false;
    boolean isShare = false;

    MyBroadCastReceiver myBroadCastReceiver;

    /**
     * Keeps the receiver in a field so onDestroy can unregister the same instance; a failure while
     * registering is only printed.
     */
    private void registerMyReceiver() {
        myBroadCastReceiver = new MyBroadCastReceiver();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.myupload.action.COMPLETE");
            intentFilter.addAction("com.myupload.action.FAILED");
            registerReceiver(myBroadCastReceiver, intentFilter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ImageView video_thumbnail;

    ImageView imaghashtagclose;
    FrameLayout listtaglayout;
    ArrayList<Hashtag_Get_Set> datalist;
    RecyclerView recyclerView;
    HashTag_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);
        method = new Method(this);

        datalist = new ArrayList<>();
        // The path is read once here, and both the thumbnail and the upload use it.
        video_path = Variables.output_filter_file;
        video_thumbnail = findViewById(R.id.video_thumbnail);
        description_edit = findViewById(R.id.description_edit);
        postbtn = findViewById(R.id.post_btn);
        imaghashtagclose = findViewById(R.id.imaghashtagclose);
        listtaglayout = findViewById(R.id.listtaglayout);
        recyclerView = findViewById(R.id.recylerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Registered before the post button is wired, so a result broadcast for any upload started
        // from this screen reaches the receiver.
        registerMyReceiver();

        // createVideoThumbnail returns null if no frame can be extracted; the image view is then
        // left as the layout defines it.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(video_path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

        if (thumb != null) video_thumbnail.setImageBitmap(thumb);

        adapter = new HashTag_Adapter(this, datalist, new HashTag_Adapter.OnItemClickListener() {
            @Override
            public void onItemTitleClick(String title, int position) {
                // replace the typed hashtag with the selected one
                String text = description_edit.getText().toString().substring(0, Math.min(hashTagStart, description_edit.length()));
                description_edit.setText(text + " " + title);
                // Moves the caret to the end so typing continues after the inserted tag.
                description_edit.setSelection(description_edit.getText().length());
            }
        });
        recyclerView.setAdapter(adapter);

        imaghashtagclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listtaglayout.setVisibility(View.GONE);
            }
        });

        // shows and filters the hashtag suggestions while a hashtag is being typed
        description_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String lastCharacter = "";

                try {
                    // charAt(start) is the first newly inserted character; when text is only
                    // deleted, start can equal the length, and the thrown exception leaves
                    // lastCharacter empty.
                    lastCharacter = Character.toString(sequence.charAt(start));
                    L.i("CHARACTER OF NEW WORD: " + lastCharacter);

                } catch (Exception e) {
                    lastCharacter = "";
                }

                if (lastCharacter.equals("#")) {
                    // Saves where the tag begins; both the filter query and the suggestion click
                    // handler use this index.
                    hashTagStart = start;

                    listtaglayout.setVisibility(View.VISIBLE);
                    // The query runs from the '#' to the end of the whole text, not to the end of
                    // the word.
                    String query = sequence.toString().substring(start);
                    L.e("query::" + query);

                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }
                    // A non-zero counter marks a tag in progress, so the block below also runs in
                    // this same call, filtering a second time and incrementing again.
                    hashTagIsComing++;
                }


                // A space ends the tag by resetting the counter, so later characters stop
                // filtering until another '#' is typed.
                if (lastCharacter.equals(" ")) {
                    hashTagIsComing = 0;
                    listtaglayout.setVisibility(View.GONE);
                }

                // While a tag is in progress, every edit filters again, deletions included.
                if (hashTagIsComing != 0) {

                    // The query runs from the tag's '#', e.g. typing "#da" filters with "#da".
                    String query = sequence.toString().substring(Math.min(hashTagStart, sequence.length()));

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
        // Each switch listener only copies its checked state into the matching flag, which is read
        // when the post button is tapped.
        SwitchCompat privacy = findViewById(R.id.private_video);
        privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    isPrivate = true;
                } else {

                    isPrivate = false;
                }
            }
        });
        SwitchCompat disable_like = findViewById(R.id.disable_like);
        disable_like.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isLike = true;
                } else {
                    isLike = false;
                }
            }
        });
        SwitchCompat disable_comment = findViewById(R.id.disable_comment);
        disable_comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isComment = true;
                } else {

                    isComment = false;
                }
            }
        });
        SwitchCompat disable_download = findViewById(R.id.disable_download);
        disable_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isDownload = true;
                } else {

                    isDownload = false;
                }
            }
        });
        SwitchCompat disable_share = findViewById(R.id.disable_share);
        disable_share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isShare = true;
                } else {

                    isShare = false;
                }
            }
        });

        postbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission the request is shown and nothing is uploaded; the user has to
                // tap post again after granting.
                if (checkPermission()) {
                    // The login flag defaults to false, so a missing preference counts as logged
                    // out.
                    if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                        Uri video_uri = Uri.fromFile(new File(video_path));

                        String description = description_edit.getText().toString();
                        // The button stays dimmed and disabled while the upload runs; only a
                        // FAILED broadcast re-enables it.
                        postbtn.setEnabled(false);
                        postbtn.setAlpha(0.5f);
                        // Variables.Selected_sound_id is passed as the last argument to
                        // uploadVideo.
                        method.uploadVideo(video_uri, description, isPrivate,isLike,isComment,isDownload,isShare,Variables.Selected_sound_id);

                        Toast.makeText(Post_Video_A.this, "Uploading...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Post_Video_A.this, "You have to login First", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    askPermission();
                }
            }
        });

        // save_draft defaults to true, so the path goes to addtolocal unless that preference was
        // stored as false.
        if (AppDelegate.sharedPreferences.getBoolean(Variables.save_draft, true)) {
            method.addtolocal(video_path);
        }
        // Runs after the adapter is created, because Parse_data calls
        // adapter.notifyDataSetChanged.
        Call_Api_For_get_hashtags();

    }

    /**
     * hashTagIsComing counts edits since the last '#'; hashTagStart is the index of that '#' in
     * the description.
     */
    int hashTagIsComing = 0;
    int hashTagStart = 0;

    private void Call_Api_For_get_hashtags() {
        JSONObject parameters = new JSONObject();

        try {
            // Sends the stored user id, or "0" when none is stored.
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(this, Variables.discoveronlyhashtag, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String result) {
                Parse_data(result);
            }

            @Override
            public void ResponceFailes(String data) {
                Toast.makeText(Post_Video_A.this, data, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Clears the list first, so each response replaces the suggestions. Code "200" adds one item
     * per msg entry with its section_name as the title. "203" is ignored, and any other code shows
     * msg in a toast. A malformed response is printed and leaves the list cleared.
     */
    public void Parse_data(String responce) {
        datalist.clear();
        try {

            JSONObject jsonObject = new JSONObject(responce);
            String code = jsonObject.optString("code");
            if (code.equals("200")) {

                JSONArray msgArray = jsonObject.getJSONArray("msg");

                for (int i = 0; i < msgArray.length(); i++) {
                    Hashtag_Get_Set item = new Hashtag_Get_Set();

                    JSONObject dataobj = msgArray.optJSONObject(i);

                    item.title = dataobj.optString("section_name");

                    datalist.add(item);
                }
                adapter.notifyDataSetChanged();

            } else if (code.equals("203")) {

            } else {
                Toast.makeText(this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * From API 23 on, read and write storage must both be granted at runtime; older versions grant
     * them at install, so the answer is true. The shared Method flag is only ever set to true
     * here, never cleared.
     */
    public boolean checkPermission() {
        int result;
        int result1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            result1 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED) {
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
     * Below API 23 nothing is requested, since checkPermission already returns true there.
     */
    public void askPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty result array means the request was interrupted, so no message is shown and
            // nothing changes.
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                // One denied permission is enough to show the message and leave the shared flag
                // unchanged.
                if (allGranted == false) {
                    Toast.makeText(this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                } else {
                    Method.allowPermitionExternalStorage = true;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs finish and the slide animation after the default back handling; the Goback button
        // also comes through here.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver that registerMyReceiver registered in onCreate.
        unregisterReceiver(myBroadCastReceiver);
    }

    /**
     * An inner class, so it can reach the activity's post button and start activities from it.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.myupload.action.COMPLETE")) {
                try {
                    startActivity(new Intent(Post_Video_A.this, MainMenuActivity.class));
                    // finishAffinity closes this task's activities, so back from the main menu
                    // does not return to the finished post screen.
                    finishAffinity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("com.myupload.action.FAILED")) {
                // Restores the button to full opacity and enabled, so the user can retry the
                // upload.
                postbtn.setEnabled(true);
                postbtn.setAlpha(1f);
                Toast.makeText(Post_Video_A.this, "Uploading Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
