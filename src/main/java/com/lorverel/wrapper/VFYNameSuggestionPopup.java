/*
 * Shows a dialog with the model's OriginalNames joined into one newline-separated text and its
 * SuggestedNames as a clickable list, then reports the user's choice through the listener. Tapping
 * a row or the keep button first dismisses the dialog and then calls the listener. Neither handler
 * checks the listener for null, so setCustomDialogListener must be called before the user can
 * click.
 */
package com.lorverel.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorverel.wrapper.id.adapter.CustomListAdapter;
import com.lorverel.wrapper.models.VFYNameSuggestionModel;

/**
 * Shows the scanned name and offers the names the host passed. Picking one hands it to
 * selectedButton; keeping the scanned name calls dismissedDialog. Either way the popup closes.
 */
public class VFYNameSuggestionPopup extends DialogFragment {

    public interface CustomDialogFragmentListener {
        void selectedButton(String text);

        void dismissedDialog();
    }

    /**
     * Kept from the constructor and handed to CustomListAdapter, so the rows are built with this
     * context and not with the one the fragment is attached to.
     */
    private final Context context;
    private final VFYNameSuggestionModel nameSuggestionModel;
    private CustomDialogFragmentListener listener;

    public VFYNameSuggestionPopup(Context context, VFYNameSuggestionModel nameSuggestionModel) {
        this.context = context;
        this.nameSuggestionModel = nameSuggestionModel;
    }

    public void setCustomDialogListener(CustomDialogFragmentListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_name_suggestion, container, false);
        TextView scannedNames = view.findViewById(R.id.scannedNames);
        scannedNames.setText(TextUtils.join("\n", nameSuggestionModel.OriginalNames));

        // Copied into an array so the click handler can turn a row position straight into its
        // name. Position 0 is the first suggested name, and an empty list gives a list with no
        // rows.
        String[] suggestedNames = nameSuggestionModel.SuggestedNames.toArray(new String[0]);
        ListView suggestionList = view.findViewById(R.id.suggestionList);
        suggestionList.setAdapter(new CustomListAdapter(context, suggestedNames));
        // The list row is dismissed before selectedButton runs, so the listener sees the dialog
        // already closing and can open other UI at once.
        suggestionList.setOnItemClickListener((parent, row, position, id) -> {
            dismiss();
            listener.selectedButton(suggestedNames[position]);
        });
        view.findViewById(R.id.keepScannedName).setOnClickListener(v -> {
            dismiss();
            listener.dismissedDialog();
        });
        return view;
    }

    /**
     * Does nothing when the dialog was never shown or is already gone. dismiss runs only while the
     * dialog exists and is showing, so this can be called more than once.
     */
    public void dismissDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }
}
