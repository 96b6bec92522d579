/*
 * Shows the launcher settings list, built only after the tracker reports whether the user is in
 * the EEA and, if so, whether GDPR consent is granted. Each callback rebuilds the list through
 * initRecyclerView using rows from SettingsItemPresenter. Clicks are routed by comparing row text
 * with string resources. The search-engine row opens a confirm dialog, then a list dialog whose
 * choice is stored through the presenter. The GDPR row opens the consent flow, and any outcome
 * re-runs the status request so the row switches between grant and revoke.
 */
package com.veldaren.rocketl.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldario.email.R;
import com.zaldario.tracking.GdprConsentCallback;
import com.zaldario.tracking.GdprLocationCallback;
import com.veldaren.rocketl.LauncherApp;
import com.veldaren.rocketl.customcontent.productivity.email.ui.setting.SetHomeScreenDialogFragment;
import com.veldaren.rocketl.eventracking.LauncherTracker;

import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

import timber.log.Timber;

public class SettingsLauncherFragment extends Fragment implements
        SetHomeScreenDialogFragment.OnSetHomeScreenItemSelectedListener {

    private SettingsItemPresenter settingsPresenter;
    private RecyclerView mainRecyclerView;
    private SettingsAdapter recyclerAdapter;
    private SettingsAdapter.OnItemEventListener itemEventListener;
    private LauncherTracker tracker;

    public SettingsLauncherFragment() {
        // Required empty public constructor
    }

    public static SettingsLauncherFragment newInstance() {
        return new SettingsLauncherFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps only the application context, so passing the activity here does not
        // tie the singleton to it.
        settingsPresenter = SettingsItemPresenter.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_settings_launcher, container, false);
        mainRecyclerView = layoutView.findViewById(R.id.recyclerView_settings_launcher_main);
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initGdprStatusRequest, whose callbacks hand itemEventListener to the
        // adapter; otherwise rows would be bound with a null listener.
        initItemListener();
        // tracker has to be set before initGdprStatusRequest below, which calls into it straight
        // away.
        tracker = ((LauncherApp) getActivity().getApplication()).getAppComponent().getLauncherTracker();

        TextView headingTextView = view.findViewById(R.id.textView_settings_launcher_heading);
        // The heading format string takes the app name as its one argument.
        String heading = String.format(getString(R.string.email_home_setting), getString(R.string.app_name));

        headingTextView.setText(heading);
        initGdprStatusRequest();
    }

    /**
     * Maps the results to initRecyclerView flags: outside the EEA (false, false), so only the
     * search row appears. Inside with consent (true, true) shows the revoke row. Denied consent or
     * an error gives (true, false), which shows the grant row.
     */
    private void initGdprStatusRequest() {
        tracker.tracker.isInEuropeanEconomicArea(new GdprLocationCallback() {
            @Override
            public void onLocationDetermined(boolean insideEea) {
                if (insideEea) {
                    tracker.tracker.hasGrantedGdprConsent(new GdprConsentCallback() {
                        @Override
                        public void onConsentGranted() {
                            initRecyclerView(true, true);
                        }

                        @Override
                        public void onConsentDenied() {
                            initRecyclerView(true, false);
                        }

                        @Override
                        public void onConsentError(String errorMessage) {
                            initRecyclerView(true, false);
                        }
                    });
                } else {
                    initRecyclerView(false, false);
                }
            }
        });
    }

    /**
     * Creates the adapter once and reuses it, so each rebuild after a consent change replaces the
     * rows of the same adapter.
     */
    private SettingsAdapter getRecyclerAdapter() {
        if (recyclerAdapter != null) {
            return recyclerAdapter;
        }
        recyclerAdapter = new SettingsAdapter();
        return recyclerAdapter;
    }

    private void handleDialogPositiveClick(View view, SettingsItemModel item) {
        ImageView recyclerItemImageView = view.findViewById(R.id.imageView_settings_item);
        TextView recyclerItemTextView = view.findViewById(R.id.textView_settings_item);

        // For a row such as "Search engine: Bing" this gives ["Search engine", "Bing"]; rows whose
        // first part differs from the search-engine title do nothing on confirm.
        String[] itemContentText = item.getText().split(": ");

        if (getString(R.string.settings_pref_search_engine).equals(itemContentText[0])) {
            handleSearchEnginePosClick(recyclerItemTextView);
        }
    }

    /**
     * The list dialog gets the row's current text. On a pick, the row text is rewritten in place
     * without rebuilding the list, the chosen prefix is stored through the presenter, and a toast
     * names the new default.
     */
    private void handleSearchEnginePosClick(final TextView textView) {
        final SettingsDialogListFragment listDialog = SettingsDialogListFragment.newInstance(textView.getText().toString());
        listDialog.setItemClickListener(new SettingsDialogListFragment.OnItemClickListener() {
            @Override
            public void onItemClick(SettingsItemModel item) {
                Resources applicationResource = getActivity().getApplicationContext().getResources();
                String searchEngineTitle = applicationResource.getString(R.string.settings_pref_search_engine);
                String updatedSearchEngineDisplay = searchEngineTitle + ": " + item.getText();

                textView.setText(updatedSearchEngineDisplay);
                settingsPresenter.setEnabledSearchEngine(item.getDataString());
                ToastCompat.makeText(getActivity().getApplicationContext(), item.getText() + getString(R.string.is_now_default_search), Toast.LENGTH_SHORT).show();
            }
        });

        listDialog.show(getFragmentManager(), SettingsDialogListFragment.class.getSimpleName());
    }


    private void initItemListener() {
        itemEventListener = new SettingsAdapter.OnItemEventListener() {
            @Override
            public void onClick(final View view, final SettingsItemModel item) {
                // Matching relies on the presenter having filled the row text from these same
                // string resources; both GDPR texts lead to the same consent flow.
                if (item.text.equals(getString(R.string.settings_pref_gdpr_consent_grant))) {
                    requestGdprDialog();
                } else if (item.text.equals(getString(R.string.settings_pref_gdpr_consent_revoke))) {
                    requestGdprDialog();
                } else if (item.text.equals(getString(R.string.settings_homescreen))) {
                    setHomeScreenApp();
                    return;
                } else {
                    showNewDialog(view, item);
                }
            }
        };
    }

    private void setHomeScreenApp() {
        DialogFragment mSetHomeScreenDialog = SetHomeScreenDialogFragment.Companion.create();
        // Shown through the child fragment manager under a fixed tag.
        Objects.requireNonNull(mSetHomeScreenDialog).show(getChildFragmentManager(), "setHomeScreenDialogFragment");
    }

    /**
     * Every outcome, including an error, asks for the status again so the list reflects whatever
     * consent is now stored.
     */
    private void requestGdprDialog() {
        // Request the GDPR dialog
        tracker.tracker.requestGdprConsent(getActivity(), new GdprConsentCallback() {
            @Override
            public void onConsentGranted() {
                initGdprStatusRequest();
            }

            @Override
            public void onConsentDenied() {
                initGdprStatusRequest();
            }

            @Override
            public void onConsentError(String errorMessage) {
                initGdprStatusRequest();

            }
        });
    }

    private void initRecyclerView(boolean isInsideEea, boolean isGdprConsentGranted) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        SettingsAdapter adapter = getRecyclerAdapter();
        // Called again after each consent change, so the rows are recomputed from current flags
        // each time.
        adapter.setSettingsRecyclerItems(settingsPresenter.getItemModelList(getContext(), isInsideEea, isGdprConsentGranted));
        adapter.setOnItemEventListener(itemEventListener);
        mainRecyclerView.setAdapter(adapter);
        // Adds the divider only on the first build; repeated calls would otherwise stack dividers.
        // A NullPointerException here, for example when getActivity() is null after detaching, is
        // logged and the list is shown without dividers.
        if (mainRecyclerView.getItemDecorationCount() == 0) {
            try {
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity().getApplicationContext(), DividerItemDecoration.VERTICAL);
                mainRecyclerView.addItemDecoration(dividerItemDecoration);
            } catch (NullPointerException e) {
                Timber.e(e);
            }
        }
        mainRecyclerView.setLayoutManager(layoutManager);
    }


    private void showNewDialog(final View view, final SettingsItemModel item) {
        // A confirm dialog titled with the row text; only its positive button leads on, to
        // handleDialogPositiveClick with the clicked row.
        final SettingsDialogFragment dialog = SettingsDialogFragment.newInstance(item.getText());
        dialog.setDialogButtonClickListener(new SettingsDialogFragment.DialogButtonClickListener() {
            @Override
            public void clickPositive() {
                handleDialogPositiveClick(view, item);
            }
        });
        dialog.show(getFragmentManager(), SettingsDialogFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void onSetHomeScreenItemSelected() {
        // The activity is finished only while the fragment is still attached; otherwise
        // getActivity() is null and nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
