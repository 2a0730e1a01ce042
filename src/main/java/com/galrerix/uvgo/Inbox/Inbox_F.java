/*
 * Lists the signed-in user's conversations through Inbox_Page_F. That class posts the user's id to
 * Variables.chatList and turns each row of msg into an Inbox_Get_Set through Parse_item.
 * Inbox_Adapter shows each item, and a tap hands the item to OpenChat. OpenChat opens Chat_F over
 * the whole tab screen with the other user's id, name and picture as arguments.
 */
package com.galrerix.uvgo.Inbox;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Chat.Chat_F;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Chat tab of the inbox: the signed-in user's conversations from chatList. A row opens Chat_F with
 * that user. Loaded each time the tab becomes visible and on pull-to-refresh.
 */
public class Inbox_F extends Inbox_Page_F<Inbox_Get_Set> {

    public Inbox_F() {
    }

    @Override
    protected int Get_layout() {
        return R.layout.fragment_inbox;
    }

    @Override
    protected String Get_url() {
        return Variables.chatList;
    }

    @Override
    protected RecyclerView.Adapter Make_adapter(ArrayList<Inbox_Get_Set> datalist) {
        return new Inbox_Adapter(getActivity(), datalist, new Inbox_Adapter.OnItemClickListener<Inbox_Get_Set>() {
            @Override
            public void onItemClick(View view, int position, Inbox_Get_Set item) {
                OpenChat(item);
            }
        });
    }

    @Override
    protected Inbox_Get_Set Parse_item(JSONObject object) {
        Inbox_Get_Set item = new Inbox_Get_Set();
        item.fb_id = object.optString("fb_id");
        item.first_name = object.optString("first_name");
        item.last_name = object.optString("last_name");
        item.profile_pic = object.optString("profile_pic");
        item.last_message = object.optString("last_message");
        item.created = object.optString("created");
        return item;
    }

    /**
     * Opens the conversation above the main menu, with Back returning here.
     */
    private void OpenChat(Inbox_Get_Set item) {
        Chat_F chat_f = new Chat_F();
        Bundle args = new Bundle();
        // Chat_F gets the other party under the argument keys user_id, user_name and user_pic, so
        // these keys and the ones Chat_F reads must stay the same.
        args.putString("user_id", item.fb_id);
        args.putString("user_name", item.first_name + " " + item.last_name);
        args.putString("user_pic", item.profile_pic);
        chat_f.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The first two animations slide the chat in from the right; the last two run when Back
        // pops it off the stack.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        transaction.addToBackStack(null);
        // Replacing the activity-level MainMenuFragment container hides the whole tab screen, not
        // only this page; addToBackStack above is what lets Back bring it back.
        transaction.replace(R.id.MainMenuFragment, chat_f).commit();
    }
}
