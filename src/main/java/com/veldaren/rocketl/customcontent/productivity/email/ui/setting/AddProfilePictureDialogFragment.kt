/*
 * Shows the stored profile picture as a circle in a dialog pinned to the bottom of the screen, and
 * tells an optional listener when the fragment is destroyed. The steps run in the framework's
 * order. onCreate sets the style, onCreateDialog adjusts the window, and onCreateView inflates the
 * binding. onViewCreated then reads the "profile_picture" preference and has Glide load it. The
 * listener is a plain field, so it must be set through setListener on each instance. A fragment
 * recreated through create() or the default constructor starts with no listener.
 */
package com.veldaren.rocketl.customcontent.productivity.email.ui.setting

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zaldario.email.R
import com.veldaren.rocketl.customcontent.productivity.base.BaseDialogFragment
import com.veldaren.rocketl.databinding.FragmentAddProfilePictureBinding

class AddProfilePictureDialogFragment : BaseDialogFragment() {

    private var listener: OnDismissListener? = null

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentAddProfilePictureBinding

    fun setListener(listener: OnDismissListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style must be set here, before onCreateDialog builds the dialog, or it has no
        // effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddProfilePictureBinding.inflate(inflater)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature has to be requested before content is added, which is why this comes
        // straight after super creates the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = dialog.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        window?.setAttributes(params)
        // A transparent window background lets the layout's own background define the visible
        // shape.
        window?.setBackgroundDrawableResource(R.color.transparent)
        dialog.setCanceledOnTouchOutside(true)
        // Clearing these flags lets the dialog window take focus and keyboard input.
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initProfilePicture()
    }

    private fun initProfilePicture() {
        // With no context (fragment detached), nothing is loaded; with no stored path, the image
        // view keeps its layout default.
        context?.let { context ->
            val mProfilePath = PreferenceManager.getDefaultSharedPreferences(context).getString("profile_picture", null)

            if (mProfilePath != null) {
                // The preference holds a URI string, not a file path.
                val imageUri = Uri.parse(mProfilePath)
                Glide.with(this).load(imageUri).apply(RequestOptions.circleCropTransform())
                    .into(binding.ivAddProfilePicture)
            }
        }
    }

    companion object {
        fun create(): AddProfilePictureDialogFragment {
            return AddProfilePictureDialogFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Runs on every destroy before super, and is skipped when no listener was set.
        listener?.onDismiss()
        super.onDestroy()
    }

    interface OnDismissListener {
        fun onDismiss()
    }

}
