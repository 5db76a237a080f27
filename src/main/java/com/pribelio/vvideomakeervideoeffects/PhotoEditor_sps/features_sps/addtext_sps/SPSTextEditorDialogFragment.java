/*
 * Shows a full-screen editor for one text, working on its own copy of an AddTextPropertiesSPS. The
 * text field shows the current words, colour and size, and every swatch tap or seek bar move
 * updates the copy and the preview together. Done closes the dialog and then either calls
 * onBackButton when the text is blank or passes the properties and the bitmap made by
 * SPSTextSticker.createTextBitmap to onDone. Back, cancel and a blank Done all call onBackButton.
 * The TextSPSEditor has to be set with setOnTextEditorListener after show, and without it the
 * buttons only close the dialog.
 */
package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.ColorUtilsSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSystemUtil;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSTextSticker;
import com.pribelio.vvideomakeervideoeffects.R;

/**
 * Full-screen editor for a text: the words, their colour and size. Done hands the properties and
 * the text drawn as a bitmap to the TextSPSEditor; back or cancel calls onBackButton.
 */
public class SPSTextEditorDialogFragment extends DialogFragment {

    public static final String TAG = "SPSTextEditorDialogFragment";
    /**
     * Seek bar progress 0 stands for this size in sp, so a progress p means p + 12 sp.
     */
    private static final int MIN_TEXT_SIZE = 12;

    /**
     * Replaced by a copy in show. The default is used only by an instance created some other way.
     */
    private AddTextPropertiesSPS addTextProperties = new AddTextPropertiesSPS();
    private TextSPSEditor textEditor;
    private EditText edtAddText;

    public static SPSTextEditorDialogFragment show(AppCompatActivity appCompatActivity) {
        return show(appCompatActivity, new AddTextPropertiesSPS());
    }

    /**
     * Opens the editor on a copy of the given properties (editing a text already placed).
     */
    public static SPSTextEditorDialogFragment show(AppCompatActivity appCompatActivity, AddTextPropertiesSPS addTextProperties) {
        SPSTextEditorDialogFragment fragment = new SPSTextEditorDialogFragment();
        // Works on a copy, so backing out leaves the caller's properties unchanged. Done passes
        // back this copy, not the original object.
        fragment.addTextProperties = new AddTextPropertiesSPS(addTextProperties);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Set after show returns. Until it is set, every path here only closes the dialog.
     */
    public void setOnTextEditorListener(TextSPSEditor textEditor) {
        this.textEditor = textEditor;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_text_dialog_sps, container, false);
        edtAddText = view.findViewById(R.id.edtAddText);
        edtAddText.setText(addTextProperties.getText());
        edtAddText.setTextColor(addTextProperties.getTextColor());
        edtAddText.setTextSize(TypedValue.COMPLEX_UNIT_SP, addTextProperties.getTextSize());
        // Puts the cursor after the prefilled words so typing adds to them.
        edtAddText.setSelection(edtAddText.getText().length());
        edtAddText.requestFocus();

        LinearLayout lnrColors = view.findViewById(R.id.lnrColors);
        int swatchSize = SPSSystemUtil.dpToPx(getContext(), 32);
        int margin = SPSSystemUtil.dpToPx(getContext(), 4);
        for (String color : ColorUtilsSPS.lstColorForBrush()) {
            // Parsed once per swatch and captured by the click lambda below.
            final int value = Color.parseColor(color);
            View swatch = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            params.setMargins(margin, margin, margin, margin);
            swatch.setBackgroundColor(value);
            swatch.setOnClickListener(v -> {
                // Updates both the copy and the preview, so Done uses the colour the user last
                // saw.
                addTextProperties.setTextColor(value);
                edtAddText.setTextColor(value);
            });
            lnrColors.addView(swatch, params);
        }

        SeekBar seekTextSize = view.findViewById(R.id.seekTextSize);
        // This is the reverse of the mapping below. For example, the default size of 30 sp gives
        // progress 18.
        seekTextSize.setProgress(addTextProperties.getTextSize() - MIN_TEXT_SIZE);
        seekTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                addTextProperties.setTextSize(progress + MIN_TEXT_SIZE);
                edtAddText.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + MIN_TEXT_SIZE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        view.findViewById(R.id.txtDone).setOnClickListener(v -> {
            // Reads the text before dismissing, while the view is still on screen.
            String text = edtAddText.getText().toString();
            dismiss();
            if (textEditor == null) {
                return;
            }
            // Text made only of whitespace counts as backing out, so no empty sticker is made.
            // Otherwise the untrimmed text is stored as typed.
            if (text.trim().isEmpty()) {
                textEditor.onBackButton();
                return;
            }
            addTextProperties.setText(text);
            // The bitmap is made from the final properties, so it matches what onDone receives.
            Bitmap textBitmap = SPSTextSticker.createTextBitmap(requireContext(), addTextProperties);
            textEditor.onDone(addTextProperties, textBitmap);
        });
        view.findViewById(R.id.imgBack).setOnClickListener(v -> {
            // dismiss does not trigger onCancel, so onBackButton is called once here and not
            // twice.
            dismiss();
            if (textEditor != null) {
                textEditor.onBackButton();
            }
        });
        return view;
    }

    /**
     * Runs on the back key or a touch outside the dialog. These are the cancel paths that the
     * buttons do not cover.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (textEditor != null) {
            textEditor.onBackButton();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A translucent black background lets the photo show through behind the editor.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
            // Opens the keyboard with the dialog, matching the focus requested in onCreateView.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Receives the result. onDone gets the edited copy and its drawn bitmap, and onBackButton
     * means no change.
     */
    public interface TextSPSEditor {
        void onDone(AddTextPropertiesSPS addTextProperties, Bitmap textBitmap);

        void onBackButton();
    }
}
