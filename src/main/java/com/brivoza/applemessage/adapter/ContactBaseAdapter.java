/*
 * Lists contacts, name and number per row, and sends a click on any row to
 * ContactOverflowEvents.onContactClicked with that row's contact. The adapter reads the caller's
 * list directly, so changes the caller makes to it show after a notify; backupList is a shallow
 * copy taken at construction. Its filter refills a single shared suggestions list and only
 * notifies, leaving the shown list as contacts.
 */
package com.brivoza.applemessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.events.ContactOverflowEvents;
import com.brivoza.applemessage.modal.Contact;

import java.util.ArrayList;

public class ContactBaseAdapter extends BaseAdapter implements Filterable {

    private final String TAG= ContactBaseAdapter.class.getSimpleName();
    private Context context;
    private ContactOverflowEvents parentEvents;
    /**
     * suggestions is created once and reused by every filter run; contacts and backupList are set
     * in the constructor.
     */
    private ArrayList<Contact> contacts,backupList,suggestions = new ArrayList<>();
    private Filter filter= new CustomFilter();

    public ContactBaseAdapter(Context context, ContactOverflowEvents parentEvents, ArrayList<Contact> contacts) {
        this.context= context;
        this.parentEvents= parentEvents;
        this.contacts= contacts;
        // clone copies the list but not the Contact objects, so both lists hold the same contacts.
        backupList= (ArrayList<Contact>) contacts.clone();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact user = contacts.get(position);
        ContactBaseAdapter.ViewHolder holder= null;

        // New rows get their views and the event sink stored in a holder; recycled rows reuse it.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.contact_list_item,parent,false);
            holder= new ContactBaseAdapter.ViewHolder();
            holder.events= parentEvents;
            holder.background_layout= convertView.findViewById(R.id.background_layout);
            holder.tvName= convertView.findViewById(R.id.tvName);
            holder.tvNo= convertView.findViewById(R.id.tvNo);

            convertView.setTag(holder);
        }else{
            holder= (ContactBaseAdapter.ViewHolder) convertView.getTag();
        }
        holder.populate(user);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private static class ViewHolder {
        ContactOverflowEvents events;
        LinearLayout background_layout;
        TextView tvName,tvNo;

        void populate(Contact obj) {
            tvName.setText(obj.getName());
            tvNo.setText(obj.getNumber());

            // A listener is set on every bind so a recycled row reports the contact it now shows,
            // not an earlier one.
            background_layout.setOnClickListener(v -> {
                events.onContactClicked(obj);
            });
        }
    }

    private class CustomFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // The same suggestions list is emptied and reused on each run.
            suggestions.clear();

            // With a non-null constraint every contact is copied into suggestions whatever the
            // text; with a null constraint the count is 0.
            if(contacts!=null && constraint != null)
            {
                for(int i = 0;i< contacts.size();i++)
                {
                    suggestions.add(contacts.get(i));
                }
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();

            return filterResults;
        }

        //-----this method is called to notify the adapter about the changes.-----------
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // A count above 0 refreshes the rows; 0 marks the data invalid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
