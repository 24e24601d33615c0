/*
 * Dropdown adapter for an account field that shows each stored suggestion as a name part and an
 * @domain part. Its filter narrows nothing: every query publishes the whole suggestions list, so
 * the dropdown shows whatever the owner has put into the public suggestions field.
 */
package com.quanevo.helper.UI.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quanevo.R;

import java.util.ArrayList;
import java.util.List;

public class AccountDropdownAdapter extends BaseAdapter implements Filterable {
    private AccountDropdownAdapter.AccountFilter filter;
    /**
     * Public and mutable; owners fill it directly, and getCount treats null as empty.
     */
    public List suggestions;
    private Context context;

    public AccountDropdownAdapter(Context context) {
        this.context = context;
        this.suggestions = new ArrayList();
    }

    @Override
    public int getCount() {
        return this.suggestions == null?0:this.suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return this.suggestions == null?null: (String) this.suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String account = (String) this.suggestions.get(position);
        String[] parts = account.split("@");
        // A new row view is inflated on every call; convertView is not reused.
        View itemView = View.inflate(this.context, R.layout.login_dropdown_second, (ViewGroup)null);
        TextView nameView = (TextView)itemView.findViewById(R.id.autotext_1);
        TextView domainView = (TextView)itemView.findViewById(R.id.autotext_2);
        nameView.setText(parts[0]);
        StringBuilder builder = (new StringBuilder()).append("@");
        String domain = parts[1];
        String domainText = builder.append(domain).toString();
        domainView.setText(domainText);
        return itemView;
    }

    @Override
    public Filter getFilter() {
        if(this.filter == null) {
            this.filter = new AccountDropdownAdapter.AccountFilter();
        }

        return this.filter;
    }

    private class AccountFilter extends Filter {
        private AccountFilter() {
        }

        /**
         * Ignores the constraint and returns the current list, replacing a null list with an empty
         * one; Filter runs this on a worker thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(AccountDropdownAdapter.this.suggestions == null) {
                AccountDropdownAdapter.this.suggestions = new ArrayList();
            }

            Object values = AccountDropdownAdapter.this.suggestions;
            results.values = values;
            results.count = AccountDropdownAdapter.this.suggestions.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty result redraws the dropdown; an empty one marks the data set invalid
            // instead.
            if(results.count > 0) {
                AccountDropdownAdapter.this.notifyDataSetChanged();
            } else {
                AccountDropdownAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
