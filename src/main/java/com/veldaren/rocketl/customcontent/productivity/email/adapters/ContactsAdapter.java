/*
 * Supplies recipient rows to a list and filters them by a typed query. The full list is kept in
 * contacts and the visible subset in filtered, and both start as the same list. getView, getCount
 * and getItem read only filtered, which ContactsFilter replaces on each publish. Filtering matches
 * name or value without regard to case. When nothing matches, a query shaped like an email address
 * or phone number becomes one ad-hoc Recipient.
 */
package com.veldaren.rocketl.customcontent.productivity.email.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zaldario.email.R;
import com.veldaren.rocketl.customcontent.productivity.email.vo.Contact;
import com.veldaren.rocketl.customcontent.productivity.email.vo.Recipient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactsAdapter extends ArrayAdapter<Recipient> implements Filterable {

    /**
     * The currently shown items. The filter reassigns this field, so readers see the latest
     * published result.
     */
    public List<Recipient> filtered;

    private Context context;
    private List<Recipient> contacts;

    public ContactsAdapter(Context context, int resource, List<Recipient> contacts) {
        super(context, resource, contacts);

        this.context = context;
        // Both fields alias the caller's list, so until the first filter runs the adapter shows
        // that list exactly as given.
        this.contacts = this.filtered = contacts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ContactHolder holder;

        if (convertView == null) {
            // Views are inflated once and their holder is cached in the tag, so recycled rows skip
            // the findViewById lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_email, null, false);
            holder = new ContactHolder(view);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactHolder) view.getTag();
        }

        bindItem(position, holder);

        return view;
    }

    private void bindItem(int position, ContactHolder holder) {
        Recipient recipient = filtered.get(position);

        // A Contact shows name, address and photo. A plain Recipient, such as one created by the
        // filter, shows its value in both text fields.
        if (recipient instanceof Contact) {
            Contact contact = (Contact) recipient;

            holder.nameTv.setText(contact.getName());
            holder.emailTv.setText(contact.getValue());
            holder.emailTv.setVisibility(View.VISIBLE);

            if (contact.getPhotoUri() != null) {
                Glide.with(holder.imageView)
                        .asBitmap()
                        .load(Uri.parse(contact.getPhotoUri()))
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.imageView);
            } else {
                // Clearing first cancels any pending load for this recycled view, so an earlier
                // row's photo cannot arrive over the placeholder.
                Glide.with(holder.imageView).clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.ic_placeholder_email_contact);
            }
        } else {
            holder.nameTv.setText(recipient.getValue());
            holder.emailTv.setText(recipient.getValue());
            Glide.with(holder.imageView).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.ic_placeholder_email_contact);
        }

    }

    @Override
    public int getCount() {
        return filtered != null ? filtered.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Recipient getItem(int position) {
        return filtered.get(position);
    }

    private Filter filter = new ContactsFilter();

    class ContactHolder {
        TextView nameTv;
        TextView emailTv;
        ImageView imageView;

        public ContactHolder(View v) {
            nameTv = v.findViewById(R.id.item_contact_name_tv);
            emailTv = v.findViewById(R.id.item_contact_email_tv);
            imageView = v.findViewById(R.id.item_contact_icon_iv);
        }
    }

    class ContactsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null query yields null results, which publishResults treats as a reset to the full
            // list.
            if (constraint == null) return null;

            FilterResults results = new Filter.FilterResults();
            List<Recipient> result = new ArrayList<>();
            // Names and values are compared in lower case, so the query is too
            String query = constraint.toString().toLowerCase();

            for (int i = 0; i < contacts.size(); i++) {
                Contact value = (Contact) contacts.get(i);
                if (value.getName().toLowerCase().contains(query)
                        || value.getValue().toLowerCase().contains(query)) {
                    result.add(value);
                }
            }

            // This fallback runs only when nothing matched. An email-shaped query is kept as
            // typed, while a phone-shaped one is reformatted in international form.
            if (result.size() == 0) {

                if (Patterns.EMAIL_ADDRESS.matcher(constraint).find()) {
                    result.add(new Recipient(constraint.toString()));
                } else if (Patterns.PHONE.matcher(constraint).find()) {

                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        // The device locale's country serves as the default region, so a number
                        // without a country code is read as local. Any parse or format failure
                        // keeps the raw query instead.
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(constraint.toString(), Locale.getDefault().getCountry());

                        result.add(new Recipient(phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)));

                    } catch (Exception e) {
                        e.printStackTrace();
                        result.add(new Recipient(constraint.toString()));
                    }
                }
            }

            results.count = result.size();
            results.values = result;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if (results == null) {
                ContactsAdapter.this.filtered = contacts;
                ContactsAdapter.this.notifyDataSetChanged();
                return;
            }

            // Raw cast; values holds the list built in performFiltering.
            ContactsAdapter.this.filtered = (List) results.values;
            ContactsAdapter.this.notifyDataSetChanged();
        }
    }
}
