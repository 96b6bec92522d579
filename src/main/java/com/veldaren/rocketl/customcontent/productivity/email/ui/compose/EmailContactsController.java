/*
 * Loads the device's contacts that have email addresses on a background thread and hands them to a
 * caller's callback. getContacts starts a new ContactsTask on the thread-pool executor, first
 * cancelling an earlier task that is still running. The task queries every contact, then queries
 * the email rows of each one, and builds one Contact per address. onPostExecute passes on either
 * the exception stored by the task or the finished list.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.compose;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.veldaren.rocketl.customcontent.productivity.email.vo.Contact;
import com.veldaren.rocketl.customcontent.productivity.email.vo.Recipient;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class EmailContactsController {
    private Context context;
    private ContactsTask contactsTask;
    public EmailContactsController(Context context) {
        this.context = context;
    }

    /**
     * Only a task in the RUNNING state is cancelled; a PENDING or FINISHED one is just replaced. A
     * cancelled task gets onCancelled instead of onPostExecute, so the old callback is never
     * called.
     */
    public void getContacts(Callback callback){
        if(contactsTask!=null && contactsTask.getStatus()== AsyncTask.Status.RUNNING){
            contactsTask.cancel(true);
            contactsTask = null;
        }
        contactsTask = new ContactsTask(callback);
        contactsTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public interface Callback {
        void onSuccess(List<Recipient> contacts);
        void onError(Throwable t);
    }

    class ContactsTask extends AsyncTask<Void, Void, List<Recipient>> {
        /**
         * Set only in the catch block of doInBackground; onPostExecute reads it to choose onError
         * over onSuccess.
         */
        Throwable t;
        /**
         * The task reaches its callback only through this SoftReference; if the reference has been
         * cleared when the result arrives, the result is dropped.
         */
        SoftReference<Callback> callback;
        public ContactsTask(Callback callback) {
            this.callback = new SoftReference<>(callback);
        }

        @Override
        protected List<Recipient> doInBackground(Void... voids) {
            Cursor cursor = null;
            Cursor emailCursor = null;
            try {
                List<Recipient> contacts = new ArrayList<>();
                ContentResolver contentResolver = context.getContentResolver();
                // A null projection returns all columns, and a null selection returns every
                // contact.
                cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        if (isCancelled()) {
                            cursor.close();;
                            // Returning null here is harmless because a cancelled task never
                            // delivers it to onPostExecute.
                            return null;
                        }
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // One email query runs per contact. A contact with three addresses yields
                        // three Contact entries with the same id, and a contact with none yields
                        // nothing.
                        emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (emailCursor.moveToNext()) {
                            if (isCancelled()) {
                                cursor.close();;
                                emailCursor.close();
                                return null;
                            }
                            String name = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            String photoUri = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI));
                            // Email rows whose address column is null are skipped.
                            if (email != null) {
                                contacts.add(new Contact(id, name, email, photoUri));
                            }
                        }
                        emailCursor.close();
                    }
                }
                cursor.close();
                return contacts;
            } catch (Exception e) {
                // Any failure, including a null cursor from query, ends here. The partial list is
                // dropped, any cursors still open are closed, and null is returned with t set, so
                // the callback gets onError.
                t = e;
                e.printStackTrace();
                if (emailCursor != null && !emailCursor.isClosed()) {
                    emailCursor.close();
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return null;
            }

        }

        @Override
        protected void onPostExecute(List<Recipient> recipients) {
            super.onPostExecute(recipients);
            if(isCancelled()){
                return;
            }
            Callback cb = callback.get();
            if(cb!=null){
                // On error recipients is null, so the stored exception is reported instead.
                if (t!=null) {
                    cb.onError(t);
                }else{
                    cb.onSuccess(recipients);
                }
            }
        }
    }
}
