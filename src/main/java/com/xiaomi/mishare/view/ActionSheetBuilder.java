/*
 * Collects dialog settings in fields and applies them all in create. create builds an
 * ActionSheetDialog and writes into its MLAlertController before the dialog is ever shown. Text
 * given by resource id is looked up through the context when the setter runs. Setting items does
 * not replace the other settings: title, message, view and buttons are still applied. The list
 * goes to the controller as a ListView and an ArrayAdapter.
 */
package com.xiaomi.mishare.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Builds an ActionSheetDialog: a list of items, or a title, message, custom view and buttons.
 * Every setter returns this builder.
 */
public final class ActionSheetBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private View view;
    private CharSequence[] items;
    private DialogInterface.OnClickListener itemsListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Defaults to true, so Back cancels the dialog unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnKeyListener onKeyListener;

    public ActionSheetBuilder(Context context) {
        this.context = context;
    }

    public final ActionSheetBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
        return this;
    }

    public final ActionSheetBuilder setTitle(int titleId) {
        this.title = this.context.getText(titleId);
        return this;
    }

    public final ActionSheetBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public final ActionSheetBuilder setMessage(int messageId) {
        this.message = this.context.getText(messageId);
        return this;
    }

    public final ActionSheetBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public final ActionSheetBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveText = this.context.getText(textId);
        this.positiveListener = listener;
        return this;
    }

    public final ActionSheetBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeText = this.context.getText(textId);
        this.negativeListener = listener;
        return this;
    }

    public final ActionSheetBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public final ActionSheetBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    public final ActionSheetBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.onKeyListener = listener;
        return this;
    }

    public final ActionSheetDialog create() {
        ActionSheetDialog dialog = new ActionSheetDialog(this.context);
        MLAlertController controller = dialog.controller;
        // Title and message are passed even when null; the view and buttons are set only when
        // given.
        controller.setTitle(this.title);
        controller.setMessage(this.message);
        if (this.view != null) {
            controller.setCustomView(this.view);
        }
        if (this.positiveText != null) {
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. A button is added
            // only if its text was set, and its listener may be null.
            controller.setButton(-1, this.positiveText, this.positiveListener, null);
        }
        if (this.negativeText != null) {
            controller.setButton(-2, this.negativeText, this.negativeListener, null);
        }
        // Items and their listener are kept on the dialog, which is also the list's item click
        // listener, so a tap reaches ActionSheetDialog.onItemClick. Both layouts come from the
        // controller, and each row puts its text in android.R.id.text1.
        if (this.items != null) {
            dialog.items = this.items;
            dialog.itemsListener = this.itemsListener;
            ListView listView = (ListView) LayoutInflater.from(this.context).inflate(controller.selectDialogLayout, null);
            listView.setOnItemClickListener(dialog);
            controller.listView = listView;
            controller.listAdapter = new ArrayAdapter<CharSequence>(this.context, controller.listItemLayout,
                    android.R.id.text1, this.items);
        }
        // These go to the Dialog itself, not to the controller; a null listener clears any earlier
        // one.
        dialog.setCancelable(this.cancelable);
        dialog.setOnCancelListener(this.onCancelListener);
        dialog.setOnKeyListener(this.onKeyListener);
        return dialog;
    }

    public final ActionSheetDialog show() {
        ActionSheetDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
