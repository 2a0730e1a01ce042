/*
 * Shows the message thread between the signed-in user and one other user and sends new messages.
 * onCreateView reads the other user from the arguments and the signed-in id from the shared
 * preferences, builds Chat_Adapter over datalist, then requests the thread. Parse_chat rebuilds
 * datalist from that reply, and each successful send appends the server's copy of the new message
 * to the same list. The adapter receives my_id at construction, so my_id must be read before the
 * adapter is built.
 */
package com.galrerix.uvgo.Chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation with one user (arguments "user_id", "user_name", "user_pic", any may be null). The
 * messages come from getChat and new ones go out through sendMessage; the server keeps them all.
 * Shown over the main menu, so its background is opaque and swallows taps.
 */
public class Chat_F extends RootFragment {

    View view;
    Context context;
    RecyclerView recyclerView;
    Chat_Adapter adapter;
    ArrayList<Chat_Get_Set> datalist;
    ProgressBar progress_bar;
    EditText message_edit;
    TextView send_btn;
    /**
     * The other_* fields stay null when no argument bundle is given. JSONObject.put with a null
     * value drops the key, so other_fb_id or receiver_id is then left out of the request.
     */
    String my_id, other_id, other_name, other_pic;

    public Chat_F() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        context = getContext();

        Bundle args = getArguments();
        if (args != null) {
            other_id = args.getString("user_id");
            other_name = args.getString("user_name");
            other_pic = args.getString("user_pic");
        }
        // Falls back to "0" when no user id is stored. The requests then go out with fb_id "0",
        // and only messages whose sender_id is "0" count as mine.
        my_id = AppDelegate.sharedPreferences.getString(Variables.u_id, "0");

        TextView username = view.findViewById(R.id.username);
        username.setText(other_name == null ? "" : other_name);

        ImageView user_image = view.findViewById(R.id.user_image);
        // Picasso rejects an empty path; null just leaves the placeholder.
        Picasso.with(context).load(TextUtils.isEmpty(other_pic) ? null : other_pic)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(user_image);

        view.findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        progress_bar = view.findViewById(R.id.progress_bar);
        message_edit = view.findViewById(R.id.message_edit);
        send_btn = view.findViewById(R.id.send_btn);

        datalist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recylerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // New messages arrive at the bottom, so the list is kept scrolled to its end.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Chat_Adapter(getActivity(), datalist, my_id);
        recyclerView.setAdapter(adapter);

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The untrimmed text is sent, so leading and trailing spaces reach the server;
                // only input that is entirely blank is refused.
                String text = message_edit.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    Toast.makeText(getActivity(), "Please write a message", Toast.LENGTH_SHORT).show();
                    return;
                }
                Call_Api_For_Send_Message(text);
            }
        });

        // Runs each time the view is created, so coming back to this screen reloads the whole
        // thread.
        Call_Api_For_get_Chat();
        return view;
    }

    private void Call_Api_For_get_Chat() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", my_id);
            parameters.put("other_fb_id", other_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The bar is hidden in both callbacks, so a reply of either kind ends the loading state.
        progress_bar.setVisibility(View.VISIBLE);
        ApiRequest.Call_Api(getActivity(), Variables.getChat, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                progress_bar.setVisibility(View.GONE);
                Parse_chat(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200" replaces the list with msg (oldest first), "203" means no messages yet, any other code
     * toasts msg.
     */
    public void Parse_chat(String responce) {
        try {
            JSONObject response = new JSONObject(responce);
            String code = response.optString("code");
            // Clearing before refilling makes a repeated load replace the rows instead of
            // duplicating them. For example, three messages fill positions 0 to 2 and the view
            // scrolls to 2.
            if (code.equals("200")) {
                JSONArray msgArray = response.getJSONArray("msg");
                datalist.clear();
                for (int i = 0; i < msgArray.length(); i++) {
                    datalist.add(Parse_message(msgArray.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                // With an empty array the size minus one would be -1, so the scroll is skipped.
                if (!datalist.isEmpty()) {
                    recyclerView.scrollToPosition(datalist.size() - 1);
                }
            } else if (code.equals("203")) {
                datalist.clear();
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * optString returns "" for a missing key, so a message without a field shows that field blank
     * instead of stopping the parse.
     */
    private Chat_Get_Set Parse_message(JSONObject object) {
        Chat_Get_Set item = new Chat_Get_Set();
        item.id = object.optString("id");
        item.sender_id = object.optString("sender_id");
        item.receiver_id = object.optString("receiver_id");
        item.text = object.optString("text");
        item.created = object.optString("created");
        return item;
    }

    /**
     * The send button stays disabled until the server answers. On "200" the new message from the
     * reply is appended and the field cleared; otherwise msg is toasted and the text kept.
     */
    private void Call_Api_For_Send_Message(String text) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", my_id);
            parameters.put("receiver_id", other_id);
            parameters.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Disabling the button stops a second tap from sending the same text again while the first
        // request is pending; both callbacks enable it again.
        send_btn.setEnabled(false);
        ApiRequest.Call_Api(getActivity(), Variables.sendMessage, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                send_btn.setEnabled(true);
                try {
                    JSONObject response = new JSONObject(resp);
                    // Each element of msg becomes one row appended at the end without clearing the
                    // list, and the view then scrolls to the last row.
                    if (response.optString("code").equals("200")) {
                        JSONArray msgArray = response.getJSONArray("msg");
                        for (int i = 0; i < msgArray.length(); i++) {
                            datalist.add(Parse_message(msgArray.optJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(datalist.size() - 1);
                        message_edit.setText("");
                    } else {
                        Toast.makeText(context, "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void ResponceFailes(String data) {
                // The text stays in the field, so the user can tap send again.
                send_btn.setEnabled(true);
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
