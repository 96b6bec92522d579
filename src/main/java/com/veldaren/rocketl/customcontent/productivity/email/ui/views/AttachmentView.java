/*
 * Shows a horizontally scrolling list of attachments, built in code as a single RecyclerView
 * child. Callers append with addAttachment and read with getAttachments, and the adapter reads
 * that same list. Each change is therefore followed by a full notifyDataSetChanged. Tapping an
 * item opens a yes/cancel dialog, and yes removes that item from the list.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldario.email.R;
import com.veldaren.rocketl.customcontent.productivity.email.vo.Attachment;
import com.veldaren.rocketl.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentView extends FrameLayout {


    /**
     * Backing list shared by the adapter and getAttachments. getAttachments returns this same
     * object, so edits a caller makes to it only show after the next notify.
     */
    List<Attachment> attachments = new ArrayList<>();
    private RecyclerView rv;
    private AttachmentAdapter adapter;

    /**
     * Both constructors call init, so the RecyclerView exists however the view is inflated from
     * XML.
     */
    public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context){
        rv = new RecyclerView(context);
        // The false flag means the layout is not reversed, so the first attachment added appears
        // at the start.
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new AttachmentAdapter();
        rv.setAdapter(adapter);
        // The list fills the width, and its height wraps its items.
        addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void addAttachment(Attachment attachment){
        attachments.add(attachment);
        adapter.notifyDataSetChanged();
    }


    public List<Attachment> getAttachments(){
        return attachments;
    }

    class AttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_attachment, parent, false);
            AttachmentHolder holder = new AttachmentHolder(v);
            // The listener is set once per holder at creation, not on each bind. It therefore
            // reads the holder's current position when the dialog is confirmed, instead of
            // capturing one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext()).setMessage(R.string.are_you_sure_you_want_to_remove_this_attachment)
                            .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // getBindingAdapterPosition is -1 (NO_POSITION) when the
                                    // holder is no longer bound to an item. In that case nothing
                                    // is removed, but the list is still refreshed.
                                    if(holder.getBindingAdapterPosition()>=0){
                                        // This is the index-based remove(int) overload, so it
                                        // removes the entry at that position.
                                        attachments.remove(holder.getBindingAdapterPosition());
                                    }
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
            return holder;
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AttachmentHolder vh = (AttachmentHolder) holder;
            Attachment a = attachments.get(position);
            String ogName = a.getOgName();
            File file = a.getFile();
            String extension = a.getExtension();
            // The original name is shown when it is set; otherwise the name of the file on disk is
            // used.
            String name = ogName ==null ? file.getName() : ogName;
            vh.textView.setText(name);
            // The icon comes from FileUtils based on the attachment's extension.
            vh.imageView.setImageResource(FileUtils.getExtensionDrawable(extension));

        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

        class AttachmentHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;
            public AttachmentHolder(View itemView) {
                super(itemView);
                // The name label uses the view id contactNameTextView from item_attachment.
                textView = itemView.findViewById(R.id.contactNameTextView);
                imageView = itemView.findViewById(R.id.imageView);
            }
        }
    }

}
