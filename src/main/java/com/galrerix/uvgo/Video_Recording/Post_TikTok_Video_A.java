/*
 * Posts a new video from an external link. The link and a thumbnail URL come from the intent; the
 * user writes a description and sets five switches before posting. The description box uses '#'
 * tracking: a text watcher records where the last '#' was typed, filters the hashtag adapter by
 * the text from there, and a picked tag rewrites the box from that index. The switches only set
 * fields and send nothing. The post button gathers the description, the link and the five flags
 * into one request, and on success the app moves to the main menu.
 */
package com.galrerix.uvgo.Video_Recording;

import android.content.Intent;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post_TikTok_Video_A extends AppCompatActivity {

    ImageView video_thumbnail;
    EditText description_edit;
    TextView postbtn;
    /**
     * Filled from the "tiktokurl" extra and sent to the server as urloftiktok.
     */
    String video_path;
    /**
     * Filled from the "thumburl" extra; used only to show the thumbnail.
     */
    String thumburl;
    FrameLayout listtaglayout;
    ImageView imaghashtagclose;
    HashTag_Adapter adapter;
    ArrayList<Hashtag_Get_Set> datalist;
    RecyclerView recyclerView;
    /**
     * Non-zero while a tag is being typed after a '#'; a typed space resets it to 0.
     */
    int hashTagIsComing = 0;
    /**
     * Index of the last '#' typed; both the tag query and a picked tag cut the description at this
     * point.
     */
    int hashTagStart = 0;

    /**
     * All five flags start false and change only through the switches, so a switch that is never
     * touched is posted as 0.
     */
    boolean isPrivate = false;
    boolean isLike = false;
    boolean isComment = false;
    boolean isDownload = false;
    boolean isShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);


        datalist = new ArrayList<>();

        video_path = getIntent().getStringExtra("tiktokurl");
        thumburl = getIntent().getStringExtra("thumburl");

        video_thumbnail = findViewById(R.id.video_thumbnail);
        description_edit = findViewById(R.id.description_edit);
        postbtn = findViewById(R.id.post_btn);

        imaghashtagclose = findViewById(R.id.imaghashtagclose);
        listtaglayout = findViewById(R.id.listtaglayout);

        recyclerView = findViewById(R.id.recylerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        try {
            Glide.with(Post_TikTok_Video_A.this)
                    .load(thumburl)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .into(video_thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Shares datalist with Parse_data, which refills it when the tag reply arrives.
        adapter = new HashTag_Adapter(this, datalist, new HashTag_Adapter.OnItemClickListener() {
            @Override
            public void onItemTitleClick(String title, int position) {
                // Picking a tag keeps the text before the last '#' and appends a space and the
                // picked title. For example, "Hi #ca" with the '#' at index 3 becomes "Hi " + " "
                // + title.
                String text = description_edit.getText().toString();
                // If text was deleted after the '#' was recorded, for example hashTagStart 8 with
                // only 5 characters left, the cut falls at 5 instead of throwing.
                text = text.substring(0, Math.min(hashTagStart, text.length()));
                text += " " + title;
                description_edit.setText(text);
                // Moves the cursor to the end so typing continues after the tag.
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
                    // Reads the first inserted character at start. A deletion at the end leaves
                    // start equal to the length, so subSequence throws and word is set to empty.
                    CharSequence c = s.subSequence(start, start + 1);
                    word = Character.toString(c.charAt(0));
                    L.i("CHARACTER OF NEW WORD: " + word);
                } catch (Exception e) {
                    word = "";
                }
                if (word.equals("#")) {

                    // Example: typing '#' after "Look " gives start 5, so hashTagStart becomes 5
                    // and the first query is "#".
                    hashTagStart = start;

                    listtaglayout.setVisibility(View.VISIBLE);
                    String query = s.toString().substring(start);
                    L.e("query::" + query);
                    if (adapter != null) {
                        adapter.getFilter().filter(query);

                    }
                    // With the counter now non-zero, the block below runs for this keystroke as
                    // well and filters again with the same query.
                    hashTagIsComing++;
                }
                // A space closes the tag: the counter resets and the list hides until the next
                // '#'.
                if (word.equals(" ")) {
                    hashTagIsComing = 0;
                    listtaglayout.setVisibility(View.GONE);
                }

                // While a tag is open, each change filters with the text from hashTagStart onward;
                // for example, "Look #da" gives the query "#da".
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



        // The switches only record their state in fields, which are read when the post button is
        // pressed.
        SwitchCompat private_video = findViewById(R.id.private_video);
        private_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                AppDelegate.sharedPreferences.edit();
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

                Call_Api_For_uploadTikTokVideo();
            }
        });
        Call_Api_For_get_hashtags();
    }


    private void Call_Api_For_uploadTikTokVideo() {
        // Disabled and dimmed while the request runs, then re-enabled in both callbacks, so a
        // second tap cannot send a second upload meanwhile.
        postbtn.setEnabled(false);
        postbtn.setAlpha(0.5f);

        JSONObject parameters = new JSONObject();
        try {
            String description = description_edit.getText().toString();
            // fb_id falls back to "0" when no user id is stored.
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("urloftiktok", video_path);
            parameters.put("description", description);
            // Each flag goes as an int, 1 or 0; for example, with only the private switch on,
            // isPrivate is 1 and the other four are 0.
            parameters.put("isPrivate", isPrivate ? 1 :0);
            parameters.put("isLike", isLike ? 1 :0);
            parameters.put("isComment", isComment ? 1 :0);
            parameters.put("isDownload", isDownload ? 1 :0);
            parameters.put("isShare", isShare ? 1 :0);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiRequest.Call_Api(this, Variables.downloadfromtiktok,parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                postbtn.setEnabled(true);
                postbtn.setAlpha(1f);


                Parse_Tiko_responce(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                postbtn.setEnabled(true);
                postbtn.setAlpha(1f);
                Toast.makeText(Post_TikTok_Video_A.this, data, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Code 200 opens the main menu, and finishAffinity closes this activity and those below it in
     * the task, so back does not return here. Code 203 shows a fixed failure text, any other code
     * shows the server's msg, and an unparsable reply only prints a stack trace.
     */
    public void Parse_Tiko_responce(String responce){

        try {
            JSONObject object = new JSONObject(responce);
            String code = object.optString("code");
            if (code.equals("200")) {
                startActivity(new Intent(Post_TikTok_Video_A.this, MainMenuActivity.class));
                finishAffinity();
            } else if (code.equals("203")) {
                Toast.makeText(this, "Uploading Failed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Post_TikTok_Video_A.this, ""+object.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the tag list once on create for the stored user id, or "0"; the reply goes to
     * Parse_data.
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
                Toast.makeText(Post_TikTok_Video_A.this, data, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Clears the list before parsing, so each reply replaces earlier tags. On code 200 the
     * section_name of each object in msg becomes a title. Code 203 is silent, and other codes show
     * msg.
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
                    Toast.makeText(Post_TikTok_Video_A.this, ""+object.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // finish follows super, and the slide animations replace the default exit transition.
        super.onBackPressed();
        Post_TikTok_Video_A.this.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
