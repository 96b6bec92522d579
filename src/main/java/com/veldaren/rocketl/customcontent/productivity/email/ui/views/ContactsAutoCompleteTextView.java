/*
 * A recipient field that shows each chosen email or phone recipient as an image chip. Its text is
 * always rebuilt from the selected list as each value followed by one space. setChips covers each
 * value with an ImageSpan drawn from an inflated chip layout, plus a ClickableSpan that removes
 * that recipient. Recipients are added by picking a suggestion, or by typing plain text after the
 * chips and then pressing space or Enter, or leaving the field. After each edit, any recipient
 * whose value has vanished from the text is dropped. initialize must be called before use to
 * attach the adapter, tokenizer and listeners.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.zaldario.email.R;
import com.veldaren.rocketl.customcontent.productivity.email.adapters.ContactsAdapter;
import com.veldaren.rocketl.customcontent.productivity.email.utils.SpaceTokenizer;
import com.veldaren.rocketl.customcontent.productivity.email.vo.Contact;
import com.veldaren.rocketl.customcontent.productivity.email.vo.Recipient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactsAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements AdapterView.OnItemClickListener {

    /**
     * Ordered chosen recipients, from which the text is derived; addRecipient keeps their values
     * unique.
     */
    List<Recipient> selected = new ArrayList<>();
    ContactsAdapter contactsAdapter;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter is consumed here and never reaches the default handling, so no newline is
        // inserted; it only commits pending typed text.
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            checkForPlainTextEmail("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Leaving the field also commits pending typed text.
        if (!focused) {
            checkForPlainTextEmail("");
        }
    }

    /**
     * The Enter and focus paths pass an empty sequence, so the field's current text is used. The
     * text watcher passes the text it saw, which can be longer than the field after setChips has
     * just rebuilt it, and the longer one is used.
     */
    private void checkForPlainTextEmail(CharSequence s) {

        String current = getText().toString();

        if (s.length() > current.length()) {
            current = s.toString();
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < selected.size(); i++) {
            sb.append(selected.get(i).getValue()).append(" ");
        }

        String prevText = sb.toString();

        // Text typed after the existing chips becomes a recipient if it looks like an email or phone number
        if (prevText.length() < current.length()) {
            String newText = current.substring(prevText.length(), current.length());
            newText = newText.replaceAll("\\s", "");
            // matches() requires the whole stripped string to be an email or phone number, and
            // that string becomes the recipient value.
            if (Patterns.EMAIL_ADDRESS.matcher(newText).matches() || Patterns.PHONE.matcher(newText).matches()) {
                addRecipient(new Recipient(newText));
            }
        }
    }

    private TextWatcher textWather = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The check runs only when characters were inserted; pure deletions skip it.
            if (count >= 1) {
                // A space inserted at the change position rebuilds the chips from the selected
                // list.
                if (s.charAt(start) == ' ') {
                    setChips();
                }
                if (s.charAt(s.length() - 1) == ' ') {
                    checkForPlainTextEmail(s);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            checkForRemovedSpan();
            // An empty field is made selectable. Otherwise LinkMovementMethod is set, so taps
            // reach the chips' ClickableSpans.
            if (TextUtils.isEmpty(getText().toString())) {
                setTextIsSelectable(true);
            } else if (!TextUtils.isEmpty(getText().toString())) {
                setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    };

    public ContactsAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ContactsAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<Recipient> getSelected() {
        return selected;
    }

    public void initialize(Context context, List<Recipient> contacts) {

        // Suggestions come from the given list, laid out with item_contact_email.
        this.contactsAdapter = new ContactsAdapter(context, R.layout.item_contact_email, contacts);
        setAdapter(contactsAdapter);
        // The tokenizer decides which part of the text the suggestions filter on and replace.
        setTokenizer(new SpaceTokenizer());
        setOnItemClickListener(this);
        addTextChangedListener(textWather);

        // This listener runs alongside the onFocusChanged override and restores chip tapping on
        // regaining focus.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(getText().toString())) {
                    setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
    }

    private int contactLimit = -1;

    public interface OnRecipientsChangeListener {

    }

    public void setOnRecipientsChangeListener(OnRecipientsChangeListener onRecipientsChangeListener) {
    }

    /**
     * A recipient whose value equals an existing one (null-tolerant) is ignored without a rebuild.
     * Otherwise it is appended and the text is rebuilt.
     */
    public void addRecipient(Recipient recipient) {

        for (Recipient r : selected) {
            if (Objects.equals(r.getValue(), recipient.getValue())) {
                return;
            }

        }
        selected.add(recipient);
        setChips();
    }

    void checkForRemovedSpan() {
        boolean removed = false;
        // The loop walks backwards so a removal does not shift the entries still to be checked.
        for (int i = selected.size() - 1; i >= 0; i--) {
            Recipient r = selected.get(i);
            // A recipient survives as long as its value appears anywhere in the plain text.
            if (!getText().toString().contains(r.getValue())) {
                selected.remove(r);
                removed = true;
            }
        }
        if (removed) {
            // Rebuilding only when something was removed stops the loop here. setChips triggers
            // this watcher again, and that pass finds nothing to remove.
            setChips();
        }
    }

    public void setChips() {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < selected.size(); i++) {
            sb.append(selected.get(i).getValue()).append(" ");
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
        int l = 0;
        for (int i = 0; i < selected.size(); i++) {
            Recipient recipient = selected.get(i);
            // A fresh chip view is inflated for each recipient on every rebuild, with no parent,
            // and then drawn to a bitmap.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_email_contact_span, null, false);
            bindSpan(recipient, view);

            Bitmap bitmap = getBitmapFromView(view);
            ImageSpan is = new ImageSpan(getContext(), bitmap);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    selected.remove(recipient);
                    setChips();
                }
            };

            String v = recipient.getValue();
            // The space after each value stays outside both spans, so it remains plain text
            // between chips.
            ssb.setSpan(is, l, l + v.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(clickableSpan, l, l + v.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            l = l + v.length() + 1;

        }

        setText(ssb);
        // The cursor moves to the end so typing continues after the last chip.
        setSelection(getText().length());
    }


    public static Bitmap getBitmapFromView(View view) {
        // A view never measured, such as a freshly inflated chip, is measured, laid out at its own
        // size, and drawn onto a new transparent ARGB_8888 bitmap. A view already measured is
        // drawn at its current size over its background, or over white when it has none.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(b);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
            return b;
        } else {
            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(b);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(c);
            else
                c.drawColor(Color.WHITE);
            view.draw(c);
            return b;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The recipient is taken from the adapter's filtered list at the clicked position.
        Recipient recipient = contactsAdapter.filtered.get(position);
        addRecipient(recipient);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // The inserted text for a picked suggestion is its value, which addRecipient matches
        // against when checking for duplicates.
        Recipient r = (Recipient) selectedItem;
        return r.getValue();
    }

    void bindSpan(Recipient recipient, View span) {
        ImageView imageView = span.findViewById(R.id.email_contact_chip_iv);
        TextView texView = span.findViewById(R.id.email_contact_chip_tv);

        // Contact instances get a photo and a name, while other recipients show only their value.
        if (recipient instanceof Contact) {
            Contact contact = (Contact) recipient;

            // The photo is loaded only when the contact has a photo URI, and at once, as the chip is
            // drawn to a bitmap right after. Contacts show their name, and plain recipients show
            // their value.
            if (contact.getPhotoUri() != null) {
                imageView.setImageURI(Uri.parse(contact.getPhotoUri()));
            }

            texView.setText(contact.getName());
        } else {
            texView.setText(recipient.getValue());
        }
    }

    public void setContactLimit(int l) {
        contactLimit = l;
    }
}
