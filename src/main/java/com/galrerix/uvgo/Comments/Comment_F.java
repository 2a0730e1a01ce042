/*
 * Lists a video's comments and lets the signed-in user add one. onCreateView reads the video id,
 * shows the count handed to the constructor, builds Comments_Adapter over data_list and requests
 * the comments, which Parse_comments puts in the list. Sending goes through
 * Functions.Call_Api_For_Send_Comment, whose ArrayData callback appends the new rows, raises
 * comment_count by one and reports the new total to fragment_data_send. The title shows
 * comment_count, which is not recounted from the loaded rows, so the two can differ.
 */
package com.galrerix.uvgo.Comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Accounts.Login_A;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.API_CallBack;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Fragment_Data_Send;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one video (argument "video_id"; "user_id", the owner, is not needed here), from
 * showVideoComments, oldest first. A signed-in user adds one through postComment; the new total
 * goes back to the opening screen through Fragment_Data_Send as decimal text.
 */
public class Comment_F extends RootFragment {

    View view;
    Context context;
    RecyclerView recyclerView;
    Comments_Adapter adapter;
    ArrayList<Comment_Get_Set> data_list;
    TextView title_txt, no_data_txt, send_btn;
    EditText message_edit;
    ProgressBar progress_bar;
    String video_id;

    /**
     * Starts at the count passed by the opening screen. The no-argument constructor leaves it at
     * 0, so the title reads "0 comments" until a comment is sent.
     */
    int comment_count = 0;
    Fragment_Data_Send fragment_data_send;

    public Comment_F() {
    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, so the count and
     * the listener given here are lost at that point.
     */
    public Comment_F(int count, Fragment_Data_Send fragment_data_send) {
        this.comment_count = count;
        this.fragment_data_send = fragment_data_send;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment, container, false);
        context = getContext();

        // video_id stays null without arguments; JSONObject.put then drops the key from both
        // requests.
        Bundle bundle = getArguments();
        if (bundle != null) {
            video_id = bundle.getString("video_id");
        }

        title_txt = view.findViewById(R.id.cm_title);
        no_data_txt = view.findViewById(R.id.cm_no_data);
        progress_bar = view.findViewById(R.id.cm_progress);
        message_edit = view.findViewById(R.id.cm_message_edit);
        send_btn = view.findViewById(R.id.cm_send_btn);
        Show_count();

        view.findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        recyclerView = view.findViewById(R.id.cm_recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        data_list = new ArrayList<>();
        adapter = new Comments_Adapter(context, data_list);
        recyclerView.setAdapter(adapter);

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored sign-in, the tap opens Login_A instead of sending, and the
                // typed text stays in the field.
                if (!AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                    startActivity(new Intent(getActivity(), Login_A.class));
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                    return;
                }
                // The untrimmed text is sent; only a comment that is entirely blank is refused.
                String message = message_edit.getText().toString();
                if (TextUtils.isEmpty(message.trim())) {
                    Toast.makeText(context, "Please write a comment", Toast.LENGTH_SHORT).show();
                    return;
                }
                Send_Comment(message);
            }
        });

        Call_Api_For_get_Comments();
        return view;
    }

    private void Show_count() {
        // For example, comment_count 1 gives "1 comments", because the word is not made singular.
        title_txt.setText(comment_count + " comments");
    }

    private void Call_Api_For_get_Comments() {
        JSONObject parameters = new JSONObject();
        try {
            // Falls back to "0" when no user id is stored.
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("video_id", video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progress_bar.setVisibility(View.VISIBLE);
        ApiRequest.Call_Api(getActivity(), Variables.showVideoComments, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                progress_bar.setVisibility(View.GONE);
                Parse_comments(resp);
            }

            @Override
            public void ResponceFailes(String error) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200" fills the list, "203" means no comments, any other code toasts msg.
     */
    public void Parse_comments(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            String code = jsonObject.optString("code");
            // Clearing before refilling keeps a reload from duplicating rows. An empty msg array
            // shows the no-data text.
            if (code.equals("200")) {
                JSONArray msgArray = jsonObject.getJSONArray("msg");
                data_list.clear();
                for (int i = 0; i < msgArray.length(); i++) {
                    data_list.add(Parse_comment(msgArray.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                no_data_txt.setVisibility(data_list.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (code.equals("203")) {
                no_data_txt.setVisibility(data_list.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The names and picture stay null when there is no user_info object; the adapter then keeps
     * the placeholder picture.
     */
    private Comment_Get_Set Parse_comment(JSONObject object) {
        Comment_Get_Set item = new Comment_Get_Set();
        item.id = object.optString("id");
        item.fb_id = object.optString("fb_id");
        item.video_id = object.optString("video_id");
        item.comments = object.optString("comments");
        item.created = object.optString("created");
        JSONObject user_info = object.optJSONObject("user_info");
        if (user_info != null) {
            item.first_name = user_info.optString("first_name");
            item.last_name = user_info.optString("last_name");
            item.profile_pic = user_info.optString("profile_pic");
        }
        return item;
    }

    /**
     * The new comment rows come back through ArrayData; the list, the count and the opening
     * screen are updated then.
     */
    private void Send_Comment(String message) {
        // The button stays disabled until ArrayData or OnFail runs, which blocks a double send.
        send_btn.setEnabled(false);
        Functions.Call_Api_For_Send_Comment(getActivity(), video_id, message, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList arrayList) {
                send_btn.setEnabled(true);
                message_edit.setText(null);
                // The list is raw, so entries that are not JSONObject are skipped instead of
                // failing the cast.
                for (Object object : arrayList) {
                    if (object instanceof JSONObject) {
                        data_list.add(Parse_comment((JSONObject) object));
                    }
                }
                adapter.notifyDataSetChanged();
                no_data_txt.setVisibility(View.GONE);
                recyclerView.scrollToPosition(data_list.size() - 1);

                // The count rises by one for each successful send, however many rows came back.
                // For example, if the opener passed 4, the title becomes "5 comments" and the
                // listener receives "5".
                comment_count++;
                Show_count();
                if (fragment_data_send != null) {
                    fragment_data_send.onDataSent(String.valueOf(comment_count));
                }
            }

            // Left empty; the list and the count change only in ArrayData.
            @Override
            public void OnSuccess(String responce) {

            }

            @Override
            public void OnFail(String responce) {
                // The typed comment is kept, so the user can try again.
                send_btn.setEnabled(true);
                Toast.makeText(context, responce, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
