/*
 * Binds a list that mixes conversation rows with a search-box row, choosing each item's layout
 * from its view type. Conversation rows show the name, message, time and an unread icon. They
 * forward swipe open and close, delete taps and row taps to ConversationEvents with the adapter
 * position, and register their swipe layout with binderHelper under the conversation id. The
 * search row forwards every text change to onSearch. Each holder looks up only the views of its
 * own type.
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
 * Conversation list adapter. Items with view type CONVERSATION are swipeable conversation rows. Any
 * other view type renders the search box row.
 */
public class MessageConversationAdapter extends RecyclerView.Adapter<MessageConversationAdapter.MyViewHolder> {

    private Context context;
    private List<SMSConversation> conversations;
    /**
     * fontBold is loaded from Values.getFontMedium, not from a bold font.
     */
    private Typeface fontBold, fontRegular, fontLite;
    private ConversationEvents ce;
    /**
     * Set to setOpenOnlyOne(true) in the constructor, before any row binds.
     */
    public final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMsg, tvTime, tvName, tvDelete;
        ImageView ivIndicator;
        RelativeLayout msg_thread_back;
        LinearLayout msgLayout;
        SwipeRevealLayout swipe_layout;
        EditText etSearch;
        /**
         * Kept on the holder so the next bind can remove it. Without this, a reused search row
         * would collect watchers and call onSearch several times for each keystroke.
         */
        TextWatcher searchWatcher;

        public MyViewHolder(View view, int viewType) {
            super(view);
            // Non-conversation holders get only etSearch, and conversation holders never get it.
            if(viewType==SMSConversation.CONVERSATION)
            {
                msgLayout = view.findViewById(R.id.msgLayout);
                swipe_layout = view.findViewById(R.id.swipe_layout);
                msg_thread_back = view.findViewById(R.id.msg_thread_back);
                ivIndicator = view.findViewById(R.id.ivIndicator);
                tvDelete = view.findViewById(R.id.tvDelete);
                tvName = view.findViewById(R.id.tvName);
                tvTime =  view.findViewById(R.id.tvDateTitle);
                tvMsg = view.findViewById(R.id.tvMsg);
                tvName.setTypeface(fontBold);
                tvDelete.setTypeface(fontRegular);
                tvMsg.setTypeface(fontLite);
                tvTime.setTypeface(fontLite);
            }
            else {
                etSearch = view.findViewById(R.id.etSearch);
                etSearch.setTypeface(fontLite);
            }

        }
    }

    public MessageConversationAdapter(Context context, ConversationEvents ce, List<SMSConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
        fontLite = Values.getFontLight(context);
        fontBold = Values.getFontMedium(context);
        fontRegular = Values.getFontRegular(context);
        this.ce =ce;
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if(viewType==SMSConversation.CONVERSATION)
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.conversation_list_item, parent, false);
        }
        else
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_search, parent, false);
        }
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item rather than its index, so the search row can sit at any
        // position in the list.
        return conversations.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SMSConversation conversation = conversations.get(position);
        // CONVERSATION is a conversation row, anything else is the search row
        if(conversation.getViewType()==SMSConversation.CONVERSATION) {
            // A read state of 0 shows the unread icon. INVISIBLE keeps its space so the text
            // columns line up.
            if(conversation.getReadState()==0)
            {
                holder.ivIndicator.setVisibility(View.VISIBLE);
            }else {
                holder.ivIndicator.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(conversation.getContactName());
            holder.tvMsg.setText(conversation.getMsg());
            holder.tvTime.setText(conversation.getFormatTime());

            // All row listeners are replaced on each bind and capture this bind's position. A
            // holder moved by insertions reports its old position until it is bound again.
            holder.swipe_layout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    super.onOpened(view);
                    ce.onConversationOpened(position);
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {
                    super.onClosed(view);
                    ce.onConversationClosed(position);
                }
            });

            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ce.onDelete(position);
                }
            });

            // A tap on the whole swipe layout opens the conversation, while a tap on tvDelete only
            // deletes.
            holder.swipe_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ce.onMessageClicked(position);
                }
            });

            // Registers the swipe layout under the conversation id after the listeners are in
            // place.
            binderHelper.bind(holder.swipe_layout, conversation.getId());
        }
        else {
            // Every text change sends the full current query to onSearch, including an empty
            // string when the box is cleared. The watcher of an earlier bind is removed first.
            holder.etSearch.removeTextChangedListener(holder.searchWatcher);
            // Assigning inside the call stores the new watcher, which is the one the next bind
            // removes.
            holder.etSearch.addTextChangedListener(holder.searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    System.out.printf("aslj lkxjvclkzxjcvlk jzxcvl");
                    // editable holds the whole field, so onSearch always receives the full query,
                    // never just the change.
                    ce.onSearch(editable.toString());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Includes the search row if the caller put one in the list.
        return conversations.size();
    }
}
