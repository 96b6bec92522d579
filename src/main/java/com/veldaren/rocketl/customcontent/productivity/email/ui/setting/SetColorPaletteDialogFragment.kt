/*
 * Shows a bottom dialog for choosing a colour palette and previews the choice by tinting three
 * layout backgrounds. On confirm it saves the palette and logs a tracking event. The list of
 * palettes comes from the activity-scoped InboxViewModel. It flows into a ColorPaletteController
 * built with this fragment as its listener, and picks come back through onColorPaletteSelected.
 * That callback records selectedColorPalette and updates the preview. The initial preview is read
 * from the same "primary_color" and "accent_color" preferences the confirm button writes. Nothing
 * is persisted until confirm, and confirming with no pick only shows a Snackbar.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.app.Dialog
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.zaldario.email.R
import com.zaldario.tracking.Event
import com.zaldario.tracking.EventActivityLevel
import com.zaldario.tracking.EventImportance
import com.zaldario.tracking.EventType
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers.ColorPaletteController
import com.veldaren.rocketl.customcontent.productivity.email.data.epoxy.controllers.OnColorPaletteSelectedListener
import com.veldaren.rocketl.customcontent.productivity.email.ui.inbox.InboxViewModel
import com.veldaren.rocketl.customcontent.productivity.email.vo.ColorPalette
import com.veldaren.rocketl.databinding.FragmentSetColorPaletteBinding
import com.veldaren.rocketl.extensions.getDp
import com.veldaren.rocketl.util.Utils


class SetColorPaletteDialogFragment : BaseDialogFragment(), OnColorPaletteSelectedListener {
    lateinit var binding: FragmentSetColorPaletteBinding
    /**
     * Null until a palette is picked; it is not saved to the Bundle, so a recreated fragment
     * starts without a selection.
     */
    private var selectedColorPalette: ColorPalette? = null
    /**
     * Scoped to the activity, so this dialog shares the view model instance with other fragments
     * in the same activity.
     */
    private val viewModel: InboxViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSetColorPaletteBinding.inflate(inflater)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = dialog.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params
        window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->
            val mProfilePath =
                    PreferenceManager.getDefaultSharedPreferences(context).getString("profile_picture", null)
            if (mProfilePath != null) {
                val imageUri = Uri.parse(mProfilePath)
                // The 1 dp padding leaves a thin strip where the bg_profile_picture background
                // shows around the cropped picture.
                binding.ivSetColorPaletteMyhub.setPadding(getDp(1), getDp(1), getDp(1), getDp(1))
                binding.ivSetColorPaletteMyhub.setBackgroundResource(R.drawable.bg_profile_picture)
                // Making height equal width keeps the view square for the circle crop, e.g. width
                // 48 px gives height 48 px. If width holds a constant such as MATCH_PARENT (-1),
                // height gets that same constant.
                binding.ivSetColorPaletteMyhub.layoutParams = binding.ivSetColorPaletteMyhub.layoutParams.also {
                    it.height = it.width
                }
                Glide.with(this).load(imageUri).apply(RequestOptions.circleCropTransform())
                        .into(binding.ivSetColorPaletteMyhub)
            }

            // Stored colours are strings for Color.parseColor, such as "#2196F3"; a malformed
            // value makes parseColor throw IllegalArgumentException.
            val mAccentColor = PreferenceManager.getDefaultSharedPreferences(context).getString("accent_color", null)

            val mPrimaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("primary_color", null)

            // Accent tints the myhub layout and primary tints inbox and reminders, the same
            // mapping onColorPaletteSelected uses.
            if (mAccentColor != null) {
                binding.llSetColorPaletteMyhub.background.setTint(Color.parseColor(mAccentColor))
            }

            if (mPrimaryColor != null) {
                binding.llSetColorPaletteInbox.background.setTint(Color.parseColor(mPrimaryColor))
                binding.llSetColorPaletteReminders.background.setTint(Color.parseColor(mPrimaryColor))
            }
        }

        // Each emission builds a new layout manager and controller; selectedColorPalette is
        // untouched, so an earlier pick survives a refresh.
        viewModel.colorPalettes.observe(viewLifecycleOwner, { colorPalette ->
            binding.ervSetColorPalette.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.ervSetColorPalette.setController(ColorPaletteController(this).apply {
                setData(colorPalette)
            })
        })
        binding.cvSetColorPaletteSelect.setOnClickListener {
            selectedColorPalette?.let { selectedColorPalette ->
                context?.let { context ->
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("primary_color", selectedColorPalette.primary)
                        .putString("accent_color", selectedColorPalette.accent).apply()
                }
                // Type 0 names the palette by its primary colour. "#2196F3" gives "default -
                // blue", "#3B566C" gives "default - masculine", and any other value gives "default
                // - feminine". Any other type gives "profile_picture". The comparison is exact, so
                // "#2196f3" counts as feminine.
                val data = hashMapOf(
                    "type" to (
                            if (selectedColorPalette.type == 0)
                                "default - " + when (selectedColorPalette.primary) {
                                    "#2196F3" -> "blue"
                                    "#3B566C" -> "masculine"
                                    else -> "feminine"
                                } else "profile_picture"
                            ),
                    "primary" to selectedColorPalette.primary,
                    "accent" to selectedColorPalette.accent
                )
                // Tracked after the preference edit is queued; apply() writes to disk
                // asynchronously, so the event may be sent before the write finishes.
                Utils.trackEvent(
                        Event(
                                "color_palette_prompt_palette_set", EventType.Click,
                                EventImportance.Info, EventActivityLevel.Active,
                                "ColorPalletFragment", data
                        )
                )
                dismiss()
            } ?: Snackbar.make(
                binding.root,
                getString(R.string.you_have_not_selected_a_pallete),
                Snackbar.LENGTH_SHORT
            ).show()
        }
        // Cancel closes the dialog without saving preferences or tracking an event.
        binding.cvSetColorPaletteCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reached through the listener given to ColorPaletteController; it only previews and remembers
     * the pick, and parseColor throws if either string is malformed.
     */
    override fun onColorPaletteSelected(colorPalette: ColorPalette) {
        selectedColorPalette = colorPalette
        binding.llSetColorPaletteInbox.background.setTint(Color.parseColor(colorPalette.primary))
        binding.llSetColorPaletteMyhub.background.setTint(Color.parseColor(colorPalette.accent))
        binding.llSetColorPaletteReminders.background.setTint(Color.parseColor(colorPalette.primary))
    }


    companion object {
        fun create() = SetColorPaletteDialogFragment()
    }
}
