/*
 * Wraps the views of the fragment_settings_launcher_config layout in typed fields, so callers
 * reach them without their own findViewById calls. inflate builds the view tree, optionally
 * attaches it to the parent, then hands the root to bind. bind looks up the sixteen child views by
 * ID in a fixed order and builds the binding only once every lookup has returned a view. At the
 * first missing view it throws a NullPointerException naming that view's resource. Every field is
 * final and set once by the private constructor, so a binding never changes after it is created.
 */
package com.rm.core_settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.rm.core_settings.R;

public final class FragmentSettingsLauncherConfigBinding implements ViewBinding {
    public final ImageView appCodeClipboard;
    public final TextView appCodeTitle;
    public final TextView appCodeTv;
    public final ImageView appNameClipboard;
    public final TextView appNameTitle;
    public final TextView appNameTv;
    public final ImageView pubidClipboard;
    public final TextView publisherIdTitle;
    public final TextView publisherIdTv;
    /**
     * Private and reached only through getRoot, whose covariant LinearLayout return type saves
     * callers a cast. bind casts the root to LinearLayout, so a layout with a different root type
     * fails there with ClassCastException.
     */
    private final LinearLayout rootView;
    public final Toolbar securitySettingsToolbar;
    public final ImageView userclassClipboard;
    public final TextView userclassTitle;
    public final TextView userclassTv;
    public final ImageView uuidClipboard;
    public final TextView uuidTitle;
    public final TextView uuidTv;

    /**
     * Private, so instances come only from bind, which passes this constructor non-null views
     * only.
     */
    private FragmentSettingsLauncherConfigBinding(LinearLayout rootView, ImageView appCodeClipboard, TextView appCodeTitle, TextView appCodeTv, ImageView appNameClipboard, TextView appNameTitle, TextView appNameTv, ImageView pubidClipboard, TextView publisherIdTitle, TextView publisherIdTv, Toolbar securitySettingsToolbar, ImageView userclassClipboard, TextView userclassTitle, TextView userclassTv, ImageView uuidClipboard, TextView uuidTitle, TextView uuidTv) {
        this.rootView = rootView;
        this.appCodeClipboard = appCodeClipboard;
        this.appCodeTitle = appCodeTitle;
        this.appCodeTv = appCodeTv;
        this.appNameClipboard = appNameClipboard;
        this.appNameTitle = appNameTitle;
        this.appNameTv = appNameTv;
        this.pubidClipboard = pubidClipboard;
        this.publisherIdTitle = publisherIdTitle;
        this.publisherIdTv = publisherIdTv;
        this.securitySettingsToolbar = securitySettingsToolbar;
        this.userclassClipboard = userclassClipboard;
        this.userclassTitle = userclassTitle;
        this.userclassTv = userclassTv;
        this.uuidClipboard = uuidClipboard;
        this.uuidTitle = uuidTitle;
        this.uuidTv = uuidTv;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentSettingsLauncherConfigBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false here so the inflater never attaches the root itself and always returns the
        // inflated view rather than the parent, which is what bind needs. The parent is still
        // passed so the root's layout parameters can be generated from it.
        View root = inflater.inflate(R.layout.fragment_settings_launcher_config, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws. When it is
        // false, parent may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a view is missing, the root is already inside the
        // parent when the exception escapes.
        return bind(root);
    }

    public static FragmentSettingsLauncherConfigBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds the
        // failing ID for the error below. For example, if app_name_tv is missing, the first five
        // lookups succeed, id ends as R.id.app_name_tv, and the nested checks fall through to the
        // throw.
        int id = R.id.app_code_clipboard;
        // findViewById searches the root and its descendants. If a view with this ID has some
        // other type, the cast throws ClassCastException instead of yielding null.
        ImageView appCodeClipboard = (ImageView) rootView.findViewById(id);
        if (appCodeClipboard != null) {
            id = R.id.app_code_title;
            TextView appCodeTitle = (TextView) rootView.findViewById(id);
            if (appCodeTitle != null) {
                id = R.id.app_code_tv;
                TextView appCodeTv = (TextView) rootView.findViewById(id);
                if (appCodeTv != null) {
                    id = R.id.app_name_clipboard;
                    ImageView appNameClipboard = (ImageView) rootView.findViewById(id);
                    if (appNameClipboard != null) {
                        id = R.id.app_name_title;
                        TextView appNameTitle = (TextView) rootView.findViewById(id);
                        if (appNameTitle != null) {
                            id = R.id.app_name_tv;
                            TextView appNameTv = (TextView) rootView.findViewById(id);
                            if (appNameTv != null) {
                                id = R.id.pubid_clipboard;
                                ImageView pubidClipboard = (ImageView) rootView.findViewById(id);
                                if (pubidClipboard != null) {
                                    id = R.id.publisher_id_title;
                                    TextView publisherIdTitle = (TextView) rootView.findViewById(id);
                                    if (publisherIdTitle != null) {
                                        id = R.id.publisher_id_tv;
                                        TextView publisherIdTv = (TextView) rootView.findViewById(id);
                                        if (publisherIdTv != null) {
                                            id = R.id.security_settings_toolbar;
                                            Toolbar securitySettingsToolbar = (Toolbar) rootView.findViewById(id);
                                            if (securitySettingsToolbar != null) {
                                                id = R.id.userclass_clipboard;
                                                ImageView userclassClipboard = (ImageView) rootView.findViewById(id);
                                                if (userclassClipboard != null) {
                                                    id = R.id.userclass_title;
                                                    TextView userclassTitle = (TextView) rootView.findViewById(id);
                                                    if (userclassTitle != null) {
                                                        id = R.id.userclass_tv;
                                                        TextView userclassTv = (TextView) rootView.findViewById(id);
                                                        if (userclassTv != null) {
                                                            id = R.id.uuid_clipboard;
                                                            ImageView uuidClipboard = (ImageView) rootView.findViewById(id);
                                                            if (uuidClipboard != null) {
                                                                id = R.id.uuid_title;
                                                                TextView uuidTitle = (TextView) rootView.findViewById(id);
                                                                if (uuidTitle != null) {
                                                                    id = R.id.uuid_tv;
                                                                    TextView uuidTv = (TextView) rootView.findViewById(id);
                                                                    if (uuidTv != null) {
                                                                        // Reached only when all sixteen lookups returned a
                                                                        // view.
                                                                        return new FragmentSettingsLauncherConfigBinding((LinearLayout) rootView, appCodeClipboard, appCodeTitle, appCodeTv, appNameClipboard, appNameTitle, appNameTv, pubidClipboard, publisherIdTitle, publisherIdTv, securitySettingsToolbar, userclassClipboard, userclassTitle, userclassTv, uuidClipboard, uuidTitle, uuidTv);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing ID into its full resource name for the message. It
        // throws Resources.NotFoundException if the ID is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
