/*
 * Hosts the search screen: a text field, a keyword history list, and four result tabs for users,
 * videos, sounds and hashtags. Typing shows the history panel and filters it by the current text.
 * Submitting through the keyboard action, the Search label or a history entry runs
 * callPagerNotify, which saves the keyword, hides the keyboard, switches to the results panel and
 * makes the pager rebuild its pages. The tab fragments get the query only by reading the static
 * search_edit field when they request results. History is stored through Method's database and
 * read back into itemList after each change.
 */
package com.galrerix.uvgo.Search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrerix.uvgo.Main_Menu.BaseActivity;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SoundLists.Item;
import com.galrerix.uvgo.SoundLists.ItemArrayAdapter;

import java.util.ArrayList;

public class Search_Main_A extends BaseActivity {

    private ViewPagerAdapter adapter;
    ViewPager pager;
    TabLayout searchtab;
     /**
      * Static so the result fragments can read the current query directly; it refers to the field
      * of the most recently created instance of this activity.
      */
     public static EditText search_edit;
     RelativeLayout searchresult,localserachhistory;
    TextView txtSearch,clearhistory;
    RecyclerView localseracrecylerview,recylerview;
    private ImageButton imgcross;
    Method method;
    ArrayList<Item> itemList = new ArrayList<>();
    ItemArrayAdapter itemArrayAdapter;

    public void hideSoftKeyboard(Activity activity, View view) {
        // Closes the soft keyboard for the window that the given view is attached to.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main_list);


        searchtab = findViewById(R.id.searchtab);
        search_edit=findViewById(R.id.search_edit);
        pager=findViewById(R.id.searchviewpager);
        searchresult=findViewById(R.id.searchresult);
        txtSearch=findViewById(R.id.txtSearch);
        clearhistory=findViewById(R.id.clearhistory);
        localserachhistory=findViewById(R.id.localserachhistory);
        recylerview=findViewById(R.id.recylerview);
        imgcross=findViewById(R.id.imgcross);
        method =new Method(this);

        adapter=new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // With four tabs, a limit of 4 keeps every page alive instead of destroying the off-screen
        // ones.
        pager.setOffscreenPageLimit(4);
        searchtab.setupWithViewPager(pager);

        localseracrecylerview = findViewById(R.id.localseracrecylerview);
        // History keywords are read into itemList before the adapter is built, so the history list
        // starts filled.
        method.getDb().getKeyword(itemList);
        itemArrayAdapter=new ItemArrayAdapter(R.layout.list_item,itemList, new ItemArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemTitleClick(String keyword) {
                // Setting the text fires the TextWatcher, which shows the history panel; the
                // callPagerNotify that follows switches to the results panel.
                search_edit.setText(keyword);
                callPagerNotify();
            }
        });
        localseracrecylerview.setLayoutManager(new LinearLayoutManager(Search_Main_A.this));
        localseracrecylerview.setItemAnimator(new DefaultItemAnimator());
        localseracrecylerview.setAdapter(itemArrayAdapter);

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
               // Any edit, including clearing with the cross button, returns to the history panel.
               // Results come back only through callPagerNotify.
               localserachhistory.setVisibility(View.VISIBLE);
               searchresult.setVisibility(View.GONE);

               // The label also sets what a tap does. Empty text makes it "Close", which finishes
               // the activity; any text makes it "Search", which submits the query.
               if(charSequence.length()==0){
                   imgcross.setVisibility(View.GONE);
                   txtSearch.setText("Close");

               }else {
                   txtSearch.setText("Search");
                   imgcross.setVisibility(View.VISIBLE);
               }

               String text=search_edit.getText().toString();

                if (itemArrayAdapter!=null){
                    // History rows are narrowed to those matching the current text.
                    itemArrayAdapter.getFilter().filter(text);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    L.e("");
                    localserachhistory.setVisibility(View.VISIBLE);
                    searchresult.setVisibility(View.GONE);
                }else {
                    L.e("");
                }
            }
        });

        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action submits. Other actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    callPagerNotify();

                    handled = true;
                }
                return handled;
            }
        });

        search_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // callPagerNotify turns focusability off so the keyboard does not reopen. Touching
                // the field turns it back on, and returning false lets the field still receive the
                // touch.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        clearhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored history and reads itemList back from the database before the
                // list is refreshed.
                method.getDb().delete_History();
                method.getDb().getKeyword(itemList);
                itemArrayAdapter.notifyDataSetChanged();
            }
        });


        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txtSearch.getText().equals("Search")){
                    callPagerNotify();
                }else {
                    finish();
                }
            }
        });

        imgcross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edit.setText("");
            }
        });
    }

    public void callPagerNotify(){
        // Empty text does nothing, so a blank query is never saved or searched.
        if (!TextUtils.isEmpty(search_edit.getText())) {
            search_edit.clearFocus();
            search_edit.setFocusable(false);
            search_edit.setFocusableInTouchMode(false);
            txtSearch.requestFocus();
            // Each submitted query is added to history before the list is reloaded, so it shows
            // there the next time the panel opens.
            method.getDb().addKeyword(search_edit.getText().toString());
            method.getDb().getKeyword(itemList);
            itemArrayAdapter.notifyDataSetChanged();
            hideSoftKeyboard(Search_Main_A.this, search_edit);
            // Combined with getItemPosition returning POSITION_NONE, this makes the pager treat
            // every page as changed and set it up again, so the tabs reload with the new text.
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(pager.getCurrentItem());
            localserachhistory.setVisibility(View.GONE);
            searchresult.setVisibility(View.VISIBLE);
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    // Positions 0 to 3 must match getCount and getPageTitle; any other position
                    // returns null.
                    return new User_SearchList_F();
                case 1:
                    return new Video_SearchList_F();
                case 2:
                    return new Sound_SearchList_F();
                case 3:
                    return new HashTag_SearchList_F();
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            return createdFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone is what lets notifyDataSetChanged rebuild the tabs
            // after a search.
            return POSITION_NONE;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Users";
                case 1:
                    return "Videos";
                case 2:
                    return "Sound";
                case 3:
                    return "HashTag";


                default:
                    return null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animation resources stop the default transition from playing when this screen
        // leaves the foreground.
        overridePendingTransition(0,0);
    }

}
