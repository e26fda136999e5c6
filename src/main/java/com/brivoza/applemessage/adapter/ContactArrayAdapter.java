/*
 * Supplies contact suggestions, name and number per row, for a text field that filters as the user
 * types. The constructor passes the caller's list to ArrayAdapter as the shown items and keeps a
 * private copy of all contacts; nameFilter searches that copy and publishResults swaps the shown
 * items for the matches. Matching is a case-insensitive prefix test on the contact name.
 */
package com.brivoza.applemessage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.modal.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactArrayAdapter extends ArrayAdapter<Contact> {

    private final String TAG= ContactArrayAdapter.class.getSimpleName();
    private Context context;
    private List<Contact> contacts;
    /**
     * Replaced by a new list on every filtering run that has a constraint.
     */
    private ArrayList<Contact> suggestions;

    public ContactArrayAdapter(Context context,List<Contact> contacts) {
        super(context, R.layout.contact_list_item,contacts);
        this.context= context;
        // The copy is not touched by clear and add, so later searches still see every contact.
        this.contacts= new ArrayList<>(contacts);
        this.suggestions = new ArrayList<>();

        for(Contact obj: contacts) {
            // Logs each contact's search text once, at construction.
            Log.i(TAG, obj.toSearchText());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The shown items are the adapter's own list, which publishResults refills. contacts is
        // a copy of every contact, kept whole for the filter.
        Contact user = getItem(position);
        ViewHolder holder= null;

        // A recycled row reuses the holder stored in its tag instead of looking its views up
        // again.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.contact_list_item,parent,false);
            holder= new ViewHolder();
            holder.tvName= convertView.findViewById(R.id.tvName);
            holder.tvNo= convertView.findViewById(R.id.tvNo);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        holder.populate(user);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private static class ViewHolder {
        TextView tvName,tvNo;

        void populate(Contact obj) {
            tvName.setText(obj.getName());
            tvNo.setText(obj.getNumber());
        }
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // When a suggestion is picked, the field receives the contact's name rather than the
            // object's toString.
            return ((Contact) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                suggestions = new ArrayList<>();

                for (Contact people : contacts) {
                    // For example, the text jo matches John and joanna but not Bo Jones.
                    if (people.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())){
                        suggestions.add(people);
                    }
                }

                FilterResults filterResults = new FilterResults();
                // Each filtering run fills a new suggestions list, so the one handed to
                // publishResults is never changed by a later run.
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields empty results with count 0, which publishResults
                // ignores.
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Contact> filteredList = (ArrayList<Contact>) results.values;
            // With no matches the previous suggestions stay shown; with some, ArrayAdapter's list,
            // which is the caller's list, is emptied and refilled with them.
            if (results != null && results.count > 0) {
                clear();
                for (Contact c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };
}
