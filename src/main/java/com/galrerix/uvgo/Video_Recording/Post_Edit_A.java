/*
 * Edits a video that is already posted. It reads the serialized "item" extra to show the thumbnail
 * and description, and to set the starting state of five switches; each change is then sent to the
 * server straight away. The description box and the hashtag list work together through a text
 * watcher. The watcher records where the last '#' was typed and filters the adapter by the text
 * from there, and picking a tag rewrites the box from that index. The tag list is fetched once on
 * create and parsed into datalist for the adapter. Save and every switch go through
 * Call_Api_For_Is_setting, and Parse_data_Is_setting turns each reply into a toast.
 */
package com.galrerix.uvgo.Video_Recording;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post_Edit_A extends AppCompatActivity {

    ImageView video_thumbnail;
    EditText description_edit;
    TextView postbtn;
    String thumb_url;
    /**
     * Request code checked in onRequestPermissionsResult; only results carrying this code can set
     * the shared storage flag.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 4564;
    private LinearLayout postbottom;
    FrameLayout listtaglayout;
    ImageView imaghashtagclose;
    /**
     * Built over datalist; Parse_data fills that same list in place and then notifies this
     * adapter.
     */
    HashTag_Adapter adapter;
    ArrayList<Hashtag_Get_Set> datalist;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);

        datalist = new ArrayList<>();
        // item is read without a null check for the thumbnail, description, switch states and
        // video_id, so the extra must be present for the screen to open.
        final Home_Get_Set item= (Home_Get_Set) getIntent().getSerializableExtra("item");

        thumb_url = item.thum;


        video_thumbnail = findViewById(R.id.video_thumbnail);
        description_edit = findViewById(R.id.description_edit);
        postbtn = findViewById(R.id.post_btn);
        // The posting layout activity_post_video is shared with the new-post screen, so the button
        // text is switched to Save here.
        postbtn.setText("Save");

        imaghashtagclose = findViewById(R.id.imaghashtagclose);
        listtaglayout = findViewById(R.id.listtaglayout);

        recyclerView = findViewById(R.id.recylerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        try {
            // The catch covers only errors raised while building the Glide request; the
            // placeholder shows until the image arrives.
            Glide.with(Post_Edit_A.this)
                    .load(item.thum)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(video_thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }
        description_edit.setText(item.video_description);

        adapter = new HashTag_Adapter(this, datalist, new HashTag_Adapter.OnItemClickListener() {
            @Override
            public void onItemTitleClick(String title, int position) {

                // Picking a tag keeps the text before the last '#' and appends a space and the
                // picked title. For example, "Hi #ca" with the '#' at index 3 becomes "Hi " + " "
                // + title.
                String text = description_edit.getText().toString();
                // Math.min keeps the cut inside the text if characters were deleted after
                // hashTagStart was recorded; for example, hashTagStart 10 on a 6-character text
                // cuts at 6 instead of throwing.
                text = text.substring(0, Math.min(hashTagStart, text.length()));
                text += " " + title;
                description_edit.setText(text);
                // Puts the cursor at the end so typing continues after the inserted tag.
                description_edit.setSelection(description_edit.getText().length());
            }
        });

        recyclerView.setAdapter(adapter);
        imaghashtagclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the list; hashTagIsComing and hashTagStart keep their values.
                listtaglayout.setVisibility(View.GONE);
            }
        });



        description_edit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String word;
                try {
                    // start is where the new text begins, so this reads the first inserted
                    // character. When a character is deleted at the end, start equals the length,
                    // subSequence throws, and word becomes empty, which matches neither '#' nor '
                    // '.
                    CharSequence c = s.subSequence(start, start + 1);
                    word = Character.toString(c.charAt(0));
                    L.i("CHARACTER OF NEW WORD: " + word);
                } catch (Exception e) {
                    word = "";
                }
                if (word.equals("#")) {

                    // Example: typing '#' after "Hi " gives start 3, so hashTagStart becomes 3 and
                    // the query below is "#".
                    hashTagStart =start;

                    listtaglayout.setVisibility(View.VISIBLE);
                    String query = s.toString().substring(start);
                    L.e("query::" + query);
                    if (adapter != null) {
                        adapter.getFilter().filter(query);

                    }
                    // The counter is now non-zero, so the block further down also runs for this
                    // same keystroke and filters a second time with the same query.
                    hashTagIsComing++;
                }
                // A space closes the tag: the counter resets and the list hides, so later
                // keystrokes stop filtering until another '#' is typed.
                if (word.equals(" ")) {
                    hashTagIsComing = 0;
                    listtaglayout.setVisibility(View.GONE);
                }

                // While a tag is open, every change re-filters with the text from hashTagStart to
                // the end. Continuing the example, typing 'c' gives "Hi #c" and the query "#c".
                // The counter only grows, so it marks open versus closed, not a length.
                if (hashTagIsComing != 0) {

                    String query = s.toString().substring(Math.min(hashTagStart, s.length()));
                    L.e("query::" + query);
                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }
                    hashTagIsComing++;
                }
            }
        });

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        postbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login is read from the shared preferences flag; without it no request is made
                // and only a toast appears.
                if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                    final String description = description_edit.getText().toString();

                    // The whole box text is sent to the editDescription endpoint, even an empty
                    // string.
                    Call_Api_For_Is_setting( item, Variables.editDescription, description);
                } else {
                    Toast.makeText(Post_Edit_A.this, "You have to login First", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Each switch is set from item before its listener is attached, so restoring the saved
        // state sends no request; after that, every user toggle calls the API.
        SwitchCompat private_video = findViewById(R.id.private_video);
        if (item.isPrivate){
            private_video.setChecked(true);
        }
        else {
            private_video.setChecked(false);
        }
        private_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each switch posts to its own endpoint key with the same video_id and fb_id body,
                // built by the two-argument overload.
                Post_Edit_A.this.Call_Api_For_Is_setting( item, Variables.privateVideo);
            }
        });

        SwitchCompat disable_like = findViewById(R.id.disable_like);
        if (item.isLike){
            disable_like.setChecked(true);
        }
        else {
            disable_like.setChecked(false);
        }
        disable_like.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Post_Edit_A.this.Call_Api_For_Is_setting( item, Variables.privateLike);
            }
        });

        SwitchCompat disable_comment = findViewById(R.id.disable_comment);
        if (item.isComment){
            disable_comment.setChecked(true);
        }
        else {
            disable_comment.setChecked(false);
        }
        disable_comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Post_Edit_A.this.Call_Api_For_Is_setting(  item, Variables.privateComment);
            }
        });

        SwitchCompat disable_download = findViewById(R.id.disable_download);
        if (item.isDownload){
            disable_download.setChecked(true);
        }
        else {
            disable_download.setChecked(false);
        }
        disable_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Post_Edit_A.this.Call_Api_For_Is_setting( item, Variables.privateDownload);
            }
        });

        SwitchCompat disable_share = findViewById(R.id.disable_share);
        if (item.isShare){
            disable_share.setChecked(true);
        }
        else {
            disable_share.setChecked(false);
        }
        disable_share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Post_Edit_A.this.Call_Api_For_Is_setting( item, Variables.privateShare);
            }
        });
        // Called after the adapter exists, since Parse_data notifies it when the reply arrives.
        Call_Api_For_get_hashtags();

    }

    /**
     * Passing null means the description key is left out of the request.
     */
    private void Call_Api_For_Is_setting(Home_Get_Set item, String apimethod){
        Call_Api_For_Is_setting(item,apimethod,null);
    }


    /**
     * Builds a body of video_id, an optional description and fb_id, where fb_id falls back to "0"
     * when no user id is stored. A JSONException is only printed, and the request is still sent
     * with whatever was put.
     */
    private void Call_Api_For_Is_setting(final Home_Get_Set item, String apimethod, String data) {

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("video_id", item.video_id);
            // Only the switches send no description; Save sends the text even when cleared.
            if (data != null){
                parameters.put("description", data);

            }
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(this, apimethod, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {


                Parse_data_Is_setting(resp);


            }

            @Override
            public void ResponceFailes(String data) {
                // A failure shows the message string the request layer passes back.
                Toast.makeText(Post_Edit_A.this, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both branches show the server's msg as a toast; a non-200 code only returns before the
     * second toast, so exactly one appears. An unparsable reply shows nothing and only prints a
     * stack trace.
     */
    public void Parse_data_Is_setting(String responce){


        try {
            JSONObject object = new JSONObject(responce);
            String code = object.optString("code");
            if (!code.equals("200")) {
                Toast.makeText(this, ""+object.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, ""+object.optString("msg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * hashTagIsComing is non-zero while a tag is being typed. hashTagStart is the index of the
     * last '#' seen.
     */
    int hashTagIsComing = 0;
    int hashTagStart = 0;
    /**
     * Asks for the tag list with the user id, defaulting to "0"; the reply goes to Parse_data.
     */
    private void Call_Api_For_get_hashtags() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiRequest.Call_Api(this, Variables.discoveronlyhashtag,parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {



                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                Toast.makeText(Post_Edit_A.this, data, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Clears datalist first, so each reply replaces the earlier tags. Code 200 expects msg to be
     * an array of objects whose section_name becomes a tag title. Code 203 is passed over
     * silently, and any other code shows msg.
     */
    public void Parse_data(String responce){
        datalist.clear();
        try {
            JSONObject object = new JSONObject(responce);
            String code = object.optString("code");
            if (code.equals("200")) {

                JSONArray jsonArray = object.getJSONArray("msg");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    Hashtag_Get_Set item=new Hashtag_Get_Set();

                    String hashtag=itemObject.optString("section_name");

                    item.title = hashtag;

                    datalist.add(item);

                }
                adapter.notifyDataSetChanged();

            }else {
                if (!code.equals("203"))
                    Toast.makeText(Post_Edit_A.this, ""+object.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets Method.allowPermitionExternalStorage only when the code matches and every result is
     * granted. If any result is denied, a toast shows instead. An empty result array, as when the
     * request is cancelled, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {

                if (grantResults.length > 0) {
                    boolean allgranted = true;
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allgranted = false;
                            break;
                        }
                    }

                    if (allgranted) {
                        Method.allowPermitionExternalStorage = true;

                    } else {
                        Toast.makeText(Post_Edit_A.this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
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
        // finish runs after super, then the slide animations replace the default exit transition.
        super.onBackPressed();
        Post_Edit_A.this.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
