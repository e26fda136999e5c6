/*
 * Renders the conversation list for an AdapterView by reading the caller's SMSConversation list
 * directly on every call, so changes to that list show up once the view refreshes. getView
 * inflates a row or reuses a recycled one through a ViewHolder kept in the view's tag, then
 * ViewHolder.populate fills in the text, the unread and selection icons and the swipe and delete
 * handlers. Those handlers report the row position to a ConversationEvents callback held in a
 * static field, so every instance shares whichever callback was passed to the most recent
 * constructor. Each row's swipe layout is registered with binderHelper under its conversation id.
 */
package com.brivoza.applemessage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.events.ConversationEvents;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.swipereveallayout.SwipeRevealLayout;
import com.brivoza.applemessage.swipereveallayout.ViewBinderHelper;

import java.util.List;

public class ConversationBaseAdapter extends BaseAdapter {

    private Context context;
    private List<SMSConversation> conversations;
    private Typeface fontRegular, fontMedium;
    private LayoutInflater mInflater;
    /**
     * Public so the owning screen can reach the helper. The constructor sets it to
     * setOpenOnlyOne(true) before any row is bound.
     */
    public final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Static, so it is shared by all instances: building a second adapter redirects the callbacks
     * of rows in the first one as well.
     */
    private static ConversationEvents events;

    public ConversationBaseAdapter(Context context, ConversationEvents events, List<SMSConversation> conversations) {
        this.context = context;
        ConversationBaseAdapter.events = events;
        this.conversations = conversations;
        fontMedium = Values.getFontMedium(context);
        fontRegular = Values.getFontRegular(context);
        binderHelper.setOpenOnlyOne(true);
        mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the conversation id, so an item's id changes when items
        // above it are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        SMSConversation conversation = conversations.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_ attributes are not resolved
            // against the list.
            view = mInflater.inflate(R.layout.conversation_list_item, null);
            holder.swipe_layout = view.findViewById(R.id.swipe_layout);
            holder.msg_thread_back = view.findViewById(R.id.msg_thread_back);
            holder.ivIndicator = view.findViewById(R.id.ivIndicator);
            holder.ivSelection = view.findViewById(R.id.ivSelection);
            holder.tvDelete = view.findViewById(R.id.tvDelete);
            holder.tvName = view.findViewById(R.id.tvName);
            holder.tvTime =  view.findViewById(R.id.tvDateTitle);
            holder.tvMsg = view.findViewById(R.id.tvMsg);
            // Typefaces are set only when a row is first inflated, because recycled rows keep
            // them.
            holder.tvName.setTypeface(fontMedium);
            holder.tvDelete.setTypeface(fontRegular);
            holder.tvMsg.setTypeface(fontRegular);
            holder.tvTime.setTypeface(fontRegular);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Runs for both new and recycled rows, so populate must reset every piece of row state it
        // touches or old values leak into the reused row.
        holder.populate(position, conversation);
        return view;
    }

    private class ViewHolder {
        SwipeRevealLayout swipe_layout;
        RelativeLayout msg_thread_back;
        TextView tvName, tvMsg, tvTime, tvDelete;
        ImageView ivIndicator, ivSelection;
        EditText etSearch;

        void populate(int position, SMSConversation conversation) {
            binderHelper.bind(this.swipe_layout, conversation.getId());
            // A read state of 0 shows the indicator. INVISIBLE keeps the icon's space so the row
            // text stays aligned, while ivSelection uses GONE and gives its space up.
            if (conversation.getReadState() == 0) {
                ivIndicator.setVisibility(View.VISIBLE);
            } else {
                ivIndicator.setVisibility(View.INVISIBLE);
            }
            if (conversation.isEditing()) {
                ivSelection.setVisibility(View.VISIBLE);
            } else {
                ivSelection.setVisibility(View.GONE);
            }
            tvName.setText(conversation.getContactName());
            tvMsg.setText(conversation.getMsg());
            tvTime.setText(conversation.getFormatTime());

            // The listeners are replaced on every bind and capture this bind's position, which is
            // what onConversationOpened, onConversationClosed and onDelete receive.
            swipe_layout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    super.onOpened(view);
                    events.onConversationOpened(position);
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {
                    super.onClosed(view);
                    events.onConversationClosed(position);
                }
            });

            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    events.onDelete(position);
                }
            });

        }
    }

}
