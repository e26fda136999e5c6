/*
 * Binds conversation rows for a RecyclerView and reports every user action to ConversationEvents
 * by list position. getItemViewType reads each item's view type, onCreateViewHolder inflates the
 * matching layout, and the holder looks up only that layout's views, leaving the rest null.
 * Conversation rows use ViewBinderHelper, keyed by conversation id, to keep swipe state across
 * recycling, with one open row allowed at a time; search rows forward each edit to onSearch. Fonts
 * are loaded once in the constructor and shared by all holders.
 */
package com.brivoza.applemessage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.events.ConversationEvents;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.swipereveallayout.SwipeRevealLayout;
import com.brivoza.applemessage.swipereveallayout.ViewBinderHelper;

import java.util.List;

/**
 * Conversation list with three row kinds, chosen by SMSConversation.getViewType(). CONVERSATION is
 * a swipeable conversation row, AD_VIEW is an ad container, and any other value is the search box.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.MyViewHolder> {

    private Context context;
    private List<SMSConversation> conversations;
    /**
     * Remembers swipe state per conversation id; the constructor sets it to allow one open row at
     * a time.
     */
    public final ViewBinderHelper binderHelper= new ViewBinderHelper();
    private ConversationEvents ce;

    //fonts
    private Typeface fontRegular, fontLight, fontMedium;

    public ConversationAdapter(Context context,ConversationEvents ce,List<SMSConversation> conversations) {
        this.context= context;
        // The list is held by reference, not copied, so the caller must notify after changing it.
        this.conversations= conversations;
        this.fontRegular= Values.getFontRegular(context);
        this.fontLight= Values.getFontLight(context);
        this.fontMedium= Values.getFontMedium(context);
        this.ce= ce;

        binderHelper.setOpenOnlyOne(true);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        SwipeRevealLayout swipe_layout;
        LinearLayout msgLayout;
        FrameLayout content_layout;
        RelativeLayout msg_thread_back;
        LinearLayout adParent;
        ImageView ivIndicator;
        TextView tvDelete,tvCall,tvName,tvTime,tvMsg;
        EditText etSearch;
        /**
         * Kept so the next bind of this holder can remove the watcher it added.
         */
        TextWatcher searchWatcher;

        /**
         * Only the views of the given type are looked up; fields of another row kind stay null and
         * must not be read for this holder.
         */
        public MyViewHolder(View view,int viewType) {
            super(view);

            if(viewType==SMSConversation.CONVERSATION) {
                content_layout= view.findViewById(R.id.content_layout);
                msgLayout= view.findViewById(R.id.msgLayout);
                swipe_layout= view.findViewById(R.id.swipe_layout);
                msg_thread_back= view.findViewById(R.id.msg_thread_back);
                ivIndicator= view.findViewById(R.id.ivIndicator);
                tvDelete= view.findViewById(R.id.tvDelete);
                tvCall= view.findViewById(R.id.tvCall);
                tvName= view.findViewById(R.id.tvName);
                tvTime= view.findViewById(R.id.tvDateTitle);
                tvMsg= view.findViewById(R.id.tvMsg);

                tvDelete.setTypeface(fontRegular);
                tvCall.setTypeface(fontRegular);
                tvName.setTypeface(fontMedium);
                tvMsg.setTypeface(fontLight);
                tvTime.setTypeface(fontLight);
            }else if(viewType==SMSConversation.AD_VIEW) {

                adParent= view.findViewById(R.id.adParent);

            }else{

                etSearch= view.findViewById(R.id.etSearch);
                etSearch.setTypeface(fontRegular);
                // The search box starts unfocused with its cursor hidden.
                etSearch.clearFocus();
                etSearch.setCursorVisible(false);

            }

        }


    }

    @Override
    public ConversationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=null;

        if(viewType==SMSConversation.CONVERSATION) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, parent, false);
        }else if(viewType==SMSConversation.AD_VIEW) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_view_item, parent, false);
        }else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search, parent, false);
        }

        return new ConversationAdapter.MyViewHolder(itemView,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        SMSConversation conversation= conversations.get(position);
        return conversation.getViewType();
    }


    @Override
    public void onBindViewHolder(ConversationAdapter.MyViewHolder holder, int position) {
        SMSConversation conversation= conversations.get(position);

        if(conversation.getViewType()==SMSConversation.CONVERSATION) {

            // A read state of 0 shows the unread dot; any other value hides it but keeps its
            // space, since INVISIBLE views are still laid out.
            if(conversation.getReadState()==0) {
                holder.ivIndicator.setVisibility(View.VISIBLE);
            }else {
                holder.ivIndicator.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(conversation.getContactName());
            holder.tvMsg.setText(conversation.getMsg());

            holder.tvTime.setText(conversation.getFormatTime());

            // This listener and the click listeners below capture the position at bind time, and a
            // new set replaces the old one on each bind.
            holder.swipe_layout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
                @Override
                public void onClosed(SwipeRevealLayout view) {
                    super.onClosed(view);
                    ce.onConversationClosed(position);
                }

                @Override
                public void onOpened(SwipeRevealLayout view) {
                    super.onOpened(view);
                    ce.onConversationOpened(position);
                }
            });

            holder.tvDelete.setOnClickListener(v -> {
                ce.onDelete(position);
            });
            holder.tvCall.setOnClickListener(v -> {
                ce.onCall(position);
            });
            holder.content_layout.setOnClickListener(v -> {
                ce.onMessageClicked(position);
            });

            // Binding by id gives a recycled swipe layout the state stored for this conversation
            // rather than that of the row it last showed.
            binderHelper.bind(holder.swipe_layout, conversation.getId());
        }else if(conversation.getViewType()!=SMSConversation.AD_VIEW) {

            // The watcher of an earlier bind is removed, so each edit searches once.
            holder.etSearch.removeTextChangedListener(holder.searchWatcher);
            holder.etSearch.addTextChangedListener(holder.searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    System.out.printf("aslj lkxjvclkzxjcvlk jzxcvl");
                    // Each edit sends the full current text to onSearch.
                    ce.onSearch(editable.toString());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count covers search and ad rows as well as conversations.
        return conversations.size();
    }

}
