/*
 * Shows a list of SMS conversations in a RecyclerView, one swipeable row per conversation, and
 * passes row taps and the call and delete actions to a Listener. onBindViewHolder hands each
 * conversation to ItemHolder.setData, which fills in the name, last message, time and unread dot.
 * Names come from a cache in MyApp keyed by thread id. On a miss the address is shown, and a
 * background thread looks the name up, stores it in the cache and posts it back through mHandler.
 * setListener creates that Handler, so it has to run before any row whose name is not cached is
 * bound.
 */
package com.brivoza.applemessage.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.app.MyApp;
import com.brivoza.applemessage.control.ContactControl;
import com.brivoza.applemessage.modal.SMSConversation;
import com.brivoza.applemessage.modal.Theme;
import com.brivoza.applemessage.ui.SwipeLayout;
import com.brivoza.applemessage.util.PrefsUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.ItemHolder> {

    /**
     * The caller's list is kept as given, not copied, so changes to it appear only after the
     * caller notifies the adapter.
     */
    private List<SMSConversation> smsCons;
    private ThreadAdapter.Listener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that calls setListener, and
     * contact names are delivered back on that thread.
     */
    private Handler mHandler;

    /**
     * This also creates mHandler, which setData's background lookup needs.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        mHandler = new Handler();
    }

    public ThreadAdapter(List<SMSConversation> smsCons) {
        this.smsCons = smsCons;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.thread_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
        // The listener is read at each bind. Rows bound before a later setListener keep the old
        // listener until they are bound again.
        itemHolder.setData(smsCons.get(i), listener);
    }

    @Override
    public int getItemCount() {
        return smsCons.size();
    }

    public interface Listener {
        void onSmsConClicked(SMSConversation smsConversation);
        void onDeleteClicked(SMSConversation smsConversation);
        void onCallClicked(SMSConversation smsConversation);
    }

    /**
     * This is an inner, non-static class so that lookups can post through the adapter's mHandler.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout dragItem;
        private CircleImageView profile_image;
        private TextView tvName;
        private TextView tvDateTitle;
        private TextView tvMsg;
        private TextView tvDel;
        private TextView tvCall;
        private ImageView ivIndicator;
        private ImageView ivNext;
        private LinearLayout layoutLine;
        private Context context;
        private SwipeLayout swipeLayout;
        private ConstraintLayout rightView;
        /**
         * Tracks which conversation this row currently shows. The background lookup compares
         * against it by reference, so a recycled row is not given another conversation's name.
         */
        private SMSConversation shownCon;
        /**
         * Colours are resolved once per holder, in the constructor.
         */
        int colBackground, colCon_msg_title, colCon_msg_txt, colBlack, colCon_line, colWhite, colDark_line_color;

        void setData(SMSConversation con, ThreadAdapter.Listener listener) {
            shownCon = con;
            // TextUtils.isEmpty is true for both null and "", so a missing entry and a cached
            // empty name both count as a miss.
            String contactName = MyApp.getInstance().getRecentContact(con.getConversation().getThread_id());
            if (!TextUtils.isEmpty(contactName)) {
                tvName.setText(contactName);
            } else {
                // The address stays as a placeholder until the lookup posts a name.
                tvName.setText(con.getAddress());
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // The contact lookup runs off the main thread. Its result is cached by
                        // thread id, so later binds skip the query. It is shown only if the row
                        // still holds this conversation.
                        final String name = ContactControl.getContactName(context, con.getAddress());
                        // The name is cached even if the row has moved on, so the next bind of
                        // this thread finds it. If the lookup gives an empty name, later binds
                        // query again.
                        MyApp.getInstance().putRecentContact(con.getConversation().getThread_id(), name);
                        mHandler.post(() -> {
                            // This runs on the Handler's thread after the lookup, by which time
                            // the row may have been rebound to another conversation.
                            if (shownCon == con) tvName.setText(name);
                        });
                    }
                };
                thread.start();
            }
            tvMsg.setText(con.getMsg());
            tvDateTitle.setText(con.getFormatTime());
            // A read state of 0 shows the unread dot and any other value hides it. INVISIBLE keeps
            // the dot's space, so the text does not shift.
            if (con.getReadState() == 0) {
                ivIndicator.setVisibility(View.VISIBLE);
            } else {
                ivIndicator.setVisibility(View.INVISIBLE);
            }

            // The click listeners are replaced on every bind, so each tap acts on the conversation
            // the row shows now. Taps are ignored while the listener is null.
            dragItem.setOnClickListener(view -> {
                if(listener!=null){
                    listener.onSmsConClicked(con);
                }
            });
            tvCall.setOnClickListener(view -> {
                if(listener!=null){
                    listener.onCallClicked(con);
                }
            });
            tvDel.setOnClickListener(view -> {
                if(listener!=null){
                    listener.onDeleteClicked(con);
                }
            });
        }

        ItemHolder(View view) {
            super(view);
            context = view.getContext();
            colBackground = ContextCompat.getColor(context, R.color.background);
            colCon_msg_title = ContextCompat.getColor(context, R.color.con_msg_title);
            colCon_msg_txt = ContextCompat.getColor(context, R.color.con_msg_txt);
            colBlack = ContextCompat.getColor(context, R.color.black);
            colCon_line = ContextCompat.getColor(context, R.color.con_line);
            colWhite = ContextCompat.getColor(context, R.color.white);
            colDark_line_color = ContextCompat.getColor(context, R.color.dark_line_color);
            swipeLayout = view.findViewById(R.id.swipe_layout);
            rightView = view.findViewById(R.id.right_view);
            dragItem = view.findViewById(R.id.drag_item);
            profile_image = view.findViewById(R.id.profile_image);
            tvName = view.findViewById(R.id.tvName);
            tvDateTitle = view.findViewById(R.id.tvDateTitle);
            tvMsg = view.findViewById(R.id.tvMsg);
            tvCall = view.findViewById(R.id.tvCall);
            tvDel = view.findViewById(R.id.tvDel);
            ivIndicator = view.findViewById(R.id.ivIndicator);
            ivNext = view.findViewById(R.id.ivNext);
            layoutLine = view.findViewById(R.id.layoutLine);

            // The theme is read only when a holder is created, so existing rows keep their colours
            // until they are recreated. Values other than light and dark leave the layout's
            // colours. The dark branch does not touch the date, message or arrow colours.
            int theme = PrefsUtil.getTheme();
            if (theme == Theme.THEME_LIGHT) {
                dragItem.setBackgroundColor(colBackground);
                tvName.setTextColor(colCon_msg_title);
                tvDateTitle.setTextColor(colCon_msg_txt);
                tvMsg.setTextColor(colCon_msg_txt);
                ivNext.setColorFilter(colCon_msg_txt);
                layoutLine.setBackgroundColor(colCon_line);
            } else if (theme == Theme.THEME_DARK) {
                dragItem.setBackgroundColor(colBlack);
                tvName.setTextColor(colWhite);
                layoutLine.setBackgroundColor(colDark_line_color);
            }
        }
    }
}
