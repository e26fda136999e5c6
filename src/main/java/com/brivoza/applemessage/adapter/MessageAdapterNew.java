/*
 * Binds a message thread to a RecyclerView, using each SMS's type as its view type. Type 1
 * inflates the left bubble, type 2 the right bubble, and every other value the date layout.
 * MyViewHolder looks up views only for types 1, 2 and 3. onBindViewHolder sets the message text
 * and picks a bubble background from the previous item's type, and for type 3 it fills the date
 * and time text. Long presses on bubbles go to MessageEvents with the position.
 */
package com.brivoza.applemessage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.common.Values;
import com.brivoza.applemessage.events.MessageEvents;
import com.brivoza.applemessage.modal.SMS;

import java.util.List;

public class MessageAdapterNew extends RecyclerView.Adapter<MessageAdapterNew.MyViewHolder> {

    private Context context;
    private List<SMS> smsList;
    private MessageEvents me;
    private Typeface fontBold, fontRegular, fontLight;

    /**
     * Each holder fills only the fields its type uses. Type 2 alone has progressBar, type 3 alone
     * has the header views, and unused fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMsg, tvDateTitle, tvTimeTitle;
        RelativeLayout msg_back;
        ProgressBar progressBar;

        /**
         * A type outside 1 to 3 gets the date layout but no view lookups, so its fields are all
         * null and it is left unbound.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            if(viewType==1)
            {
                msg_back = view.findViewById(R.id.msg_back);
                tvMsg = view.findViewById(R.id.tvMsg);
                tvMsg.setTypeface(fontRegular);
            }
            else if(viewType==2)
            {
                progressBar = view.findViewById(R.id.progressBar);
                msg_back = view.findViewById(R.id.msg_back);
                tvMsg = view.findViewById(R.id.tvMsg);
                tvMsg.setTypeface(fontRegular);
            }else if(viewType ==3){
                tvDateTitle = view.findViewById(R.id.tvDateTitle);
                tvTimeTitle = view.findViewById(R.id.tvTimeTitle);
                tvDateTitle.setTypeface(fontBold);
                tvTimeTitle.setTypeface(fontLight);
            }
        }
    }

    /**
     * Typefaces are loaded once and shared by all holders.
     */
    public MessageAdapterNew(Context context, MessageEvents me, List<SMS> smsList) {
        this.context = context;
        this.me = me;
        this.smsList = smsList;
        fontBold = Values.getFontBold(context);
        fontRegular = Values.getFontRegular(context);
        fontLight = Values.getFontLight(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if(viewType==1)
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.left_msg_layout, parent, false);
        }
        else if(viewType==2)
        {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.right_msg_layout, parent, false);
        }
        else {
            // Types 3 and above, plus any other non-1, non-2 value, inflate the date layout.
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.msg_date_layout, parent, false);
        }
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final SMS sms = smsList.get(position);
        // 1 = received, 2 = sent, 3 = date separator
        if(sms.getType()==1||sms.getType()==2)
        {
            holder.tvMsg.setText(sms.getMsg());
            if(sms.getType()==2)
            {
                // Consecutive bubbles from the same side use the tail-less background, so only the
                // last in a run shows a tail. Position 0 has no predecessor and shows the tail.
                if(position>=1)
                {
                    // Example for types [2,2,1,1] starting at position 0: 0 gets ic_blue_msg, 1
                    // gets ic_blue_curcle, 2 gets ic_gray_msg and 3 gets gray_curcle.
                    if(smsList.get(position-1).getType()==2)
                        holder.msg_back.setBackgroundResource(R.drawable.ic_blue_curcle);
                    else
                        holder.msg_back.setBackgroundResource(R.drawable.ic_blue_msg);
                }
                else holder.msg_back.setBackgroundResource(R.drawable.ic_blue_msg);
                // Both branches set the progress bar's visibility so a reused holder does not keep
                // an earlier spinner.
                if(sms.isSending())
                {
                    holder.progressBar.setVisibility(ProgressBar.VISIBLE);
                }else {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
            else if(position>=1) {
                if(smsList.get(position-1).getType()==1)
                    holder.msg_back.setBackgroundResource(R.drawable.gray_curcle);
                else
                    holder.msg_back.setBackgroundResource(R.drawable.ic_gray_msg);
            }
            else holder.msg_back.setBackgroundResource(R.drawable.ic_gray_msg);
            // Reattached on each bind so that onLongPress gets the current position. Returning
            // false leaves the long click unconsumed.
            holder.msg_back.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    me.onLongPress(position);
                    return false;
                }
            });
        }
        else if(sms.getType()==3)
        {
            // Header rows only set text and take no listener.
            holder.tvDateTitle.setText(sms.getSeparateDateString());
            holder.tvTimeTitle.setText(sms.getSeparateTimeString());
        }
    }

    @Override
    public int getItemCount() {
        return smsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type decides which holder RecyclerView reuses, and this is what keeps the
        // null-field layout consistent.
        return smsList.get(position).getType();
    }
}
